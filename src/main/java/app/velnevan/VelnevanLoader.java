/*
 * Lazily created singleton that makes sure the velnevan2 native library is downloaded, then
 * initializes VelnevanManager from it and passes the same path to EnhanceManager on success.
 * ensureLibrary only starts a download. initVelnevan tries init from the library directory and, if
 * that fails, starts a download whose success callback retries init.
 */
package app.velnevan;

import androidx.annotation.Nullable;

import com.uc.mirror.enhance.EnhanceManager;
import com.uc.velnevan2.VelnevanManager;
import com.alrivik.feature.torravel.TorraVelLoader;
import com.alrivik.feature.video.proj.ProjLog;

import java.io.File;
import java.util.Collections;

public class VelnevanLoader {

    /**
     * Describes the velnevan2 download for both ABIs. The listed library name must match the file
     * name that initVelnevan loads.
     */
    private static final TorraVelLoader.LibInfo libInfo = new TorraVelLoader.LibInfo("velnevan2",
            324857L,
            "9cc78aee542b847757d457230c1cd9f2",
            "https://cdn.example/download/stfile/rrxwt9uyyrsvrtswk/velnevan2-armeabi-v7a-1023.zip", 441415L,
            "bdac4f47874845e3a01732c150fb74cc", "https://cdn.example/download/stfile/qqwvsztxwqruqsrvd/velnevan2-arm64-v8a-1023.zip",
            Collections.singletonList("libvturbo2.so"), null
    );

    private boolean initialized = false;

    private VelnevanLoader() {
    }

    /**
     * The holder class defers construction to the first getInstance. JVM class initialization
     * makes it happen once.
     */
    private static class InstanceHolder {
        private static final VelnevanLoader INSTANCE = new VelnevanLoader();
    }

    public static VelnevanLoader getInstance() {
        return VelnevanLoader.InstanceHolder.INSTANCE;
    }

    public void ensureLibrary() {
        // loadLib gets no callback here, so completion is not reported to this class.
        if (!(TorraVelLoader.Companion.getInstance().isLibReady(libInfo))) {
            TorraVelLoader.Companion.getInstance().loadLib(libInfo, null);
        }
    }

    public boolean initVelnevan() {
        // Once init succeeds, later calls return true without touching the library again. After a
        // failure, each call tries again.
        if (!initialized) {
            final String libPath = TorraVelLoader.Companion.getInstance().getLibDir(libInfo) + File.separator + "libvturbo2.so";
            initialized = VelnevanManager.getInstance().init(libPath);
            if (initialized) {
                EnhanceManager.getInstance().setVelnevanLibPath(libPath);
            } else {
                ProjLog.w("VideoProjProxyManager", "VelnevanManager init failed, lib:" + libPath);
                // initVelnevan returns false right away on this path. initialized may become true
                // later from the callback, and a later call then sees it.
                TorraVelLoader.Companion.getInstance().loadLib(libInfo, new TorraVelLoader.LoadCallback() {
                    @Override
                    public void onLoadFail(@Nullable String errorCode) {
                        ProjLog.w("VideoProjProxyManager", "VelnevanManager init download lib failed:" + libPath + " error:" + errorCode);
                    }

                    @Override
                    public void onLoadSuccess() {
                        ProjLog.w("VideoProjProxyManager", "VelnevanManager init download lib success:" + libPath);
                        initialized = VelnevanManager.getInstance().init(libPath);
                        if (initialized) {
                            EnhanceManager.getInstance().setVelnevanLibPath(libPath);
                        }
                    }
                });
            }
        }
        return initialized;
    }


}
