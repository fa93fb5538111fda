/*
 * Stand-in for the loader of the on-device neural-network kit's native runtime. The runtime ships
 * with the kit, which no public registry serves; the kit is itself a stand-in here (its face net
 * never prepares, see com.taobao.android.alinnkit.net.FaceDetectionNet). There is no runtime to
 * load, so every load reports failure to its callback and the face features stay off.
 */
package torravel;

import com.alrivik.feature.torravel.TorraVelLoader;
import com.uc.quark.filedownloader.model.Priority;

public final class AliNNLibLoader {

    private AliNNLibLoader() {
    }

    /** Reports at once, on the caller's thread, that the runtime could not be loaded. */
    public static void load(TorraVelLoader.LoadCallback callback, Priority priority) {
        if (callback != null) {
            callback.onLoadFail("alinn runtime not available");
        }
    }
}
