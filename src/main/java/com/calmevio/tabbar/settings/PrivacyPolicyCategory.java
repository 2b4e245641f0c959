/*
 * Preference category whose bound title text responds to link taps, so links in the privacy policy
 * text can be opened.
 */
package com.calmevio.tabbar.settings;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import com.quatenex.anywhere.R;

public class PrivacyPolicyCategory extends PreferenceCategory {

    public PrivacyPolicyCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PrivacyPolicyCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivacyPolicyCategory(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The cast requires the row's root view to be a RelativeLayout, otherwise binding throws
        // ClassCastException.
        RelativeLayout layout = (RelativeLayout) holder.itemView;
        // The title id of privacy_policy_layout, the layout this category inflates.
        TextView tv = layout.findViewById(R.id.title);
        // Without LinkMovementMethod, links in the title render but don't react to taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
