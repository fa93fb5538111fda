/*
 * Stand-in for the UPipe on-device inference SDK's native library loader. The SDK's libraries are
 * not available here: the loader is never ready and every load fails.
 */
package upipelib;

import com.alrivik.feature.torravel.TorraVelLoader;

public final class UPipeLibs {

    public static final TorraVelLoader.LibLoader LOADER = new TorraVelLoader.LibLoader() {
        @Override
        public boolean isLibReady() {
            return false;
        }

        @Override
        public void loadLib(TorraVelLoader.LoadCallback callback) {
            if (callback != null) {
                callback.onLoadFail("upipe unavailable");
            }
        }
    };

    private UPipeLibs() {
    }
}
