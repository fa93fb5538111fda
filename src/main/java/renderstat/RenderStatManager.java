package renderstat;

import com.alrivik.feature.flutter.FlutterRenderListener;

import java.lang.ref.WeakReference;

/**
 * Knows the render listener of the Flutter page now on show, set when a page's view wrapper
 * shows or starts rendering. It is held weakly, so a closed page is not kept alive.
 */
public final class RenderStatManager {
    private static final RenderStatManager INSTANCE = new RenderStatManager();

    private WeakReference<FlutterRenderListener> current = new WeakReference<>(null);

    private RenderStatManager() {
    }

    public static RenderStatManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setCurrent(FlutterRenderListener listener) {
        current = new WeakReference<>(listener);
    }
}
