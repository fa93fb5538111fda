package com.alrivik.startup.task;

import com.bririlin.launcher.task.MainThreadTask;
import com.alrivik.config.ReleaseConfig;
import com.ucweb.common.util.thread.ThreadManager;
import logging.Logger2;
import fps.FpsRecorder;
import fps.FpsFrameTask;
import fps.FpsCheckTask;
import fps.FpsDumpTask;

/**
 * fps监控
 */

public class InitFPSMonitorTask extends MainThreadTask {
    public InitFPSMonitorTask(int typeBit) {
        super(typeBit, "FPSMonitor");
    }

    @Override
    public Void execute() {
        System.currentTimeMillis();

        if (ReleaseConfig.isDevRelease()) {
            Logger2.check(ThreadManager.isMainThread(), true, "start up fps monitor should run in main thread");
        }
        FpsRecorder.record("");
        FpsRecorder.record("");
        FpsRecorder.record("");

        ThreadManager.postDelayed(ThreadManager.THREAD_UI, new FpsFrameTask(), 3000L);
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, new FpsCheckTask(), 5000L);
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, new FpsDumpTask(), 10000L);
        return null;
    }
}
