/*
 * A Runnable that calls CloseAnimationEnd.reset each time it runs and keeps no state of its own.
 */
package com.alrivik.feature.flutter;

import com.alrivik.ui.base.environment.windowmanager.CloseAnimationEnd;

public final class WindowResetTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        CloseAnimationEnd.reset();
    }
}
