package observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import shelfcallback.ResultCallback;

/**
 * A set of observers of one type: each is added once, and {@link #dispatch} hands every observer
 * registered at that moment to the callback, in the order they were added.
 */
public final class ObserverList<T> {

    private final List<T> observers = new CopyOnWriteArrayList<>();

    public void add(T observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void remove(T observer) {
        observers.remove(observer);
    }

    public void dispatch(ResultCallback callback) {
        for (T observer : observers) {
            callback.onResult(observer);
        }
    }
}
