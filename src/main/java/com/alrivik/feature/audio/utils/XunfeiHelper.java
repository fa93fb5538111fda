package com.alrivik.feature.audio.utils;

import com.alrivik.feature.torravel.TorraVelLoader;
import com.uc.application.novel.readerbusiness.audio.TtsSpeakerHelper;

import java.util.Arrays;

/**
 * Loads the offline speech engine's native libraries (the so files TtsSpeakerHelper.nativeLibs
 * names) through TorraVelLoader, and preloads the default voice once the engine is loaded.
 * <p>
 * Stand-in for the outside speech engine's delivery: the tree gives no download url or checksum
 * of the engine build for this loader, so none is set. The engine loads when its so files are
 * installed under the loader's folder for "xunfei"; otherwise every load reports onLoadFail.
 */
public final class XunfeiHelper {

    private static final TorraVelLoader.LibInfo LIB_INFO = new TorraVelLoader.LibInfo(
            "xunfei", 0L, "", "", 0L, "", "",
            Arrays.asList(TtsSpeakerHelper.nativeLibs), null);

    private static final class Holder {
        static final XunfeiHelper INSTANCE = new XunfeiHelper();
    }

    private XunfeiHelper() {
    }

    public static XunfeiHelper getInstance() {
        return Holder.INSTANCE;
    }

    /** Loads the engine libraries; the callback, when given, hears the result. */
    public void loadLib(TorraVelLoader.LoadCallback callback) {
        TorraVelLoader.getInstance().loadLib(LIB_INFO, callback);
    }

    /** The folder that holds the engine's so files for this process. */
    public String getLibPath() {
        return TorraVelLoader.getInstance().getLibDir(LIB_INFO);
    }

    /**
     * Loads the engine and then starts the download of the default (first bundled) speaker's
     * voice resources.
     */
    public void preloadXunfeiDefaultRes() {
        loadLib(new TorraVelLoader.LoadCallback() {
            @Override
            public void onLoadSuccess() {
                TtsSpeakerHelper.refreshOfflineSpeakerState();
            }

            @Override
            public void onLoadFail(String errorCode) {
            }
        });
    }
}
