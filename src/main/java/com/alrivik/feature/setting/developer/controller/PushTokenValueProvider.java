/*
 * Exposes the push vendor token, read from CustomPushStateHelper, as the value of a developer menu
 * switch item.
 */
package com.alrivik.feature.setting.developer.controller;

import com.alrivik.business.stat.push.CustomPushStateHelper;

import devaction.DebugStringAccessor;

class PushTokenValueProvider implements DebugStringAccessor {
    @Override
    public Object getValue() {
        return CustomPushStateHelper.getVendorToken();
    }

    @Override
    public void setValue(Object params) {
        String value = (String) params;
    }
}
