/*
 * Boolean accessor over the PreferenceStore key "sp_use_special_dn_value", reading false until
 * first written.
 */
package com.alrivik.feature.setting.developer.customize;

import devapi.BooleanValueAccessor;

class SpecialDnSetting implements BooleanValueAccessor {
    public SpecialDnSetting() {
    }

    @Override
    public Object getValue() {
        return fv2.PreferenceStore.getInstance().getBoolean("sp_use_special_dn_value", false);
    }

    @Override
    public void setValue(Object value) {
        // The value must be a non-null Boolean; null fails on unboxing.
        fv2.PreferenceStore.getInstance().putBoolean("sp_use_special_dn_value", ((Boolean) value).booleanValue());
    }
}
