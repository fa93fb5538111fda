package com.uc.compass.page.lifecycle;

import android.webkit.ValueCallback;

/** A value callback for calls whose answer nobody waits for: the answer is dropped. */
public class NullLifecycleCallback implements ValueCallback<String> {
    @Override
    public void onReceiveValue(String value) {
    }
}
