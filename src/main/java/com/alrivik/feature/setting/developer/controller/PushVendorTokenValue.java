/*
 * Exposes the push vendor token as a string value, read fresh from the push state helper on each
 * getValue call.
 */
package com.alrivik.feature.setting.developer.controller;

import com.alrivik.business.stat.push.CustomPushStateHelper;

import devcallback.StringValueAccessor;

class PushVendorTokenValue implements StringValueAccessor {
    @Override
    public Object getValue() {
        return CustomPushStateHelper.getVendorToken();
    }

    @Override
    public void setValue(Object o) {

    }
}
