/*
 * Switches night mode from a deep link whose URL-encoded JSON extra holds a status of "open" or
 * "close". The stored setting changes, listeners are notified and the change is reported only when
 * the new mode differs from the current value.
 */
package com.alrivik.feature.deeplink.handler;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.NotificationDef;
import appconfig.AppConfig;
import messaging.NotificationCenter;
import app.request.AdRequestParams;
import app.request.LottieToasts;
import app.request.RequestMatcher;
import settings.SettingsStat;

import java.net.URLDecoder;

import org.json.JSONObject;

public class NightModeHandler implements RequestMatcher {

    @Override
    public boolean matches(AdRequestParams request) {
        try {
            String json = request.getExtra();
            // The extra is URL-decoded before parsing; a decode or parse failure, or a missing
            // status, ends in false.
            json = URLDecoder.decode(json, "UTF-8");
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.getString("status");
            boolean nightMode;
            if (status.equals("close")) {
                nightMode = false;
            } else if (status.equals("open")) {
                nightMode = true;
            } else {
                return false;
            }
            boolean oldValue = AppConfig.getInstance().getBoolean("setting_night_mode_default_close", false);
            if (oldValue != nightMode) {
                // Since the two values differ here, storing !oldValue is the same as storing
                // nightMode: for example, old false with status "open" stores true.
                AppConfig.getInstance().putBoolean("setting_night_mode_default_close", !oldValue);
                NotificationCenter.getInstance().post(NotificationDef.N_NIGHT_MODE_CHANGED);
                SettingsStat.reportNightMode("deeplink", nightMode);
            }
            // The toast shows for enabled requests even when the mode was already set.
            if (request.isEnabled()) {
                if (nightMode) {
                    LottieToasts.showHappyToast(ResourceUtil.getString(R.string.skill_tip_enable_nightmode_success));
                } else {
                    LottieToasts.showHappyToast(ResourceUtil.getString(R.string.skill_tip_disable_nightmode_success));
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

}
