/*
 * Turns night mode on or off from a deep link whose encoded URL holds JSON with a "status" field.
 * The stored flag is written, N_NIGHT_MODE_CHANGED posted and the switch reported only when the
 * request differs from the current value; the optional toast follows the request either way.
 */
package com.alrivik.feature.deeplink.handler;

import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;
import app.request.LottieToasts;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.NotificationDef;

import java.net.URLDecoder;

import org.json.JSONObject;

import messaging.EventCenter;
import fv2.PreferenceStore;
import stat.NightModeStat;

/**
 * 打开/关闭夜间模式
 */
public class NightModeDeepLinkHandler implements DeepLinkHandler {
    @Override
    public boolean handle(DeepLink deepLink) {
        try {
            // 支持UTF-8编码格式解析
            String nameDecode = URLDecoder.decode(deepLink.getEncodedUrl(), "UTF-8");
            JSONObject jsonObject = new JSONObject(nameDecode);
            boolean nightMode;
            String nightModeStr = jsonObject.getString("status");
            if (nightModeStr.equals("close")) {
                nightMode = false;
            } else if (nightModeStr.equals("open")) {
                nightMode = true;
            } else {
                // Any status other than "close" or "open" changes nothing and shows no toast.
                return false;
            }
            boolean isNightMode = PreferenceStore.getInstance().getBoolean("setting_night_mode_default_close", false);
            if (isNightMode != nightMode) {
                // 值不相等的时候总会触发一次修改
                PreferenceStore.getInstance().putBoolean("setting_night_mode_default_close", !isNightMode);
                EventCenter.getInstance().post(NotificationDef.N_NIGHT_MODE_CHANGED);
                // 上报夜间模式切换
                NightModeStat.report("deeplink", nightMode);
            }

            // Also reached when nothing changed, so an "open" link with night mode already on
            // still shows the enable toast and returns true.
            if (deepLink.isShowToast()) {
                if (nightMode) {
                    LottieToasts.showHappyToast(ResourceUtil.getString(R.string.skill_tip_enable_nightmode_success));
                } else {
                    LottieToasts.showHappyToast(ResourceUtil.getString(R.string.skill_tip_disable_nightmode_success));
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
