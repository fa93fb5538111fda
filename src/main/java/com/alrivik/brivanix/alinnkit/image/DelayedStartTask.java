/*
 * Runnable that subscribes a PreloadMnnOnSuccess built with the stored algoName to
 * AppEnvironment.prepare(true).
 */
package com.alrivik.brivanix.alinnkit.image;

import appenv.AppEnvironment;

public final class DelayedStartTask implements Runnable {
    public final String algoName;

    public DelayedStartTask(String algoName) {
        this.algoName = algoName;
    }

    @Override
    public final void run() {
        AppEnvironment.prepare(true).subscribe(new PreloadMnnOnSuccess(this.algoName));
    }
}
