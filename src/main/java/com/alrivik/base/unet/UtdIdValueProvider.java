package com.alrivik.base.unet;

import android.text.TextUtils;

import com.uc.base.net.unet.impl.UnetSettingValue;
import com.alrivik.business.stat.StatUtils;

/**
 * The plain utdid, read on each call under the settings' lock (the lock the encrypted utdid's
 * provider takes). As there, a one-character utdid counts as missing and gives "".
 */
public final class UtdIdValueProvider implements UnetSettingValue.SimpleValueProvider {
    private final UNetSettings settings;

    public UtdIdValueProvider(UNetSettings settings) {
        this.settings = settings;
    }

    @Override
    public Object getValue() {
        synchronized (settings) {
            String utdid = StatUtils.getUtdid();
            return TextUtils.isEmpty(utdid) || utdid.length() == 1 ? "" : utdid;
        }
    }
}
