/*
 * Shows each Location as a row with its title, address, a type label from
 * Utilities.getAddressTypeString and a status line. The status comes from two flags: once the
 * location is marked updated, a supported one hides the status and an unsupported one shows
 * "Unsupported" in red. Otherwise it shows "Pending..." in the warning color.
 */
package com.calmevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quatenex.anywhere.R;
import com.calmevio.util.Utilities;
import com.calmevio.vo.Location;

import java.util.List;

public class SimpleLocationsListViewerAdapter extends
        ArrayAdapter<Location> {
    private final Context context;
    /**
     * getCount and getItem read this list directly, so changes the caller makes to it show on the
     * next refresh.
     */
    private final List<Location> locationList;

    public SimpleLocationsListViewerAdapter(Context context,
                                            int textViewResourceId, List<Location> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.locationList = objects;
    }

    @Override
    public int getCount() {
        return locationList.size();
    }

    @Override
    public Location getItem(int position) {
        return locationList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Location item;

        // A new row is inflated only when no recycled row is supplied.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(
                    R.layout.simple_locations_list_entry, parent, false);
        }

        item = getItem(position);

        TextView locationTitle = convertView.findViewById(R.id.tvLocationNameValue);
        locationTitle.setText(item.getTitle());
        TextView locationAddrVal = convertView
                .findViewById(R.id.tvAddressValue);
        locationAddrVal.setText(item.getAddress());

        TextView tvUnsupported = convertView.findViewById(R.id.locationUnsupported);
        // "1" means the server has processed the location; any other value, or none, shows
        // "Pending...".
        if ("1".equals(item.getIsLocationUpdated())) {
            // Every branch sets visibility explicitly because a recycled row keeps whatever the
            // previous location set.
            if (item.getIsLocationSupported() == 1) {
                tvUnsupported.setVisibility(View.GONE);
            } else {
                tvUnsupported.setText("Unsupported");
                tvUnsupported.setTextColor(context.getResources().getColor(R.color.red));
                tvUnsupported.setVisibility(View.VISIBLE);
            }
        } else {
            // An updated value other than "1" shows "Pending..." whatever the supported flag
            // holds.
            tvUnsupported.setText("Pending...");
            tvUnsupported.setTextColor(context.getResources().getColor(R.color.warning));
            tvUnsupported.setVisibility(View.VISIBLE);
        }

        TextView locType = convertView
                .findViewById(R.id.locationType);
        locType.setText(Utilities.getAddressTypeString(item
                .getLocationType()));

        return convertView;
    }

}
