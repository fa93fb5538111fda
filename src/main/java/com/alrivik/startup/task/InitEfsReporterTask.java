package com.alrivik.startup.task;

import com.bririlin.launcher.task.StartUpTask;
import efs.EfsReporter;

public class InitEfsReporterTask extends StartUpTask {
    public InitEfsReporterTask(int typeBit) {
        super(typeBit, "InitEfsReporterTask");
    }

    @Override
    public Void execute() {
        EfsReporter.init();
        return null;
    }
}
