package com.alrivik.startup.task;

import com.bririlin.launcher.task.IdleTask;
import com.ucweb.common.util.msg.MessageDef;
import messaging.MessageBus;
import appstate.AppStatusHelper;

public class InitAppUpgradeTask extends IdleTask {
    public InitAppUpgradeTask(int typeBit) {
        super(typeBit, "AppUpgrade");
    }

    @Override
    public Void execute() {
        if (!AppStatusHelper.isFirstStart() && !AppStatusHelper.isVersionUpgraded()) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_UPGRADE_AUTO);
        }
        return null;
    }
}
