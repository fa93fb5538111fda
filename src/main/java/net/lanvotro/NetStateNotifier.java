/*
 * Fans network state changes out to listeners held either weakly or strongly, through a lazily
 * created process-wide instance. notifyNetStateChanged copies each list under its own lock and
 * calls the listeners outside it, so a listener may add or remove listeners during its callback
 * without disturbing the pass. Weakly held listeners are called before strongly held ones.
 */
package net.lanvotro;

import com.ucweb.common.util.network.NetworkUtil;

import appcontext.AppContextHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetStateNotifier {

    public interface NetStateListener {
        void onNetStateChanged(boolean p1, boolean p2);
    }

    NetStateNotifier(AccessMarker marker) {
        NetworkUtil.isNetworkConnected(AppContextHolder.getContext());
    }

    /**
     * Weak entries let a listener be collected without being removed; cleared entries are skipped
     * on notify and pruned by removeListener.
     */
    final private List<WeakReference<NetStateListener>> weakListeners = new ArrayList<>();
    /**
     * Strong entries keep their listeners alive until removeListener is called.
     */
    final private List<NetStateListener> listeners = new ArrayList<>();

    public static NetStateNotifier getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Arguments are passed through in the same order, so onNetStateChanged receives isMetered
     * first and isConnected second.
     */
    public void notifyNetStateChanged(boolean isMetered, boolean isConnected) {
        ArrayList<WeakReference<NetStateListener>> weakList = new ArrayList<>();
        synchronized (weakListeners) {
            weakList.addAll(weakListeners);
        }
        for (int i = 0, n = weakList.size(); i < n; i++) {
            WeakReference<NetStateListener> item = weakList.get(i);
            if (item == null) {
                continue;
            }
            NetStateListener listener = item.get();
            if (listener == null) {
                continue;
            }
            listener.onNetStateChanged(isMetered, isConnected);
        }

        ArrayList<NetStateListener> strongList = new ArrayList<>();
        synchronized (listeners) {
            strongList.addAll(listeners);
        }
        for (NetStateListener listener : strongList) {
            if (listener == null) {
                continue;
            }
            listener.onNetStateChanged(isMetered, isConnected);
        }

    }

    /**
     * Strong registration ignores a listener that is already present, but weak registration does
     * not check, so adding the same listener weakly twice calls it twice per change.
     */
    public void addListener(NetStateListener listener, boolean isWeak) {
        if (listener == null) {
            return;
        }
        if (isWeak) {
            synchronized (weakListeners) {
                weakListeners.add(new WeakReference<>(listener));
            }
        } else {
            synchronized (listeners) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }
    }

    /**
     * Removes the listener from both lists, dropping every already-cleared weak entry along the
     * way.
     */
    public void removeListener(NetStateListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (weakListeners) {
            Iterator<WeakReference<NetStateListener>> iterator = weakListeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<NetStateListener> reference = iterator.next();
                if ((reference == null) || (reference.get() == null) || (listener == reference.get())) {
                    iterator.remove();
                }
            }
        }
        synchronized (listeners) {
            Iterator<NetStateListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                NetStateListener stateListener = iterator.next();
                if ((stateListener == null) || (listener == stateListener)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance call, and class
     * initialization guards against concurrent creation.
     */
    static class InstanceHolder {
        static NetStateNotifier instance = new NetStateNotifier(
                null
        );
    }

    /**
     * Marker type of the constructor's parameter; InstanceHolder passes null.
     */
    static final class AccessMarker {
    }
}
