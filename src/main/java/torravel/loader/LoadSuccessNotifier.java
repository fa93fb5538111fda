/*
 * Runnable that calls onLoadSuccess on the stored listener each time it runs; with a null
 * listener, run does nothing.
 */
package torravel.loader;

import com.alrivik.feature.torravel.TorraVelLoader;

final public class LoadSuccessNotifier implements Runnable {

    public final TorraVelLoader.LoadListener listener;

    public LoadSuccessNotifier(TorraVelLoader.LoadListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        TorraVelLoader.LoadListener listener = this.listener;
        if (listener != null) {
            listener.onLoadSuccess();
        }
    }
}
