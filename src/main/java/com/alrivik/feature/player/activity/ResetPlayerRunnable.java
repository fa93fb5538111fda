/*
 * Calls PlayerActivityBridge.onAccountChanged when run; it holds no state.
 */
package com.alrivik.feature.player.activity;

public final class ResetPlayerRunnable implements Runnable {

    @Override
    public final void run() {
        PlayerActivityBridge.onAccountChanged();
    }
}
