/*
 * Acts on a yes/no answer for a local image save. A true value continues the save through
 * LocalImageSaver.resumeFromRequest with the stored request payload and JS callback; false ends
 * the request with a cancelled status.
 */
package com.alrivik.feature.clouddrive.download;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

import java.util.Collections;

import org.json.JSONObject;

public final class ConfirmResultCallback
        implements ValueCallback {

    public final JSONObject payload;
    public final JsApiCallback callback;

    public ConfirmResultCallback(JSONObject payload,
                                 JsApiCallback callback) {

        this.payload = payload;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {

        // A null value, or one that is not a Boolean, throws here through unboxing or the cast,
        // before either branch runs.
        boolean confirmed = (Boolean) value;

        if (confirmed) {

            LocalImageSaver.resumeFromRequest(
                    payload,
                    callback
            );

        } else {

            // The call still reports JsResultStatus.OK; a refusal shows only in the "status":
            // "cancelled" field, the same result shape LocalImageSaver sends.
            callback.onResult(
                    new JSApiResult(
                            JSApiResult.JsResultStatus.OK,
                            new JSONObject(
                                    Collections.singletonMap(
                                            "status",
                                            "cancelled"
                                    )
                            )
                    )
            );
        }
    }
}
