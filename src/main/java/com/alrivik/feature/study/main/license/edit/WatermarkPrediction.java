/*
 * Fetches a prediction from WamaEngine and reports its outcome as stat events. fetchPredictResult
 * records the start time, reads a CMS flag and initializes the engine with a PredictCallback. When
 * init succeeds, PredictCallback requests predictShowView for "quarkit_activity_window" with the
 * member type, the last camera type and the flag. PredictShowCallback then converts the output's
 * pred_result to a string for the caller. Every path gives the caller either a value or null.
 * Timing is reported on all paths except an empty result, and an exposure event follows only when
 * pred_result is 1.
 */
package com.alrivik.feature.study.main.license.edit;

import android.webkit.ValueCallback;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.homepage.cmbubble.CameraBubbleLogger;
import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.feature.wama.callback.QuarkDAIError;
import com.alrivik.feature.wama.callback.WAMAResult;
import com.alrivik.feature.wama.callback.WamaInitCallback;
import com.alrivik.feature.wama.callback.PredictResultCallback;
import cms.CmsConfig;
import appconfig.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class WatermarkPrediction {

    /**
     * Every value is sent as a string, with success as "1" or "0". feature_str and pred_result are
     * added only when they are non-null, and the map goes out as custom event 19999.
     */
    static void reportPredictResult(boolean success, String featureStr, String predResult, long totalCost, long moduleCost) {
        HashMap<String, String> params = new HashMap<>();
        params.put("success", success ? "1" : "0");
        params.put("totalCost", String.valueOf(totalCost));
        params.put("moduleCost", String.valueOf(moduleCost));
        if (featureStr != null) {
            params.put("feature_str", featureStr);
        }
        if (predResult != null) {
            params.put("pred_result", predResult);
        }
        StatAgent.onCustomEvent(null, 19999, "quarkit_activity_window_walle_feature", "", null, null, params);
    }

    static void reportExpose() {
        HashMap<String, String> params = new HashMap<>();
        // The exposure event carries an empty parameter map.
        StatAgent.onCustomEvent(null, 19999, "quarkit_activity_window_walle_expose", "", null, null, params);
    }

    public static class PredictCallback implements WamaInitCallback {
        /**
         * Time when the whole fetch began. Total cost is measured from here on every path.
         */
        final long startTime;
        final boolean predictionEnabled;
        final ValueCallback<String> callback;

        PredictCallback(long startTime, boolean predictionEnabled, ValueCallback<String> callback) {
            this.startTime = startTime;
            this.predictionEnabled = predictionEnabled;
            this.callback = callback;
        }

        @Override
        public void onSuccess() {
            // Module cost is the time from fetch start to init success. For example, a start at
            // 1000 ms and success at 1250 ms gives 250.
            long moduleCost = System.currentTimeMillis() - startTime;
            Map<String, Object> params = new HashMap<>();
            params.put("member_type", MemberModel.getInstance().getMemberType());
            params.put("last_camera_type", AppConfig.getInstance().getString("camera_last_use_type", "unknown"));
            // The flag travels only as a parameter. The prediction request is made either way, and
            // the flag otherwise only changes the log wording on an empty result.
            params.put("run_prediction", predictionEnabled ? "1" : "0");
            WamaEngine.getInstance().predictShowView("quarkit_activity_window", params, new PredictShowCallback(this, moduleCost));
        }

        @Override
        public void onError(String s) {
            callback.onReceiveValue(null);
            // Init never succeeded, so the total cost and the module cost are the same elapsed
            // time.
            long cost = System.currentTimeMillis() - startTime;
            reportPredictResult(false, null, null, cost, cost);
        }

        @Override
        public void onStart() {

        }

        /**
         * Inner class that reads callback and predictionEnabled from the enclosing
         * PredictCallback. It carries the module cost measured at init success.
         */
        class PredictShowCallback implements PredictResultCallback {
            final PredictCallback predictCallback;
            final long moduleCost;

            PredictShowCallback(PredictCallback predictCallback, long moduleCost) {
                this.predictCallback = predictCallback;
                this.moduleCost = moduleCost;
            }

            @Override
            public void onResult(WAMAResult wamaResult) {
                // 检查结果是否为空
                if (wamaResult != null && wamaResult.getOutputData() != null) {
                    // 通知可以曝光
                    WamaEngine.getInstance().onWamaViewExpose(wamaResult.getViewId());
                    Map<String, Object> resultData = wamaResult.getOutputData();
                    // The output values must be a String and an Integer. Any other type throws
                    // ClassCastException inside onResult.
                    String featureStr = (String) resultData.get("feature_str");
                    final Integer predResult = (Integer) resultData.get("pred_result");
                    // The caller gets the value before the stats are sent; for example, a
                    // pred_result of 1 is delivered as "1" and also triggers the exposure event.
                    callback.onReceiveValue(predResult == null ? null : String.valueOf(predResult));
                    long totalCost = System.currentTimeMillis() - predictCallback.startTime;
                    reportPredictResult(true, featureStr, predResult == null ? null : String.valueOf(predResult), totalCost, moduleCost);
                    // The null check runs before the Integer is unboxed, so a missing pred_result
                    // skips the exposure event without throwing.
                    if (predResult != null && predResult == 1) {
                        reportExpose();
                    }
                } else {
                    // On an empty result, a log line is written and the caller gets null. No result
                    // stat is sent.
                    CameraBubbleLogger.log("camera_bubble", "AI " + (predictionEnabled ? "prediction" : "stat") + " fail with empty result");
                    callback.onReceiveValue(null);
                }
            }

            @Override
            public void onError(QuarkDAIError quarkDAIError) {
                callback.onReceiveValue(null);
                // Total cost runs from the fetch start, while module cost keeps the init-time
                // value measured earlier.
                reportPredictResult(false, null, null, System.currentTimeMillis() - predictCallback.startTime, moduleCost);
            }
        }
    }

    public static void fetchPredictResult(ValueCallback<String> callback) {
        final long startTime = System.currentTimeMillis();
        // The flag defaults to true when the CMS key is not set.
        final boolean predictionEnabled = CmsConfig.getBoolean("cms_camera_ai_activity_show", true);
        WamaEngine.getInstance().init(new PredictCallback(startTime, predictionEnabled, callback));
    }


}
