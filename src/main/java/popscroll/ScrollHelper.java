package popscroll;

import com.alrivik.popwebview.PopWebViewTouchHandler;

import java.lang.ref.WeakReference;
import java.util.List;

import jsbridge.JsBridgeManager;
import popbridge.BaseJsApiHandler;

/**
 * Listens to the drags of a pop web layer for the page view bound to it: once the user drags the
 * layer down to its closed state, the page's pop handlers registered with the bridge are told the
 * pop closed, as when the page closes it itself.
 */
public class ScrollHelper implements PopWebViewTouchHandler.TouchListener {

    private final JsBridgeManager bridge;
    private WeakReference<Object> viewRef;

    public ScrollHelper(JsBridgeManager bridge) {
        this.bridge = bridge;
    }

    /** Binds the page view whose handlers hear of the layer's states; returns this listener. */
    public ScrollHelper bindView(Object view) {
        this.viewRef = view != null ? new WeakReference<>(view) : null;
        return this;
    }

    @Override
    public void onDragEnd(PopWebViewTouchHandler.TouchPoint[] points, @PopWebViewTouchHandler.ThresholdState int state) {
        if (state != PopWebViewTouchHandler.STATE_CLOSED) {
            return;
        }
        Object view = viewRef != null ? viewRef.get() : null;
        if (view == null || bridge == null) {
            return;
        }
        List<BaseJsApiHandler> handlers = bridge.getHandlers(view);
        for (int i = handlers.size() - 1; i >= 0; i--) {
            if (handlers.get(i).onPopClose()) {
                return;
            }
        }
    }
}
