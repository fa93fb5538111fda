/*
 * Forwards back-key presses from the dispatcher to the wrapper given at construction, through the
 * static NewFlutterViewWrapper.dispatchBackKey called with false.
 */
package com.alrivik.feature.flutter;

import backkey.BackKeyDispatcher;

public final class WrapperBackKeyCallback implements BackKeyDispatcher.Callback {
    public final NewFlutterViewWrapper wrapper;

    public WrapperBackKeyCallback(NewFlutterViewWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onBackKey() {
        NewFlutterViewWrapper.dispatchBackKey(wrapper, false);
    }
}
