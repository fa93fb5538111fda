/*
 * Holds one string and passes it to PlayerActivityBridge.shared.onSessionClosed when run.
 */
package com.alrivik.feature.player.activity;

public final class StringArgRunnable implements Runnable {

    public final String value;

    public StringArgRunnable(String value) {
        this.value = value;
    }

    @Override
    public final void run() {
        PlayerActivityBridge.shared.onSessionClosed(this.value);
    }
}
