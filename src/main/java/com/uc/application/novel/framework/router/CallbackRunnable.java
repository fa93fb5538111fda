/*
 * Wraps a Runnable so that running it with a null callback does nothing; ReaderSettingsSyncTask
 * posts its callback through it.
 */
package com.uc.application.novel.framework.router;

public final class CallbackRunnable implements Runnable {
    public final Runnable callback;
    public CallbackRunnable(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        Runnable callback = this.callback;
        if(callback != null) {
            callback.run();
        }
    }
}
