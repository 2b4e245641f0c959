/*
 * Shows alert messages as checkable rows, keeping one selection flag per alert in a Boolean list
 * that matches the alert list by position. getView binds each row from that list and the alert
 * data: message text, expiry date, an active marker and read styling. Row clicks go to the
 * supplied listener, which gets the view tagged with its position. reset swaps in new alerts with
 * all flags false. clearCheckedArray empties the flags, so the next notifyDataSetChanged refills
 * them as false for the current alerts.
 */
package com.calmevio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quatenex.anywhere.R;
import com.calmevio.interfaces.AlertListListener;
import com.calmevio.util.Utilities;
import com.calmevio.vo.AlertMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlertMessageListViewerAdapter extends ArrayAdapter<AlertMessage> {
	private final String tag = "AlertMessageListAdapter";
	private final Context mContext;
	private final AlertListListener listener;
	private List<AlertMessage> alertsList;
	/**
	 * Index i holds the selection of alertsList item i; getView reads checked.get(position), so
	 * this list must be at least as long as alertsList or binding a row throws.
	 */
	private List<Boolean> checked;

	public AlertMessageListViewerAdapter(Context context, int textViewResourceId,
										 List<AlertMessage> objects, AlertListListener listener) {
		super(context, textViewResourceId, objects);
		this.listener = listener;
		mContext = context;
		alertsList = objects;

		// Filled with false so every row starts unchecked, e.g. three alerts give [false, false,
		// false].
		checked = new ArrayList<Boolean>(alertsList.size());
		for (int i = 0; i < alertsList.size(); i++) {
			checked.add(i, false);
		}

		Log.d(tag, "Total alerts: " + objects.size());
		Log.d(tag, "Boolean checked array size: " + checked.size());
	}

	/**
	 * Replaces the alerts and rebuilds all flags as false; it does not refresh the list view, so
	 * callers still need notifyDataSetChanged.
	 */
	public void reset(List<AlertMessage> objects) {
		alertsList = objects;
		checked = new ArrayList<Boolean>(alertsList.size());
		for (int i = 0; i < alertsList.size(); i++) {
			checked.add(i, false);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Refills only an emptied flag list, as left by clearCheckedArray; a non-empty list is
		// kept as is even if its length differs from alertsList.
		if (checked.isEmpty()) {
			for (int i = 0; i < alertsList.size(); i++) {
				checked.add(i, false);
			}
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return alertsList.size();
	}

	@Override
	public AlertMessage getItem(int position) {
		return alertsList.get(position);
	}

	@Override
	public View getView(final int position, View convertView,
						final ViewGroup parent) {

		if (mContext == null) {
			Log.e(tag, "Context is null.");
		}
		final Context context = getContext();
		if (convertView == null) {
			Log.d(tag, "Starting XML Row Inflation ... ");
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(
					R.layout.alerts_list_entry, parent, false);
			Log.d(tag, "Successfully completed XML Row Inflation!");
		}

		final AlertMessage item = getItem(position);

		final TextView tvAlertDispText = convertView
				.findViewById(R.id.alertDisplayText);

		final CheckBox chkAlert = convertView
				.findViewById(R.id.alertCheckBox);

		// Set on every bind because convertView may be a recycled row that still shows another
		// position's state.
		chkAlert.setChecked(checked.get(position));

		// The tag lets the listener map the clicked checkbox view back to its row index.
		chkAlert.setTag(position);

		chkAlert.setOnClickListener(listener::onAlertSelected);

		tvAlertDispText.setText(Utilities.getAlertParts(item
				.getAlertMessage()).getFirstElement());

		TextView tvAlertDispDt = convertView
				.findViewById(R.id.alertExpiryDateText);
		Date scheduleDate = Utilities.getUserDateTime(context,
				item.getExp_dt());
		// When the expiry string cannot be converted to the user's date, it is shown raw with the
		// date-time separator 'T' turned into a space.
		if (scheduleDate == null) {
			tvAlertDispDt.setText(item.getExp_dt().replace('T', ' '));
		} else {
			tvAlertDispDt.setText(Utilities
					.getPrettyDateString(scheduleDate, null));
		}

		// Only a parsed expiry later than now marks the alert active; an unparsed date always
		// hides the marker.
		if (scheduleDate != null && scheduleDate.after(new Date())) {
			convertView.findViewById(R.id.alertActiveIndicator).setVisibility(
					View.VISIBLE);
		} else {
			convertView.findViewById(R.id.alertActiveIndicator).setVisibility(
					View.GONE);
		}

		// Both branches set the typeface, so a recycled row never keeps the bold italic style of
		// an unread alert.
		boolean isRead = item.isRead();
		if (!isRead) {
			tvAlertDispText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
		} else {
			tvAlertDispText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		}

		return convertView;
	}

	public List<AlertMessage> getAlertList() {
		return this.alertsList;
	}

	public void setChecked(int i, boolean flag) {
		this.checked.set(i, flag);
	}

	public boolean isChecked(int i) {
		// Out-of-range indexes give false here, while setChecked has no such bounds check.
		if (this.checked != null && i < checked.size()) {
			return this.checked.get(i);
		}
		return false;
	}

	public void selectAll() {
		for (int i = 0; i < this.checked.size(); i++) {
			if (!this.checked.get(i)) {
				this.checked.set(i, true);
			}
		}
		this.notifyDataSetChanged();
	}

	public void deselectAll() {
		for (int i = 0; i < this.checked.size(); i++) {
			if (this.checked.get(i)) {
				this.checked.set(i, false);
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Returns true when the flag list is empty.
	 */
	public boolean allAlertsSelected() {
		for (int i = 0; i < this.checked.size(); i++) {
			if (!this.checked.get(i)) {
				return false;
			}
		}
		return true;
	}

	public void clearCheckedArray() {
		this.checked.clear();
	}

}
