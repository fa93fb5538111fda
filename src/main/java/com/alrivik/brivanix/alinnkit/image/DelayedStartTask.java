package com.alrivik.brivanix.alinnkit.image;

import appenv.AppEnvironment;

public final class DelayedStartTask implements Runnable {
    public final String f$0;

    public DelayedStartTask(String str) {
        this.f$0 = str;
    }

    @Override
    public final void run() {
        AppEnvironment.prepare(true).subscribe(new PreloadMnnOnSuccess(this.f$0));
    }
}
