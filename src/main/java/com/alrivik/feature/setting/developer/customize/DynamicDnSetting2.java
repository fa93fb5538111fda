/*
 * Debug switch backed by the "sp_dynamic_dn" boolean in PreferenceStore, default false.
 */
package com.alrivik.feature.setting.developer.customize;

import fv2.PreferenceStore;

class DynamicDnSetting2 implements devhandler.BooleanValueAccessor {
    @Override
    public Object getValue() {
        return PreferenceStore.getInstance().getBoolean("sp_dynamic_dn", false);
    }

    @Override
    public void setValue(Object value) {
        // The value is unboxed to a primitive, so it must be a non-null Boolean.
        boolean enable = (boolean) (Boolean) value;
        PreferenceStore.getInstance().putBoolean("sp_dynamic_dn", enable);
    }

    public DynamicDnSetting2() {}
}
