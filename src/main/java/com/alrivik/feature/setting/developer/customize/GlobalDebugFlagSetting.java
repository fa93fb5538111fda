package com.alrivik.feature.setting.developer.customize;

import devsetting.BooleanValueAccessor;

class GlobalDebugFlagSetting implements BooleanValueAccessor {
    @Override
    public Object getValue() {
        return CmsDebugPage.BigFloatWindowState.enabled;
    }

    @Override
    public void setValue(Object o) {
        CmsDebugPage.BigFloatWindowState.enabled = (boolean) o;
    }

    public GlobalDebugFlagSetting() {}
}
