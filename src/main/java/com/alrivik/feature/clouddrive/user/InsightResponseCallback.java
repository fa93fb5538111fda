/*
 * Handles the reply to the listener-less insight request. A parsed reply whose code is 0 has its
 * "data" string stored in the manager and cached in AppConfig; failures, non-zero codes and
 * unparsable bodies change nothing.
 */
package com.alrivik.feature.clouddrive.user;

import com.alrivik.feature.clouddrive.BaseRequestCallback;

import org.json.JSONObject;

import appconfig.AppConfig;

class InsightResponseCallback extends BaseRequestCallback {
    final CloudUserInsightManager manager;

    InsightResponseCallback(CloudUserInsightManager manager) {
        super();
        this.manager = manager;
    }

    /**
     * A failed request keeps the previous insight in place.
     */
    @Override
    protected void onFailure(int errorCode, String message) {
    }

    @Override
    protected void onSuccess(String rsp) {
        final CloudUserInsightManager manager = this.manager;
        try {
            JSONObject root = new JSONObject(rsp);
            int code = root.optInt("code");
            if (code == 0) {
                CloudUserInsightManager.setInsightData(manager, root.optString("data"));
                AppConfig.getInstance().putString("34e9b762015826a3aa50164fc44c8647", CloudUserInsightManager.getInsightData(manager));
            }
        } catch (Throwable e) {
        }
    }
}
