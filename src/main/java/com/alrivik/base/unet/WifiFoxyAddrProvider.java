/*
 * Reads the Wi-Fi proxy server address from the "dispatcher" preferences and falls back to the
 * given default.
 */
package com.alrivik.base.unet;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.uc.base.net.unet.impl.UnetSettingValue;

import appcontext.AppContextHolder;

public final class WifiFoxyAddrProvider implements UnetSettingValue.ValueProvider<String> {
    @Override
    public String getValue(String s, String defaultValue) {
        // Starting from the default means a missing file, a missing entry or any thrown error all
        // return it. The key argument is not used.
        String addr = defaultValue;
        Context context = AppContextHolder.getContext();
        try {
            SharedPreferences sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context, "dispatcher");
            if (sharedPreferences != null) {
                addr = sharedPreferences.getString("key_wifi_foxy_address", defaultValue);
            }
        } catch (Throwable e) {
        }
        return addr;
    }
}
