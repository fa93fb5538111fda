/*
 * Answers JavaScript bridge calls for the translation result page. Only onSdkInvoke does local
 * work: it accepts "base.postmessage" calls whose params hold a "data" object. Depending on that
 * object's evtName, it either asks the presenter to send results to JavaScript or passes the
 * presenter a page index update. A true return marks the call as handled; the other two callbacks
 * return false unless the surgeon hook takes them.
 */
package com.alrivik.feature.study.main.translation;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.json.JSONException;
import org.json.JSONObject;

import jsbridge.JsCallback;

public class TransResultJsBridge implements JsCallback {
    private static transient ISurgeon $surgeonFlag;
    final TransResultPresenter presenter;

    TransResultJsBridge(TransResultPresenter transResultPresenter) {
        this.presenter = transResultPresenter;
    }

    @Override
    public boolean onInvoke(int i, String str, String str2, String str3, String str4, String[] strArr, String str5) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this, i, str, str2, str3, str4, strArr, str5});
        }
        return false;
    }

    @Override
    public boolean onJsCommand(int i, String str, String str2, String[] strArr) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{this, i, str, str2, strArr});
        }
        return false;
    }

    @Override
    public boolean onSdkInvoke(int i, String str, String method, String params, String str4, String str5) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Boolean) surgeon.surgeon$dispatch("2", new Object[]{this, i, str, method, params, str4, str5});
        }
        // Any other method, empty params or an unknown event ends in false. optString gives an
        // empty string for a missing evtName, which matches neither event.
        if (TextUtils.equals("base.postmessage", method)) {
            if (TextUtils.isEmpty(params)) {
                return false;
            }
            try {
                // Params that are not JSON, or that lack a "data" object, throw JSONException and
                // end in false. For example,
                // {"data":{"evtName":"request-translateTab-updata-index"}} is handled, but the
                // same evtName at top level is not.
                JSONObject jSONObject = new JSONObject(params).getJSONObject("data");
                String optString = jSONObject.optString("evtName");
                boolean equals = TextUtils.equals(optString, "request-translateTab-transResult-origin");
                TransResultPresenter transResultPresenter = this.presenter;
                if (equals) {
                    // Passes the call's int argument together with the data object.
                    transResultPresenter.sendResultsToJs(i, jSONObject);
                    return true;
                }
                if (TextUtils.equals(optString, "request-translateTab-updata-index")) {
                    TransResultPresenter.onPageIndexMessage(transResultPresenter, jSONObject);
                    return true;
                }
            } catch (JSONException e) {
                // Malformed messages are ignored.
            }
        }
        return false;
    }
}
