// A stand-in for the Google map's renderer, which comes with Google Play services and can't be had
// here; not the real map. Registered with Robolectric for the whole run (robolectric.properties),
// it hands the app a real GoogleMap when it asks for one. The map's delegate keeps the shapes and
// markers drawn and the camera position that moves set, and tells the camera-idle listener when a
// move ends. Other calls on the map are not supported.
package googlemap;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzp;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

@Implements(SupportMapFragment.class)
public class ShadowSupportMapFragment {
    public final List<PolygonOptions> polygons = new ArrayList<>();
    public final List<CircleOptions> circles = new ArrayList<>();
    public final List<MarkerOptions> markers = new ArrayList<>();
    public GoogleMap map;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    /** The library's own wrapper of GoogleMap.OnCameraIdleListener; zzb() is its onCameraIdle. */
    private zzp cameraIdleListener;

    /**
     * The real fragment throws unless this is called on the main thread; this stub takes any
     * thread.
     */
    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        // A camera update is a change to the map's camera position.
        CameraUpdateFactory.zza(delegate(ICameraUpdateFactoryDelegate.class, (proxy, method, args) -> {
            switch (method.getName()) {
                case "newLatLng":
                    return ObjectWrapper.wrap((UnaryOperator<CameraPosition>) c -> new CameraPosition((LatLng) args[0], c.zoom, c.tilt, c.bearing));
                case "newLatLngZoom":
                    return ObjectWrapper.wrap((UnaryOperator<CameraPosition>) c -> new CameraPosition((LatLng) args[0], (Float) args[1], c.tilt, c.bearing));
                default:
                    throw new UnsupportedOperationException(method.getName());
            }
        }));
        if (map == null) {
            map = new GoogleMap(delegate(IGoogleMapDelegate.class, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "addPolygon":
                        polygons.add((PolygonOptions) args[0]);
                        return drawn(method.getReturnType());
                    case "addCircle":
                        circles.add((CircleOptions) args[0]);
                        return drawn(method.getReturnType());
                    case "addMarker":
                        markers.add((MarkerOptions) args[0]);
                        return drawn(method.getReturnType());
                    case "moveCamera":
                    // Here animateCamera jumps at once and tells the idle listener before
                    // returning; the real map animates over time.
                    case "animateCamera":
                        camera = ((UnaryOperator<CameraPosition>) ObjectWrapper.unwrap((IObjectWrapper) args[0])).apply(camera);
                        if (cameraIdleListener != null) {
                            cameraIdleListener.zzb();
                        }
                        return null;
                    case "getCameraPosition":
                        return camera;
                    case "setOnCameraIdleListener":
                        cameraIdleListener = (zzp) args[0];
                        return null;
                    default:
                        throw new UnsupportedOperationException(method.getName());
                }
            }));
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /** The handle of a drawn shape or marker; the app makes no calls on it. */
    private static Object drawn(Class<?> type) {
        return delegate(type, (proxy, method, args) -> {
            throw new UnsupportedOperationException(method.getName());
        });
    }

    private static <T> T delegate(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
    }
}
