/*
 * Boolean accessor over the PreferenceStore key "sp_use_test_sense_stat_url", reading false until
 * set.
 */
package com.alrivik.feature.setting.developer.customize;

import devapi.BooleanValueAccessor;

class TestSenseStatUrlSetting implements BooleanValueAccessor {
    public TestSenseStatUrlSetting() {
    }

    @Override
    public Object getValue() {
        return fv2.PreferenceStore.getInstance().getBoolean("sp_use_test_sense_stat_url", false);
    }

    @Override
    public void setValue(Object value) {
        // The value must be a non-null Boolean; null fails when unboxed.
        fv2.PreferenceStore.getInstance().putBoolean("sp_use_test_sense_stat_url", ((Boolean) value).booleanValue());
    }
}
