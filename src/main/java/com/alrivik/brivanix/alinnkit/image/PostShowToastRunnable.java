/*
 * Runnable that moves the ShowToastTask toast onto the UI thread, from whichever thread runs it.
 */
package com.alrivik.brivanix.alinnkit.image;

import com.ucweb.common.util.thread.ThreadManager;

public final class PostShowToastRunnable implements Runnable {

    @Override
    public final void run() {
        ThreadManager.runOnUiThread(new ShowToastTask());
    }
}
