package com.alrivik.startup.task;

import com.bririlin.launcher.task.StartUpTask;
import com.uc.util.base.thread.ThreadManager;
import com.uc.util.base.thread.ThreadPoolManager;
import com.alrivik.cms.CMSInitManager;
import com.alrivik.util.AppContextProvider;
import appstate.AppStatusHelper;

public class InitCmsTask extends StartUpTask {
    public InitCmsTask(int typeBit) {
        super(typeBit, "");
    }

    private static void initCmsOnMain() {
        CMSInitManager.getInstance().init(AppContextProvider.getApplication());
    }

    private static void startCmsThread() {
        ThreadManager.execute(InitCmsTask::initCmsOnMain);
    }

    private static void initCmsAfterDelay() {
        CMSInitManager.getInstance().init(AppContextProvider.getApplication());
    }

    @Override
    public Void execute() {
        if (AppStatusHelper.isFirstStart()) {
            ThreadPoolManager.getInstance().postDelayed(InitCmsTask::startCmsThread, 100);
        } else {
            ThreadManager.execute(InitCmsTask::initCmsAfterDelay);
        }
        return null;
    }
}
