package com.alrivik.startup.task;

import com.bririlin.launcher.task.MainThreadTask;
import com.alrivik.config.SoftInfo;
import com.alrivik.startup.StartUpBenchmark;
import com.uc.sdk.cms.core.CMSInitializer;
import appcontext.AppContextHolder;

/**
 * context相关初始化
 */

public class InitContextTask extends MainThreadTask {

    public InitContextTask(int typeBit) {
        super(typeBit, "InitContext");
    }

    @Override
    public Void execute() {
        StartUpBenchmark.mark("");

        //context初始化
        StartUpBenchmark.mark("");
        CMSInitializer.init(AppContextHolder.getApplicationContext(), SoftInfo.getVersionName(), SoftInfo.getSubVersion());
        StartUpBenchmark.mark("");
        
        return null;
    }
}
