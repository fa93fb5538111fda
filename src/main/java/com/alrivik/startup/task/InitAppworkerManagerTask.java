package com.alrivik.startup.task;

import com.bririlin.launcher.task.StartUpTask;
import com.ucweb.common.util.msg.MessageDef;
import elrator.AppWorkerHelper;
import messaging.MessageBus;

public class InitAppworkerManagerTask extends StartUpTask {
    public static final String TASK_NAME = "AppworkerManager";

    public InitAppworkerManagerTask(int typeBit) {
        super(typeBit, TASK_NAME);
    }

    private static void initFramework() {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_INIT_APP_WORKER_FRAMEWORK);
    }

    @Override
    public Void execute() {
        if (AppWorkerHelper.isEnabled()) {
            if (AppWorkerHelper.isReady()) {
                initFramework();
            } else {
                AppWorkerHelper.addReadyCallback(InitAppworkerManagerTask::initFramework);
            }
        } else {
            initFramework();
        }
        return null;
    }
}
