/*
 * Runnable that reports a load failure to the stored listener with the fixed message
 * "installNativeLibraryPath fail"; with a null listener, run does nothing.
 */
package torravel.loader;

import com.alrivik.feature.torravel.TorraVelLoader;

final public class LoadFailNotifier implements Runnable {

    public final TorraVelLoader.LoadListener listener;

    public LoadFailNotifier (TorraVelLoader.LoadListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        TorraVelLoader.LoadListener listener = this.listener;
        if (listener != null) {
            listener.onLoadFail("installNativeLibraryPath fail");
        }
    }
}
