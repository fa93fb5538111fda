/*
 * Text accessor over the PreferenceStore key "sp_use_dynamic_dn_value"; it returns a fixed
 * built-in string until something has been stored.
 */
package com.alrivik.feature.setting.developer.customize;

import devapi.DebugStringAccessor;

class DynamicDnSetting implements DebugStringAccessor {
    public DynamicDnSetting() {
    }

    @Override
    public Object getValue() {
        return fv2.PreferenceStore.getInstance().getString("sp_use_dynamic_dn_value", "11100000000-79cd1790");
    }

    @Override
    public void setValue(Object value) {
        // A non-String value throws ClassCastException here.
        fv2.PreferenceStore.getInstance().putString("sp_use_dynamic_dn_value", (String) value);
    }
}
