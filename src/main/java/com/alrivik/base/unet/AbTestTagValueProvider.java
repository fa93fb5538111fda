package com.alrivik.base.unet;

import com.uc.base.net.unet.impl.UnetSettingValue;

import com.uc.sdk.cms.abtest.ABTestHelper;

/**
 * The ids of the AB tests this install takes part in (empty when none), read on each call.
 */
public final class AbTestTagValueProvider implements UnetSettingValue.SimpleValueProvider {
    @Override
    public Object getValue() {
        return ABTestHelper.getInstance().getTestIds();
    }
}
