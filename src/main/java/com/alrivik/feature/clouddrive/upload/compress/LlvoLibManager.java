/*
 * Keeps one shared manager for the LLVO library and a flag saying whether it is loaded.
 * loadLibrary asks TorraVelLoader to load libraryInfo with a callback that is given this manager,
 * and the flag changes only through setLoaded.
 */
package com.alrivik.feature.clouddrive.upload.compress;

import com.alrivik.feature.torravel.TorraVelLoader;

import java.util.Collections;

/**
 * <p> Description ： LLVO 视频压缩动态库的加载管理
 */
public class LlvoLibManager {

    private LlvoLibManager() {
    }

    /**
     * The holder's instance is created when this nested class is first used, giving every caller
     * the same manager.
     */
    static class InstanceHolder {
        static LlvoLibManager instance = new LlvoLibManager();
    }

    public static TorraVelLoader.LibraryInfo libraryInfo = new TorraVelLoader.LibraryInfo(
            "llvo",
            3270811L,
            "8d90ef9037ee1e9b11350817ccf05e65",
            "https://files.example/download/stfile/ddikhhhedehdffkb/llvo-armeabi-v7a-20220426114705-7z.zip",
            3516845L,
            "af78bf35d0a829f94ccecc6198aa15f6",
            "https://files.example/download/stfile/mmrtqqoqmnqmootl/llvo-arm64-v8a-20220426114705-7z.zip",
            Collections.singletonList("libLLVO.so"),
            null
    );

    /**
     * volatile so a value written by setLoaded on one thread is seen by isLoaded on other threads.
     */
    private volatile boolean loaded = false;

    // 供加载回调更新加载状态
    static void setLoaded(LlvoLibManager manager, boolean loaded) {
        manager.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadLibrary() {
        // Each call made while the flag is still false issues another load request.
        if (!loaded) {
            TorraVelLoader.Companion.getInstance().load(libraryInfo, new LlvoLibLoadCallback(this, null));
        }
    }
}
