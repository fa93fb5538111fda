/*
 * Supplies setting values to the network layer from the media Settings provider. It falls back to
 * the given default when no provider is installed or when the provider has no non-empty value for
 * the key.
 */
package com.alrivik.feature.video;

import android.text.TextUtils;

import com.uc.apollo.Settings;
import com.uc.base.net.unet.impl.UnetSettingValue;

public final class MediaSettingsValueProvider implements UnetSettingValue.ValueProvider {
    @Override
    public final Object getValue(String key, Object defaultValue) {
        // defaultValue must be a String or null, or the cast throws; for example, an empty
        // provider value for a key returns this default.
        String result = (String) defaultValue;
        if (Settings.getProvider() != null) {
            String value = Settings.getProvider().getStringValue(key);
            if (!TextUtils.isEmpty(value)) {
                result = value;
            }
        }
        return result;
    }
}
