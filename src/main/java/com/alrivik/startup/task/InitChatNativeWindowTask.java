package com.alrivik.startup.task;

import com.bririlin.launcher.task.StartUpTask;
import com.ucweb.common.util.msg.MessageDef;
import messaging.MessageBus;

public class InitChatNativeWindowTask extends StartUpTask {


    public InitChatNativeWindowTask(int typeBit) {
        super(typeBit, "InitChatNativeWindowTask");
    }

    @Override
    public Void execute() {
        // 预加载 chat
        MessageBus.getInstance().sendMessage(MessageDef.MSG_CHAT_NATIVE_PRELOAD);
        return null;
    }
}
