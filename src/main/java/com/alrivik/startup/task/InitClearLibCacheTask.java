package com.alrivik.startup.task;

import com.bririlin.launcher.task.IdleTask;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.torravel.TorraVelLoader;
import app.camera.contract.StatEvent;
import app.files.FileUtils2;
import libloader.LibFileFilter;
import appcontext.AppContextHolder;

import java.io.File;
import java.util.HashMap;

/**
 * 清理旧版本遗留在缓存目录中的动态库
 */
public class InitClearLibCacheTask extends IdleTask {

    private static final String TAG = "ClearLibCacheTask";

    public InitClearLibCacheTask(int typeBit) {
        super(typeBit, TAG);
    }

    @Override
    public Void execute() {
        TorraVelLoader.Companion.getInstance().getClass();
        try {
            File dyCacheRootDir = new File(
                    AppContextHolder.getApplicationContext()
                            .getCacheDir().getAbsolutePath() + File.separator + "dy_lib");
            if (!dyCacheRootDir.exists() || !dyCacheRootDir.isDirectory()) {
                return null;
            }
            File[] files = dyCacheRootDir.listFiles(new LibFileFilter());
            if (files != null && files.length != 0) {
                for (File file : files) {
                    FileUtils2.deleteRecursively(file);
                }
                int deletedCount = files.length;
                HashMap<String, String> args = new HashMap<>();
                args.put("del_count", String.valueOf(deletedCount));
                StatAgent.onEvent(19999,
                        StatEvent.ofBasic("Page_unknown", "quark_dy_lib_del_cache", "dylib"),
                        args);
                ULog.i("TorraVelLoader", "clear redundant old lib cache, delete count=" + files.length);
            }
        } catch (Throwable e) {
            // ignore
        }
        return null;
    }
}
