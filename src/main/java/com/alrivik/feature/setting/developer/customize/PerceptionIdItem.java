package com.alrivik.feature.setting.developer.customize;

import com.alrivik.perception.base.PerceptionInfo;

import devcallback.StringValueAccessor;

/**
 * Each read asks PerceptionInfo again, so the shown id follows that source.
 */
class PerceptionIdItem implements StringValueAccessor {
    @Override
    public Object getValue() {
        return PerceptionInfo.getPerceptionId();
    }

    @Override
    public void setValue(Object obj) {
        String str = (String) obj;
    }

    public PerceptionIdItem() {
    }
}
