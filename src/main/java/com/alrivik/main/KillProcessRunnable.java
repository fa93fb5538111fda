/*
 * Runnable that ends the current Android process by killing its own process id when run.
 */
package com.alrivik.main;

import android.os.Process;

public final class KillProcessRunnable implements Runnable {

    public KillProcessRunnable() {
    }

    @Override
    public final void run() {
        Process.killProcess(Process.myPid());
    }
}
