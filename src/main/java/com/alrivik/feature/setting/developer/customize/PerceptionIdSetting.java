/*
 * Text accessor that shows the id returned by PerceptionIdentity.getPerceptionId, read afresh on
 * every getValue call.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.perception.base.PerceptionIdentity;

import devapi.DebugStringAccessor;

class PerceptionIdSetting implements DebugStringAccessor {
    public PerceptionIdSetting() {
    }

    @Override
    public Object getValue() {
        return PerceptionIdentity.getPerceptionId();
    }

    @Override
    public void setValue(Object obj) {
        String value = (String) obj;
    }
}
