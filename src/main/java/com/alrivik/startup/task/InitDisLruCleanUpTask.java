package com.alrivik.startup.task;

import com.bririlin.launcher.task.StartUpTask;
import cache.CacheManager;

public class InitDisLruCleanUpTask extends StartUpTask {
    public InitDisLruCleanUpTask(int typeBit) {
        super(typeBit, "InitCameraAlbum");
    }


    @Override
    public Void execute() {
        try {
            //清理冷启相机缓存
            CacheManager.getInstance().cleanUp();
        }catch (Throwable throwable) {
            // ignore
        }

        return null;
    }
}
