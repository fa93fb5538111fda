package com.alrivik.feature.clouddrive;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;
import java.util.Map;

import app.util.SystemPropertyUtils;
import kotlin.jvm.functions.Function0;

/**
 * The device model shown for this phone: the retail model name the brand keeps in its system
 * property (see the brand map of {@link CloudDriveDeviceUtils}), else {@link Build#MODEL}.
 */
public final class CloseAnimationEnd implements Function0<String> {

    @Override
    public final String invoke() {
        Map<?, ?> keys = CloudDriveDeviceUtils.access$getMarketNameKeys$cp();
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
        Object key = keys.get(brand);
        String marketName = key == null ? null : SystemPropertyUtils.getSystemProperty((String) key, "");
        return TextUtils.isEmpty(marketName) ? Build.MODEL : marketName;
    }
}
