/*
 * Second splash screen that shows an optional customer message and image passed in as extras, then
 * opens the main tab screen after ten seconds or when skip is tapped. Each view is made visible
 * only when its extra is present. The single delayed runnable is the pending exit, so skip and
 * onDestroy both remove it to stop it opening the main screen later.
 */
package com.calmevio.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quatenex.anywhere.R;
import com.calmevio.tabbar.MainTabBarActivity;

import java.io.File;

public class CustomerSplashActivity extends AppCompatActivity {
    /**
     * Kept as a field so the same instance that was posted can later be removed.
     */
    Runnable runnable;
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen2);
        setHeader();

        //get params from previous activity
        Bundle b = getIntent().getExtras();

        if (b != null) {
            // The layout views start hidden; a missing extra leaves that view unseen.
            if (b.containsKey("customer_msg")) {
                TextView customerMsgView = findViewById(R.id.customerMsgView);
                String text = b.getString("customer_msg");
                customerMsgView.setText(text);
                customerMsgView.setVisibility(View.VISIBLE);
            }
        }
        if (b != null) {
            if (b.containsKey("customer_img")) {
                ImageView customerImageView = findViewById(R.id.customerImageView);
                // customer_img holds a file name relative to the app's internal files directory,
                // e.g. customer_graphic.jpg becomes filesDir/customer_graphic.jpg. createFromPath
                // returns null for a missing or undecodable file, which leaves the view empty but
                // still visible.
                String path = getFilesDir().toString() + File.separator + b.getString("customer_img");
                Drawable d = Drawable.createFromPath(path);
                customerImageView.setImageDrawable(d);
                customerImageView.setVisibility(View.VISIBLE);
            }
        }
        runnable = () -> {
            startActivity(new Intent(CustomerSplashActivity.this, MainTabBarActivity.class));
            finish();
        };
        // 10000 ms means the main screen opens on its own after ten seconds.
        handler.postDelayed(runnable, 10000);
    }

    /**
     * Click handler that acts only when the tapped view is the skip button.
     */
    public void onSkipClick(View v) {
        if (v.getId() == R.id.btn_skip_splash2) {
            startActivity(new Intent(CustomerSplashActivity.this, MainTabBarActivity.class));
            overridePendingTransition(0, 0);
            // Cancels the timer so it cannot open the main screen a second time.
            handler.removeCallbacks(runnable);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the posted runnable would still fire after the screen is gone.
        handler.removeCallbacks(runnable);
    }

    private void setHeader() {
        View header = getLayoutInflater().inflate(R.layout.brand, null);
        // An empty title leaves only the inflated brand layout showing in the action bar.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(header);
    }
}
