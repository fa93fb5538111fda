/*
 * Exposes the process-wide static BigFloatWindowState.enabled flag as a boolean developer setting,
 * reading and writing that field directly.
 */
package com.alrivik.feature.setting.developer.customize;

import devsetting.BooleanValueAccessor;

class BigFloatWindowCountSetting implements BooleanValueAccessor {
    @Override
    public Object getValue() {
        return CmsDebugPage.BigFloatWindowState.enabled;
    }

    @Override
    public void setValue(Object o) {
        // The value must be a Boolean, and a null would fail when unboxed into the primitive
        // field.
        CmsDebugPage.BigFloatWindowState.enabled = (Boolean) o;
    }

    public BigFloatWindowCountSetting() {}
}
