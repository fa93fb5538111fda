/*
 * Keeps the shown pop and its dismiss listener under the instance lock. show swaps both in and
 * tells the replaced pop's listener outside the lock; dismiss clears both only for the shown pop.
 */
package bottompop;

import com.alrivik.feature.homepage.popview.PopEntity;

/**
 * The home page's bottom-pop manager: the shown pop and how to close it.
 */
public class BottomPopViewManagerImpl implements BottomPopViewManager {

    private PopEntity current;
    private BottomPopDismissListener currentListener;

    @Override
    public synchronized boolean canShow(PopEntity popEntity) {
        if (popEntity == null) {
            return false;
        }
        // The same pop may show again, and a tie goes to the newcomer: shown 3 against new 3
        // passes, shown 5 against new 3 fails.
        return current == null || current.isSamePop(popEntity) || current.getPriority() <= popEntity.getPriority();
    }

    @Override
    public void show(BottomPopDismissListener listener, PopEntity popEntity) {
        if (popEntity == null) {
            return;
        }
        PopEntity replaced;
        BottomPopDismissListener replacedListener;
        synchronized (this) {
            replaced = current;
            replacedListener = currentListener;
            current = popEntity;
            currentListener = listener;
        }
        // Runs after the lock is released, so the listener never runs under it. There is no call
        // when the same listener or the same pop takes over.
        if (replaced != null && replacedListener != null && replacedListener != listener && !replaced.isSamePop(popEntity)) {
            replacedListener.onDismiss(replaced);
        }
    }

    @Override
    public synchronized void dismiss(PopEntity popEntity) {
        if (current != null && (current == popEntity || current.isSamePop(popEntity))) {
            current = null;
            currentListener = null;
        }
    }

    public synchronized PopEntity getCurrent() {
        return current;
    }
}
