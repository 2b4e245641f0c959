/*
 * Hosts the tabbed main screen. It inflates its layout through view binding, then links both the
 * bottom navigation view and the action bar to the navigation controller of the nav host fragment.
 */
package com.calmevio.tabbar;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quatenex.anywhere.R;
import com.quatenex.anywhere.databinding.ActivityMainTabBarBinding;

public class MainTabBarActivity extends AppCompatActivity {
    /**
     * Public so fragments can reach the bottom navigation view, for example to switch tabs.
     */
    public ActivityMainTabBarBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityMainTabBarBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        BottomNavigationView navView = binding.navView;
        // The alerts, locations and settings tabs are marked as top-level destinations, so the
        // action bar shows no Up arrow on any of them.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_alerts, R.id.navigation_locations, R.id.navigation_settings).build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_activity_main_tab_bar);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navView, navController);
    }
}
