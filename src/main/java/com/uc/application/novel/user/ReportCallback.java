/*
 * Receives the result of the user-load report that NovelUserIdRepository starts through the login
 * service after it stores a newly fetched user id. Failures are only logged at error level, under
 * the NovelUserIdRepository tag, with their code and message; nothing is retried.
 */
package com.uc.application.novel.user;

import android.text.TextUtils;
import android.util.Log;

import fv2.KeyValueStore;

import java.util.List;

class ReportCallback implements ConductCallback {

    @Override
    public void onSuccess(List<UserConductResp.ConductResult> result) {
        if (result != null && !result.isEmpty()) {
            // ConductResult carries no fields, so these values stay null
            String ts_str = null;
            if (!TextUtils.isEmpty(ts_str)) {
                String has_report_str = null;
                if (TextUtils.equals(has_report_str, "true")) {
                    KeyValueStore.putBoolean("has_reported", true);
                }
            }
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        Log.e("NovelUserIdRepository", "onResponseError: errorId " + errorCode + " errorMsg " + errorMessage);
    }
}
