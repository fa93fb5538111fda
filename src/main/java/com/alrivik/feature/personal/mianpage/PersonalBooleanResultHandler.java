/*
 * Adapts a Boolean ValueCallback to PersonalController.ignoreBooleanResult and passes each
 * received value through unchanged.
 */
package com.alrivik.feature.personal.mianpage;

import android.webkit.ValueCallback;

public final class PersonalBooleanResultHandler implements ValueCallback<Boolean> {
    public PersonalBooleanResultHandler() {
    }

    @Override
    public final void onReceiveValue(Boolean unused) {
        PersonalController.ignoreBooleanResult(unused);
    }
}
