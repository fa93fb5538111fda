/*
 * ValueCallback that ignores whatever it receives; it serves as the required result callback when
 * initializing a snapshot.
 */
package com.uc.compass.preheat;

import android.webkit.ValueCallback;

final class NoopIntegerCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object obj) {}
}
