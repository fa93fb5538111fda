package com.alrivik.startup.task;

import com.bririlin.launcher.task.StartUpTask;
import com.uc.webview.export.multiprocess.PreStartup;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.startup.StartupCallback;
import com.alrivik.startup.trace.ActivePromotionTrace;
import com.alrivik.webcore.WebCoreManager;
import appcontext.AppContextHolder;
import webcoreconfig.WebCoreSettings;

public class InitExtractWebCoreTask extends StartUpTask {
    private static final String TAG = "InitExtractWebCoreTask";

    public InitExtractWebCoreTask(int typeBit) {
        super(typeBit, TAG);
    }

    @Override
    public Void execute() {
        if (StartupCallback.getIntentType() != StartupCallback.StartupIntentType.NONE || RuntimeSettings.sIntentParsing || WebCoreSettings.getInstance().isExtractEnabled()) {
            PreStartup.startup(AppContextHolder.getApplicationContext());
        }

        //内核展开是在后台做的
        if (WebCoreSettings.getInstance().isExtractEnabled()) {
            ActivePromotionTrace.onWebCoreExtractStart(System.currentTimeMillis());
            WebCoreManager.getInstance().extractCore();
            ActivePromotionTrace.onWebCoreExtractEnd(System.currentTimeMillis());
        }
        return null;
    }
}
