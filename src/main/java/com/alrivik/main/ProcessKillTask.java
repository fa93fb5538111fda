/*
 * Kills the current process by passing its own pid to Process.killProcess.
 */
package com.alrivik.main;

import android.os.Process;

public final class ProcessKillTask implements Runnable {
    @Override
    public final void run() {
        Process.killProcess(Process.myPid());
    }
}
