package com.alrivik.feature.setting.developer.customize;

import devsetting.BooleanValueAccessor;

/*package*/ class SgiCacheSetting implements BooleanValueAccessor {
    @Override
    public Object getValue() {
        return com.alrivik.feature.searchweb.window.sgi.SgiDebugConfig.getInstance().isCacheEnabled();
    }

    @Override
    public void setValue(Object value) {
        final Boolean on = (Boolean)value;
        com.alrivik.feature.searchweb.window.sgi.SgiDebugConfig.getInstance().setCacheEnabled(on);
    }

    public SgiCacheSetting() {}
}
