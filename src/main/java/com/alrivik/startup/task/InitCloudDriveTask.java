package com.alrivik.startup.task;

import com.bririlin.launcher.task.IdleTask;
import com.ucweb.common.util.msg.MessageDef;
import messaging.MessageBus;

/**
 * 该Task也当做空闲时加载资源使用
 */
public class InitCloudDriveTask extends IdleTask {
    public InitCloudDriveTask(int typeBit) {
        super(typeBit, "CloudDrive");
    }

    @Override
    public Void execute() {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_INIT_CLOUD_DRIVE_AFTER_STARTUP);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_INIT_PICTURE_EDITOR);
        return null;
    }
}
