package com.alrivik.feature.setting.developer.customize;

import devsetting.BooleanValueAccessor;

class GlobalDebugFlagSetting implements BooleanValueAccessor {
    @Override
    public Object getValue() {
        return DevSettingItems.Holder.enabled;
    }

    @Override
    public void setValue(Object o) {
        DevSettingItems.Holder.enabled = (boolean) o;
    }

    public GlobalDebugFlagSetting() {}
}
