/*
 * Relays CameraMainLifecycle callbacks to registered StudyCameraLifecycleListener objects:
 * onCreate becomes onCreate2, onActive becomes onResume3, onInactive becomes onPause, and
 * onDestroy becomes onStop4 followed by dropping all listeners. Listeners are held through weak
 * references, so the hub does not keep them alive. A listener that is garbage collected is removed
 * the next time a callback is relayed.
 */
package app.camera.viewmodel;

import androidx.core.util.Consumer;

import com.alrivik.feature.study.main.CameraMainLifecycle;

import app.study.camera2.StudyCameraLifecycleListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ObserverHub implements CameraMainLifecycle {
    private final List<WeakReference<StudyCameraLifecycleListener>> observers = new ArrayList<>();

    // Calls the consumer for every live listener and drops the collected ones.
    private void notifyObservers(Consumer<StudyCameraLifecycleListener> consumer) {
        Iterator<WeakReference<StudyCameraLifecycleListener>> iterator = observers.iterator();
        while (iterator.hasNext()) {
            WeakReference<StudyCameraLifecycleListener> weakReference = iterator.next();
            StudyCameraLifecycleListener listener = weakReference.get();
            if (listener == null) {
                iterator.remove();
            } else {
                consumer.accept(listener);
            }
        }
    }

    @Override
    public synchronized void onInactive() {
        notifyObservers(StudyCameraLifecycleListener::onPause);
    }

    /**
     * Adding the same listener twice stores two references, so it is called twice per callback.
     */
    public void addObserver(StudyCameraLifecycleListener observer) {
        observers.add(new WeakReference<>(observer));
    }

    /**
     * Compares by identity and removes every matching entry, duplicates included; passing null
     * removes the entries whose listener was already collected.
     */
    public void removeObserver(StudyCameraLifecycleListener observer) {
        Iterator<WeakReference<StudyCameraLifecycleListener>> iterator = observers.iterator();
        while (iterator.hasNext()) {
            WeakReference<StudyCameraLifecycleListener> weakReference = iterator.next();
            StudyCameraLifecycleListener listener = weakReference.get();
            if (listener == observer) {
                iterator.remove();
            }
        }
    }

    @Override
    public synchronized void onDestroy() {
        notifyObservers(StudyCameraLifecycleListener::onStop4);
        observers.clear();
    }

    @Override
    public synchronized void onActive() {
        notifyObservers(StudyCameraLifecycleListener::onResume3);
    }

    @Override
    public synchronized void onCreate() {
        notifyObservers(StudyCameraLifecycleListener::onCreate2);
    }

}
