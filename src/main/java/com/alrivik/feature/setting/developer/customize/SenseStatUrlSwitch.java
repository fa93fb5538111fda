/*
 * Stores one boolean flag in AppConfig that reads as false when never set.
 */
package com.alrivik.feature.setting.developer.customize;

import appconfig.AppConfig;
import devcallback.BooleanValueAccessor;

class SenseStatUrlSwitch implements BooleanValueAccessor {
    @Override
    public Object getValue() {
        return AppConfig.getInstance().getBoolean("sp_use_test_sense_stat_url", false);
    }

    @Override
    public void setValue(Object obj) {
        // The cast and unboxing throw when given null or a non-Boolean value.
        AppConfig.getInstance().putBoolean("sp_use_test_sense_stat_url", ((Boolean) obj).booleanValue());
    }

    public SenseStatUrlSwitch() {
    }
}
