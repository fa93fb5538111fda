package com.alrivik.startup.task;

import com.bririlin.launcher.task.IdleTask;
import fileconvert.ConvertManager;

public class InitFileManagerTask extends IdleTask {
    public InitFileManagerTask(int typeBit) {
        super(typeBit, "FileManager");
    }

    @Override
    public Void execute() {
        //添加转换结果监听器
        ConvertManager.getInstance().registerListener(false);
        return null;
    }
}
