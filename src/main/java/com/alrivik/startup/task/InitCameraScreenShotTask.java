package com.alrivik.startup.task;

import com.bririlin.launcher.task.IdleTask;
import com.ucweb.common.util.msg.MessageDef;
import messaging.MessageBus;

public class InitCameraScreenShotTask extends IdleTask {
    public InitCameraScreenShotTask(int typeBit) {
        super(typeBit, "InitCameraScreenShotTask");
    }


    @Override
    public Void execute() {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_CAMERA_OBSERVER_SCREEN_SHOT);
        return null;
    }
}
