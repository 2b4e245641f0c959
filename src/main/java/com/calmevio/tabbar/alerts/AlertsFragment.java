/*
 * Shows stored alert messages in a checkable list and lets the user open, select, delete and share
 * them. A banner asks for location services or permission when either is missing. setUp, called
 * from onCreateView, wires the bound views, the message DAO and an adapter that starts empty;
 * onResume then fills the list from the database and refreshes the banner, which may also start
 * the location service. While started, the fragment listens on the default EventBus: notification
 * events reload the list through the view model, and location updates rebuild the options menu.
 */
package com.calmevio.tabbar.alerts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quatenex.anywhere.R;
import com.quatenex.anywhere.databinding.AlertsLayoutBinding;
import com.calmevio.adapters.AlertMessageListViewerAdapter;
import com.calmevio.dao.AlertMessages;
import com.calmevio.dao.Locations;
import com.calmevio.eventbuses.EventName;
import com.calmevio.eventbuses.NotificationEvent;
import com.calmevio.network.NetworkLayer;
import com.calmevio.services.LocationService;
import com.calmevio.tabbar.MainTabBarActivity;
import com.calmevio.tabbar.alerts.details.AlertDetailActivity;
import com.calmevio.util.Utilities;
import com.calmevio.vo.AlertMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlertsFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private final String tag = AlertsFragment.class.getSimpleName();
    /**
     * Set to the hosting activity in setUp; used as the context for dialogs, toasts, DAOs and
     * intents.
     */
    public Context mContext;
    /**
     * Null after onDestroyView, so code that reaches views through it may only run while the view
     * exists.
     */
    private AlertsLayoutBinding binding;
    /**
     * Created in setUp and cleared in onDestroy; callers check it for null before asking it to
     * reload alerts.
     */
    private AlertsFragment_ViewModel viewModel;

    private TextView tvSetting;
    private TextView tvAddLocation;
    private ListView alertsListView;
    /**
     * Holds the shown alerts and a checked flag per position; reloadAlertsFromDB replaces its list
     * wholesale.
     */
    private AlertMessageListViewerAdapter adapter = null;
    private AlertMessages messageDao;

    /**
     * setUp must run after inflation, because it reads every view it wires from the binding.
     */
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = AlertsLayoutBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        setUp();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * Invalidating the menu makes the menu provider refresh the global status items. The empty
     * view makes the list show its empty text when there are no alerts.
     */
    public void onStart() {
        requireActivity().invalidateMenu();

        TextView emptyView = binding.alertsEmptyView;
        alertsListView.setEmptyView(emptyView);
        Button selectAllButton = binding.selectAllAlerts;
        selectAllButton.setText("Select All");

        super.onStart();

        // update the alert messages from db.
        if (viewModel != null)
            viewModel.getAlerts();

        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    public void onResume() {
        super.onResume();

        showOnScreenWarningIfNeeded();
        // Runs on every resume, so alerts stored while the fragment was away appear in the list.
        reloadAlertsFromDB();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Matches the registration in onStart, so events are delivered only while the fragment is
        // started.
        EventBus.getDefault().unregister(this);
    }

    public void onDestroy() {
        super.onDestroy();
        // Removes any progress indicator the shared network layer may still be showing for this
        // screen.
        NetworkLayer.getInstance().removeProgressHud();
        this.viewModel = null;
    }

    private void setUp() {
        mContext = getActivity();
        viewModel = new AlertsFragment_ViewModel(this);

        this.tvSetting = binding.banner.setting;
        this.tvAddLocation = binding.banner.addLocation;
        this.alertsListView = binding.alertsListView;
        messageDao = new AlertMessages(mContext);

        // The adapter starts with an empty list, which reloadAlertsFromDB fills on resume.
        // Checkbox clicks in each row are routed to setChecked.
        List<AlertMessage> messages = new ArrayList<>();
        adapter = new AlertMessageListViewerAdapter(mContext, R.layout.alerts_list_entry, messages, this::setChecked);
        this.alertsListView.setOnItemClickListener(this);
        this.alertsListView.setAdapter(adapter);

        setListeners();
        setOptionsMenu();
    }

    private void setListeners() {
        this.tvSetting.setOnClickListener(this);
        this.tvAddLocation.setOnClickListener(this);
        this.binding.selectAllAlerts.setOnClickListener(this);
        this.binding.deleteAlert.setOnClickListener(this);
        this.binding.shareAlerts.setOnClickListener(this);
    }

    private void setOptionsMenu() {
        // The brand layout is inflated without a parent and replaces the action bar title as a
        // custom view.
        View customView = getLayoutInflater().inflate(R.layout.brand, null);
        ((AppCompatActivity) requireActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((AppCompatActivity) requireActivity()).getSupportActionBar().setCustomView(customView);

        // Bound to the view lifecycle at RESUMED, so these items are added on resume and removed
        // when the fragment pauses or its view is destroyed. onPrepareMenu runs again on every
        // invalidateMenu call.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.global_menu, menu);
            }

            @Override
            public void onPrepareMenu(@NonNull Menu menu) {
                MenuProvider.super.onPrepareMenu(menu);
                Utilities.updateGlobalMenu(mContext, menu);
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                // Only the two status items are handled here; returning false leaves any other
                // item to the activity or other providers.
                switch (menuItem.getItemId()) {
                    case R.id.gps_unavailable: {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("GPS Unavailable");
                        builder.setMessage("We cannot retrieve your current location");

                        // Add the buttons
                        builder.setNeutralButton("OK", (dialog, id) -> {
                            dialog.dismiss();
                        });

                        // Opens the system location settings; the standard dialog button dismisses
                        // the dialog on its own.
                        builder.setPositiveButton("Settings", (dialog, which) -> {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            mContext.startActivity(intent);
                        });
                        // Create the AlertDialog
                        builder.create().show();
                        return true;
                    }
                    case R.id.unsupported_region: {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("Unsupported Region");
                        builder.setMessage("Your current location is in a region not supported by Hyper Reach");
                        builder.setNeutralButton("OK", (dialog, id) -> dialog.dismiss());
                        builder.create().show();
                        return true;
                    }
                }
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    /**
     * An unread alert is marked read and saved before opening. The whole alert is passed as an
     * extra keyed by the class's toString text, e.g. "class com.calmevio.vo.AlertMessage", and the
     * detail screen must read it back with that same key.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlertMessage selectedAlert = adapter.getAlertList().get(position);
        if (!selectedAlert.isRead()) {
            AlertMessages messages = new AlertMessages(mContext);
            selectedAlert.setRead(true);
            messages.update(selectedAlert);
        }

        Intent intent = new Intent(mContext, AlertDetailActivity.class);
        intent.putExtra(AlertMessage.class.toString(), selectedAlert);
        startActivity(intent);
    }

    /**
     * Each checkbox must hold its row position as an Integer tag. After updating that flag, the
     * button label follows whether every alert is now checked.
     */
    public void setChecked(View view) {
        CheckBox c = (CheckBox) view;
        int selectedPosition = (Integer) c.getTag();
        adapter.setChecked(selectedPosition, c.isChecked());

        Button button = this.binding.selectAllAlerts;
        if (adapter.allAlertsSelected())
            button.setText("Deselect All");
        else
            button.setText("Select All");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_location: {
                // Switches tabs by selecting the locations item on the activity's bottom
                // navigation, so the host must be MainTabBarActivity.
                BottomNavigationView navView = ((MainTabBarActivity) requireActivity()).binding.navView;
                navView.setSelectedItemId(R.id.navigation_locations);
                break;
            }

            case R.id.setting: {
                // When location is off system-wide the problem is the setting, so that screen
                // opens. Otherwise this app's details page opens, where its permissions can be
                // granted.
                if (!Utilities.isLocationServiceEnabled(mContext)) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
                break;
            }
            case R.id.selectAllAlerts: {
                Log.d(tag, "Select all clicked.");
                Button button = (Button) v;

                // If every alert is checked, all are unchecked; in any other case, including a
                // partial selection, all are checked.
                if (adapter.allAlertsSelected()) {
                    button.setText("Select All");
                    adapter.deselectAll();

                } else {
                    button.setText("Deselect All");
                    adapter.selectAll();
                }
                break;
            }
            case R.id.deleteAlert: {
                Log.d(tag, "delete alert clicked.");
                List<AlertMessage> alerts = adapter.getAlertList();
                List<Integer> selectedAlertIds = new ArrayList<>();

                // Adapter positions line up with the checked flags, so index i gives both the flag
                // and the alert whose id is collected.
                for (int i = 0; i < alerts.size(); i++) {
                    if (adapter.isChecked(i)) {
                        selectedAlertIds.add(alerts.get(i).getId());
                    }
                }

                if (selectedAlertIds.isEmpty()) {
                    Toast.makeText(mContext, "No alerts were selected.", Toast.LENGTH_SHORT).show();
                    return;
                }

                long numberOfRowsDeleted = messageDao.deleteByIdArray(selectedAlertIds);
                // For example, one deleted row shows "Deleted 1 alert." and three show "Deleted 3
                // alerts."; zero rows gives "Deleted 0 alerts."
                String endingMessage = numberOfRowsDeleted == 1 ? " alert." : " alerts.";
                Toast.makeText(mContext, "Deleted " + numberOfRowsDeleted + endingMessage, Toast.LENGTH_SHORT).show();
                Log.d(tag, "Deleted " + numberOfRowsDeleted + " alerts. Refreshing...");
                // Checked flags are cleared before the reload, because after deletion the
                // positions no longer refer to the same alerts.
                adapter.clearCheckedArray();
                reloadAlertsFromDB();
                break;
            }

            case R.id.shareAlerts: {
                Log.d(tag, "Share button clicked.");

                List<AlertMessage> alerts = adapter.getAlertList();
                StringBuilder text = new StringBuilder();

                // Alerts are appended in list order. The text stays empty when nothing is checked,
                // which the length check below relies on.
                for (int i = 0; i < alerts.size(); i++) {
                    if (adapter.isChecked(i)) {
                        appendShareText(text, adapter.getItem(i));
                    }
                }

                if (text.length() > 0) {
                    startActivity(getShareIntent(mContext, text.toString()));
                } else {
                    Toast.makeText(mContext, "No alerts were selected.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * Appends one alert to the text that is shared, in the form that the alert list and the alert
     * details both share.
     */
    public static void appendShareText(StringBuilder text, AlertMessage selectedMsg) {
        String type = null;
        String message = null;
        // Text before the first "|" is taken as the alert type and the rest as the message. For
        // example, "Weather|Storm warning" becomes "Weather:\r\nStorm warning". Without a "|" the
        // whole text is the message and no type line is written.
        if (selectedMsg.getAlertMessage().contains("|")) {
            int typeEndingIndex = selectedMsg.getAlertMessage().indexOf("|");
            message = selectedMsg.getAlertMessage().subSequence(typeEndingIndex + 1, selectedMsg.getAlertMessage().length()).toString();
            type = selectedMsg.getAlertMessage().substring(0, typeEndingIndex);
        } else {
            message = selectedMsg.getAlertMessage();
        }

        // Only entries after the first get the blank-line separator; every entry ends with the
        // closing marker line.
        if (text.length() != 0)
            text.append("\r\n\r\n");
        if (type != null) {
            text.append(type);
            text.append(":\r\n");
        }
        text.append(message);
        text.append("\r\n-- Message finishes here --");
    }

    /**
     * Wraps a plain-text send intent in a chooser so the user picks the target app. The subject is
     * fixed, and the chooser title comes from a string resource.
     */
    public static Intent getShareIntent(Context context, String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "I would like to share some Hyper-reach messages.");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);

        return Intent.createChooser(sendIntent, context.getResources().getString(R.string.share_popup_title));
    }

    public void reloadAlertsFromDB() {
        // The DAO result is copied into a new list before being handed to the adapter; notifying
        // afterwards redraws the rows.
        List<AlertMessage> messages = new ArrayList<>(messageDao.getAlertMessages(null, null));
        adapter.reset(messages);
        adapter.notifyDataSetChanged();
    }

    private void showOnScreenWarningIfNeeded() {
        // Also starts the location service when the utility check says it should run. A failure to
        // start is reported to Crashlytics instead of escaping onResume.
        if (Utilities.shouldStartLocationService(mContext)) {
            try {
                Intent startIntent = new Intent(mContext, LocationService.class);
                ContextCompat.startForegroundService(mContext, startIntent);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        Locations myLocations = new Locations(mContext);
        int locationCount = myLocations.getTotalCount();

        // -1 means no banner. It stays -1 whenever location services and permission are both
        // available, whatever the saved location count.
        int messageId = -1;
        TextView tvMessage = binding.banner.msg;
        boolean isLocationServiceEnabled = Utilities.isLocationServiceEnabled(mContext);
        boolean isLocationPermissionEnbaled = Utilities.isLocationPermissionEnbaled(mContext);
        // With no saved locations the banner offers both adding a location and opening settings;
        // with saved locations it offers only settings. On Q and later the text asks for always-on
        // location access.
        if (locationCount == 0 && (!isLocationServiceEnabled || !isLocationPermissionEnbaled)) {
            tvAddLocation.setVisibility(View.VISIBLE);
            tvSetting.setVisibility(View.VISIBLE);
            messageId = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                    R.string.enable_always_location_message : R.string.enable_location_message;
        } else if (locationCount > 0 && (!isLocationServiceEnabled || !isLocationPermissionEnbaled)) {
            tvAddLocation.setVisibility(View.GONE);
            tvSetting.setVisibility(View.VISIBLE);
            messageId = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                    R.string.enable_always_location_message_only : R.string.enable_location_message_only;
        }

        if (messageId != -1) {
            tvMessage.setText(messageId);

            // The services check comes first, so when both are off the button asks to enable
            // location services.
            if (!Utilities.isLocationServiceEnabled(mContext)) {
                tvSetting.setText(R.string.enable_location_services);
            } else if (!Utilities.isLocationPermissionEnbaled(mContext)) {
                tvSetting.setText(R.string.enable_location_permission);
            }

            binding.banner.getRoot().setVisibility(View.VISIBLE);
        } else {
            binding.banner.getRoot().setVisibility(View.GONE);
        }
    }

    /**
     * When a new notification is received, get the new messages and display them in the list
     *
     * @param event: event object has alertId value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationEvent event) {
        // Delivered on the main thread. Reloading through the view model skips the work once
        // onDestroy has cleared it.
        if (viewModel != null)
            viewModel.getAlerts(); // Reload the alert list
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventName eventName) {
        // Only current-location updates matter; rebuilding the menu lets onPrepareMenu refresh the
        // status items. Other event names are ignored.
        if (eventName == EventName.CURRENT_LOCATION_UPDATED)
            requireActivity().invalidateMenu();
    }
}
