/*
 * Asks NetworkLayer for the alert list. On success it parses the JSON array into AlertMessage
 * objects, saves them through AlertMessages and has the fragment reload from the database, so the
 * screen is refilled from stored rows rather than from the raw reply.
 */
package com.calmevio.tabbar.alerts;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calmevio.dao.AlertMessages;
import com.calmevio.network.NetworkLayer;
import com.calmevio.network.params.AlertsListParams;
import com.calmevio.network.responses.ErrorResponse;
import com.calmevio.util.Utilities;
import com.calmevio.vo.AlertMessage;

import java.util.List;

/**
 * Pulls the alert list from the server for AlertsFragment, stores it, and has the fragment show
 * the stored alerts again.
 */
public class AlertsFragment_ViewModel {
    private final AlertsFragment fragment;

    public AlertsFragment_ViewModel(AlertsFragment fragment) {
        this.fragment = fragment;
    }

    public void getAlerts() {
        // The true flag and the callback are passed straight to NetworkLayer; the reply arrives
        // through networkLayerCallback below.
        NetworkLayer.getInstance().getAlertList(new AlertsListParams(fragment.mContext), true, networkLayerCallback);
    }

    private final NetworkLayer.NetworkLayerCallback networkLayerCallback = new NetworkLayer.NetworkLayerCallback() {
        @Override
        public void onSuccess(NetworkLayer.ApiName apiName, String message, String response) {
            List<AlertMessage> alerts = new Gson().fromJson(response, new TypeToken<List<AlertMessage>>() {}.getType());
            new AlertMessages(fragment.mContext).saveAlertsInDB(alerts);
            fragment.reloadAlertsFromDB();
        }

        @Override
        public void onFailure(NetworkLayer.ApiName apiName, ErrorResponse errorResponse) {
            // Only a message is shown; the stored alerts stay as they were.
            Utilities.showFailureCallbackMessage(errorResponse.getError(), fragment.mContext);
        }
    };
}
