/*
 * Holds the current fold state in a static field and passes each change on to the JS bridge and to
 * weakly held listeners. FoldWindowLayoutConsumer pushes states in through setFoldState, and the
 * single instance comes from a holder class. A listener that is no longer strongly held elsewhere
 * stops being notified even without a removeListener call.
 */
package app.folding;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 折叠屏状态管理器，单例
 */
public class FoldStateManager {
    /**
     * Starts as fully folded until setFoldState is first called. Because it is static, it is
     * shared across the whole process.
     */
    private static int foldState = FoldStateListener.FOLD_STATE_FULLY_FOLDED;
    private final CopyOnWriteArrayList<WeakReference<FoldStateListener>> listeners = new CopyOnWriteArrayList<>();

    FoldStateManager(ConstructorMarker marker) {
    }

    public static FoldStateManager getInstance() {
        // The holder class is initialised on first use, so the JVM creates the instance exactly
        // once, even under concurrent calls.
        return FoldStateManager.InstanceHolder.getInstance();
    }
    
    /**
     * 添加监听
     */
    public void addListener(FoldStateListener listener) {
        // Duplicates are not checked, so adding the same listener twice makes it get notified
        // twice per change.
        if (listener != null) {
            WeakReference<FoldStateListener> weakReference = new WeakReference<FoldStateListener>(listener);
            this.listeners.add(weakReference);
        }
    }

    public int getFoldState() {
        return foldState;
    }

    /**
     * 移除监听
     */
    public void removeListener(FoldStateListener listener) {
        if (listener != null) {
            CopyOnWriteArrayList<WeakReference<FoldStateListener>> weakListeners = this.listeners;
            // The copy-on-write iterator works on a snapshot, so removing entries inside the loop
            // does not throw. Every live entry equal to the listener is removed, and cleared
            // references are skipped.
            Iterator<WeakReference<FoldStateListener>> iterator = weakListeners.iterator();

            while(true) {
                WeakReference mItem;
                do {
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }

                        mItem = (WeakReference<FoldStateListener>)iterator.next();
                    } while(mItem == null);
                } while(mItem.get() == null);

                if (((FoldStateListener)mItem.get()).equals(listener)) {
                    weakListeners.remove(mItem);
                }
            }
        }
    }

    /**
     * 设置当前折叠屏状态
     */
    public void setFoldState(int state) {
        foldState = state;
        // Failures while building or dispatching the JS event are swallowed, so the Java listeners
        // below are still notified.
        try {
            JSONObject data = new JSONObject();
            data.put("evtName", "folding_feature_state");
            data.put("foldState", state);
            com.uc.base.jssdk.JsEventDispatcher.getInstance().dispatchEvent("QKEVT_OnReceiveMessage", data);   // 通过jssdk通知
        } catch (Exception e) {
        }
        for (int i = 0; i < this.listeners.size(); ++i) {
            WeakReference<FoldStateListener> item = (WeakReference<FoldStateListener>) this.listeners.get(i);
            if (item != null && item.get() != null) {
                ((FoldStateListener)item.get()).onFoldStateChanged(foldState);
            }
        }
    }

    static class InstanceHolder {
        private static final FoldStateManager instance = new FoldStateManager(null);

        InstanceHolder() {
        }

        static FoldStateManager getInstance() {
            return instance;
        }
    }
}
