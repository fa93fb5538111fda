package com.alrivik.startup.task;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.feature.compass.CompassController;
import com.ucweb.common.util.thread.ThreadManager;
import fv2.KeyValueStore;

public class InitCompassTask extends StartUpTask {
    public InitCompassTask(int typeBit) {
        super(typeBit, "WebCompass");
    }

    private static void initCompass() {
        CompassController.getInstance().init();
    }

    @Override
    public Void execute() {
        boolean cms_init_on_other_thpool = KeyValueStore.getBoolean("cms_compass_init_on_other_thpool_enable", true);
        if (cms_init_on_other_thpool) {
            ThreadManager.runInBackground(InitCompassTask::initCompass);
        } else {
            initCompass();
        }
        return null;
    }
}
