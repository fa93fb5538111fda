package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;
import com.alrivik.feature.useragent.UserAgentManager;

/**
 * The user agent of the type the user chose, read on every call.
 */
public final class UserAgentValueProvider implements UnetSettingValue.SimpleValueProvider {
    @Override
    public Object getValue() {
        return UserAgentManager.getInstance().getUserAgent();
    }
}
