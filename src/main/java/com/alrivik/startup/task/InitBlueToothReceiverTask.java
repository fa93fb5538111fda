package com.alrivik.startup.task;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.services.bluetooth.BlueToothReceiverHelper;
import appcontext.AppContextHolder;

public class InitBlueToothReceiverTask extends StartUpTask {
    public InitBlueToothReceiverTask(int typeBit) {
        super(typeBit, "BlueToothReceiver");
    }

    @Override
    public Void execute() {
        BlueToothReceiverHelper.getInstance().register(AppContextHolder.getContext());
        return null;
    }
}
