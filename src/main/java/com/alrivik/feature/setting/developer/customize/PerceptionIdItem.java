package com.alrivik.feature.setting.developer.customize;

import com.alrivik.perception.base.PerceptionIdentity;

import devcallback.StringValueAccessor;

/**
 * Each read asks PerceptionIdentity again, so the shown id follows that source.
 */
class PerceptionIdItem implements StringValueAccessor {
    @Override
    public Object getValue() {
        return PerceptionIdentity.getPerceptionId();
    }

    @Override
    public void setValue(Object obj) {
        String str = (String) obj;
    }

    public PerceptionIdItem() {
    }
}
