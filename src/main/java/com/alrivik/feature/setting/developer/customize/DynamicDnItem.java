/*
 * Reads and writes one string under a fixed AppConfig key, returning the built-in default when
 * nothing is stored.
 */
package com.alrivik.feature.setting.developer.customize;

import appconfig.AppConfig;
import devcallback.StringValueAccessor;

class DynamicDnItem implements StringValueAccessor {
    @Override
    public Object getValue() {
        return AppConfig.getInstance().getString("sp_use_dynamic_dn_value", "11100000000-79cd1790");
    }

    @Override
    public void setValue(Object obj) {
        // A value that is not a String throws ClassCastException here.
        String str = (String) obj;
        AppConfig.getInstance().putString("sp_use_dynamic_dn_value", str);
    }

    public DynamicDnItem() {
    }
}
