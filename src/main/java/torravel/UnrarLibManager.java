/*
 * Single shared manager that asks TorraVelLoader to load the unrar native library, keeping a
 * volatile loaded flag that only a successful load callback sets to true.
 */
package torravel;

import com.uc.quark.filedownloader.model.Priority;
import com.alrivik.feature.torravel.TorraVelLoader;

import java.util.Arrays;
import java.util.List;

public class UnrarLibManager {
    private volatile boolean loaded = false;

    private static final List<String> SUPPORTED_LIBS = Arrays.asList(new String[]{"libunrar.so"});
    /**
     * Fixed descriptor handed to loadLibrary; the library file it lists comes from SUPPORTED_LIBS.
     */
    private static final TorraVelLoader.LibInfo UNRAR_LIB_INFO = new TorraVelLoader.LibInfo("unrar", 128867L, "e9bb95d61c3840f3ac43ea3afd0faba5", "https://libs.example/download/stfile/ww648y7xywx4wy57k/unrar-armeabi-v7a-20250422103244-7z.zip", 158862L, "da24f0135151259f38d564f4454ed7ca", "https://libs.example/download/stfile/xx648z7y3xy4xz57i/unrar-arm64-v8a-20250422103244-7z.zip", SUPPORTED_LIBS, null);

    private static class SingleInstanceHolder {

        static UnrarLibManager instance = new UnrarLibManager();
    }

    UnrarLibManager() {
    }

    static void setLoaded(UnrarLibManager loadUnrarLib, boolean b) {
        loadUnrarLib.loaded = b;
    }

    public static UnrarLibManager getInstance() {
        return SingleInstanceHolder.instance;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public void load(Priority priority) {
        // The flag turns true only when loading succeeds, so calls made before then, even while a
        // load is under way, each start another load request.
        if (!this.loaded) {
            TorraVelLoader.Companion.getInstance().loadLibrary(UNRAR_LIB_INFO, new TorraVelLoadCallback(this, null), priority);
        }
    }
}
