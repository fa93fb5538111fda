/*
 * Backs a boolean developer switch with the primary flag of the SgiDebugConfig singleton, reading
 * it there and writing the new value straight back.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.searchweb.window.sgi.SgiDebugConfig;

import devvalue.BooleanValueAccessor;

class SearchWebFlagSwitchA implements BooleanValueAccessor {
    @Override
    public Object getValue() {
        return SgiDebugConfig.getInstance().getPrimaryFlag();
    }

    @Override
    public void setValue(Object newValue) {
        SgiDebugConfig.getInstance().setPrimaryFlag((Boolean) newValue);
    }

    public SearchWebFlagSwitchA() {}
}
