/*
 * Adapts a Boolean ValueCallback to PersonalController.ignoreBooleanCallback and passes each value
 * through. It holds no state of its own.
 */
package com.alrivik.feature.personal.mianpage;

import android.webkit.ValueCallback;

public final class PersonalBooleanStateHandler implements ValueCallback<Boolean> {
    public PersonalBooleanStateHandler() {
    }

    @Override
    public final void onReceiveValue(Boolean unused) {
        PersonalController.ignoreBooleanCallback(unused);
    }
}
