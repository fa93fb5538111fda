package com.alrivik.feature.setting.developer.customize;

import devsetting.BooleanValueAccessor;

/*package*/ class SgiDebugLogSetting implements BooleanValueAccessor {
    @Override
    public Object getValue() {
        return com.alrivik.feature.searchweb.window.sgi.SgiDebugConfig.getInstance().isDebugLogEnabled();
    }

    @Override
    public void setValue(Object value) {
        final Boolean on = (Boolean)value;
        com.alrivik.feature.searchweb.window.sgi.SgiDebugConfig.getInstance().setDebugLogEnabled(on);
    }

    public SgiDebugLogSetting() {}
}
