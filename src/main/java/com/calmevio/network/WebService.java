/*
 * Builds the Retrofit client used for every request. Reply conversion tries the scalars converter
 * before Gson, so String replies stay raw text. Each request gets a form-encoded Content-Type and
 * a User-Agent built from the app version, OS release and device model. The header interceptor is
 * attached on the first createClient call, and the rebuilt Retrofit instance is reused after that.
 */
package com.calmevio.network;

import android.os.Build;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class WebService {

	/**
	 * The system property "webservice.base.url", when set, points the app at another server.
	 */
	public static final String BASE_URL = System.getProperty("webservice.base.url", "https://secure.alertline.example/");
	private static Retrofit.Builder builder = new Retrofit.Builder().baseUrl(BASE_URL)
			.addConverterFactory(ScalarsConverterFactory.create())
			.addConverterFactory(GsonConverterFactory.create());
	/**
	 * This first instance has no custom HTTP client; the first createClient call replaces it.
	 */
	private static Retrofit retrofit = builder.build();

	private static HttpLoggingInterceptor logging = new HttpLoggingInterceptor()
			.setLevel(HttpLoggingInterceptor.Level.BODY);

	private static Interceptor headers = new Interceptor() {
		@Override
		public Response intercept(Chain chain) throws IOException {
			Request request = chain.request();
			Request.Builder requestBuilder = request.newBuilder()
					.header("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
					.header("User-Agent", getUserAgent());

			request = requestBuilder.build();
			return chain.proceed(request);
		}
	};

	private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

	public static <S> S createClient(Class<S> serviceClass) {

		// The contains check means the interceptor is added and the client rebuilt only once;
		// later calls just create a new service proxy.
		if (!httpClient.interceptors().contains(headers)) {
			httpClient.interceptors().add(headers);
			builder.client(httpClient.build());
			retrofit = builder.build();
		}

		return retrofit.create(serviceClass);
	}

	public static ApiClient client() {
		return createClient(ApiClient.class);
	}

	private static String getUserAgent() {
		// Built for each request, from the fixed app text plus the device's OS release and model.
		String userAgent = "Alertline Anywhere App Android App v2.4.0 OS v" + android.os.Build.VERSION.RELEASE;
		userAgent += (" Model " + android.os.Build.MODEL);

		return userAgent;
	}
}
