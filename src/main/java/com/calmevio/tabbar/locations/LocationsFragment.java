/*
 * Shows the saved locations as a list that a radio group can narrow to one location type, and
 * opens AddOrEditLocationActivity to edit a tapped entry or to add a new one from the menu. setUp
 * wires the views when the view is created. refreshLocations then loads the locations into
 * allLocations, and filterLocations rebuilds the list from it using the shared filter field. The
 * radio group, the activity result callback and an OFFLINE_LOCATION_UPDATED event from EventBus
 * all feed back into these two methods. The event subscription is active between onStart and
 * onStop, and binding is set between onCreateView and onDestroyView.
 */
package com.calmevio.tabbar.locations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.quatenex.anywhere.R;
import com.quatenex.anywhere.databinding.LocationsLayoutBinding;
import com.calmevio.adapters.SimpleLocationsListViewerAdapter;
import com.calmevio.dao.Locations;
import com.calmevio.eventbuses.EventName;
import com.calmevio.vo.Location;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocationsFragment extends Fragment implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    private final String tag = "LocationsFragment";
    private Context mContext;
    /**
     * Last list loaded by refreshLocations; filterLocations only reads it, so changing the filter
     * needs no reload.
     */
    private List<Location> allLocations;
    private LinearLayout layoutFilter;
    /**
     * 0 means all types, otherwise one of the Locations type constants; it starts at 0, so the
     * first load shows everything.
     */
    private int filter;
    private RadioButton rbPersonal, rbFamily, rbOthers;
    /**
     * Set in onCreateView and cleared in onDestroyView, so view access must happen while the view
     * exists.
     */
    private LocationsLayoutBinding binding;

    public LocationsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = LocationsLayoutBinding.inflate(inflater, container, false);
        View view = binding.getRoot();
        setUp();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here stops onEvent from running after onStop, before binding is cleared in
        // onDestroyView.
        EventBus.getDefault().unregister(this);
    }

    private void setUp() {
        // setUp runs inside onCreateView, so both the activity and binding are available here.
        mContext = getActivity();
        layoutFilter = binding.llFilter;
        rbPersonal = binding.personal;
        rbFamily = binding.family;
        rbOthers = binding.others;
        binding.radioGroup.setOnCheckedChangeListener(this);
        setOptionsMenu();

        refreshLocations();
    }

    private void refreshLocations() {
        Locations mLocation = new Locations(mContext);
        // The null type argument yields the list that filterLocations treats as every location
        // when filter is 0.
        allLocations = mLocation.getLocationsByType(null);
        filterLocations();
    }

    private void filterLocations() {
        List<Location> filteredLocations = new ArrayList<>();
        // A filter value other than 0 or the three type constants matches no case and leaves the
        // list empty.
        switch (filter) {
            case 0:
                filteredLocations.addAll(allLocations);
                break;
            case Locations.LOCATION_TYPE_PERSONAL:
            case Locations.LOCATION_TYPE_FAMILY:
            case Locations.LOCATION_TYPE_OTHERS:
                for (Location location : allLocations) {
                    if (location.getLocationType() == filter)
                        filteredLocations.add(location);
                }
        }
        // A fresh adapter replaces the old one on every call, and the filter bar stays visible.
        if (filteredLocations.size() > 0) {
            SimpleLocationsListViewerAdapter adapter = new SimpleLocationsListViewerAdapter(mContext, R.layout.simple_locations_list_entry, filteredLocations);
            ListView listView = binding.locationsListView;
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            binding.locationsEmptyTextView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            layoutFilter.setVisibility(View.VISIBLE);
        } else {
            binding.locationsListView.setVisibility(View.GONE);
            TextView emptyMessageTextView = binding.locationsEmptyTextView;
            // Example: with three personal locations and filter set to family, the list is empty
            // but allLocations has three entries, so the filter bar stays and the category message
            // shows; with no locations at all, or filter 0, the bar is hidden because switching
            // type could not help.
            if (filter == 0 || allLocations.size() == 0) {
                layoutFilter.setVisibility(View.GONE);
                emptyMessageTextView.setText(R.string.location_empty_msg);
            } else {
                layoutFilter.setVisibility(View.VISIBLE);
                emptyMessageTextView.setText(R.string.location_empty_msg_category);
            }
            emptyMessageTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taking the item from the adapter matches it to whatever filtered list is currently
        // shown.
        ArrayAdapter arrayAdapter = (ArrayAdapter) parent.getAdapter();
        Location selectedItem = (Location) arrayAdapter.getItem(position);
        Intent addLocationActivity = new Intent(mContext, AddOrEditLocationActivity.class);
        addLocationActivity.putExtra("updateLocation", selectedItem);
        // updateLocation plus createNewLocation false asks the activity to edit this entry; its
        // result returns through activityResultLauncher.
        addLocationActivity.putExtra("createNewLocation", false);
        activityResultLauncher.launch(addLocationActivity);
    }

    private void setOptionsMenu() {
        ((AppCompatActivity) requireActivity()).getSupportActionBar().setCustomView(null);
        MenuProvider menuProvider = new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.location_list_menu, menu);
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.add_location) {
                    Intent addLocationActivity = new Intent(mContext, AddOrEditLocationActivity.class);
                    addLocationActivity.putExtra("createNewLocation", true);
                    activityResultLauncher.launch(addLocationActivity);
                }
                return false;
            }
        };
        // Bound to the view lifecycle owner at RESUMED, so the add item shows only while the
        // fragment is resumed and is removed when its view is destroyed, which avoids a duplicate
        // provider when the view is recreated.
        requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Each case sets filter and redraws from allLocations without reloading; this also runs
        // when the result callback checks a radio button.
        switch (id) {
            case R.id.all:
                filter = 0;
                filterLocations();
                break;
            case R.id.personal:
                filter = Locations.LOCATION_TYPE_PERSONAL;
                filterLocations();
                break;
            case R.id.family:
                filter = Locations.LOCATION_TYPE_FAMILY;
                filterLocations();
                break;
            case R.id.others:
                filter = Locations.LOCATION_TYPE_OTHERS;
                filterLocations();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventName event) {
        // Other EventName values are ignored; MAIN thread mode lets refreshLocations touch views.
        if (event == EventName.OFFLINE_LOCATION_UPDATED)
            refreshLocations();
    }

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment is created.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = result.getData();
                    // The filter only moves to the saved location's type when a category is
                    // already selected, so that category shows the entry just saved; with filter 0
                    // the full list is kept.
                    if (intent != null && filter != 0) {
                        int type = intent.getIntExtra("location_type", 0);
                        filter = type;
                        // Checking a radio button fires onCheckedChanged, which also sets filter
                        // and redraws.
                        switch (filter) {
                            case Locations.LOCATION_TYPE_PERSONAL:
                                rbPersonal.setChecked(true);
                                break;
                            case Locations.LOCATION_TYPE_FAMILY:
                                rbFamily.setChecked(true);
                                break;
                            case Locations.LOCATION_TYPE_OTHERS:
                                rbOthers.setChecked(true);
                                break;
                        }
                    }

                    // Reloads on any OK result, since the add or edit may have changed the stored
                    // locations.
                    refreshLocations();
                } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
                    // The user canceled the operation.
                    Log.i(tag, "User canceled autocomplete");
                }
            });
}
