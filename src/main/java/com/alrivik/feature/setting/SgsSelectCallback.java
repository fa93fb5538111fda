/*
 * Handles a pick in the dialog by announcing it on two channels, storing it and reporting it. It
 * first dispatches "k_enable_sgs" on the event bus with a status that also depends on
 * AiSearchSwitch. It then writes the index to "setting_sgs_status_select", which SgsCancelListener
 * reads back. Next it fires the JS event "QKEVT_Global_SgsSettingChange", whose state follows the
 * index only. Finally it passes the index to the optional callback and logs an "item_click" stat.
 */
package com.alrivik.feature.setting;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.base.jssdk.JsEventDispatcher;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.searchweb.window.sgi.AiSearchSwitch;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import fv2.PreferenceStore;
import statdef.CloudDriveUploadManager;
import appstate.EventBusHolder;

public final class SgsSelectCallback implements ProDialog2.DialogSelectListener {

    /**
     * The callback may be null and is checked before use; the constructor takes a raw
     * ValueCallback and stores it in this typed field.
     */
    public final ValueCallback<Integer> callback;

    public final String entry;

    public SgsSelectCallback(ValueCallback valueCallback, String str) {
        this.callback = valueCallback;
        this.entry = str;
    }

    @Override
    public final void onItemSelected(int which) {
        // The state defaults to "0" and becomes "1" only for index 0.
        String state = "0";
        JSONObject jSONObject = new JSONObject();
        try {
            // The synced status is "1" only when AI search is enabled and item 0 was picked;
            // otherwise it is "0", even for item 0.
            jSONObject.put("status", AiSearchSwitch.isEnabled() && which == 0 ? "1" : "0");
        } catch (JSONException e) {
        }
        EventBusHolder.getInstance().dispatch("k_enable_sgs", jSONObject);
        // The raw index is stored, so later readers treat 0 as the first label and any other value
        // as the second.
        PreferenceStore.getInstance().putInt("setting_sgs_status_select", which);
        JSONObject jSONObject2 = new JSONObject();
        if (which == 0) {
            // The JS event state follows the index alone and ignores AiSearchSwitch.isEnabled.
            state = "1";
        }
        try {
            jSONObject2.put("state", state);
        } catch (JSONException e2) {
        }
        // For example, which=0 sends {"state":"1"} and which=2 sends {"state":"0"}.
        JsEventDispatcher.getInstance().dispatchEvent("QKEVT_Global_SgsSettingChange", jSONObject2);
        ValueCallback<Integer> valueCallback = this.callback;
        if (valueCallback != null) {
            // The callback receives the same index, and only after both events have been sent and
            // the preference has been written.
            valueCallback.onReceiveValue(Integer.valueOf(which));
        }
        HashMap<String, String> hashMap = new HashMap<>();
        // The label uses the same 0 versus non-zero mapping that SgsCancelListener applies to the
        // stored value.
        hashMap.put("set_sgs", ResourceUtil.getString(which == 0 ? R.string.common_sgs_status : R.string.common_sgs_common_status));
        hashMap.put("set_entry", this.entry);
        hashMap.put("set_type", "item_click");
        StatAgent.logClick(CloudDriveUploadManager.SGS_SETTING, hashMap);
    }
}
