/*
 * Handles a pick in the two-item search-mode dialog and fans the result out to several places. It
 * broadcasts the choice on the app event bus, saves the index in AppConfig, and sends it to the JS
 * bridge. It then hands the index to an optional callback and reports a stat.
 */
package com.alrivik.feature.setting;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.base.jssdk.JsSdkBridge;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.searchweb.window.sgi.AiSearchSwitch;
import com.alrivik.ui.prodialog.SingleChoiceDialog;
import com.alrivik.ui.resource.ResourceUtil;

import settings.stat.SearchBrowserSettingStat;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import appstate.EventBusHolder;
import appconfig.AppConfig;

public final class SgsStatusSelectListener implements SingleChoiceDialog.DialogActionListener {
    public final ValueCallback callback;
    public final String entry;

    public SgsStatusSelectListener(ValueCallback callback, String entry) {
        this.callback = callback;
        this.entry = entry;
    }

    @Override
    public final void onDialogAction(final int index) {
        String status = "0";
        JSONObject obj = new JSONObject();
        try {
            // The event-bus status is "1" only when the AI search switch is on and item 0 was
            // chosen. With the switch off, it stays "0" even for item 0.
            if (AiSearchSwitch.isEnabled() && index == 0) {
                status = "1";
            }
            obj.put("status", status);
        } catch (JSONException e) {
        }
        EventBusHolder.getInstance().dispatch("k_enable_sgs", obj);

        AppConfig.getInstance().setInt("setting_sgs_status_select", index);
        JSONObject data = new JSONObject();
        // Reset because this second flag ignores the switch: with the switch off, index 0 sends
        // bus status "0" but bridge state "1".
        status = "0";
        try {
            if (index == 0) {
                status = "1";
            }
            data.put("state", status);
        } catch (JSONException e2) {
        }
        JsSdkBridge.getInstance().dispatchEvent("QKEVT_Global_SgsSettingChange", data);
        if (callback != null) {
            // The callback receives the raw dialog index.
            callback.onReceiveValue(index);
        }
        HashMap<String, String> map = new HashMap<>();
        // Index 0 is reported with the sgs label and every other index with the common label.
        map.put("set_sgs", ResourceUtil.getString(index == 0 ? R.string.common_sgs_status : R.string.common_sgs_common_status));
        map.put("set_entry", entry);
        map.put("set_type", "item_click");
        StatAgent.onEvent(SearchBrowserSettingStat.selectSgs, map);
    }
}
