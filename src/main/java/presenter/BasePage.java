package presenter;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import disposable.Disposable;

/**
 * A page of the platform (the circle pages) on its host activity. Its parts (BasePresenter)
 * register for the page's events by event class; an event posted to the page reaches the listeners
 * of its class until their registration is disposed.
 */
public class BasePage {

    private final Activity hostActivity;
    private final Map<Class<?>, List<AppRuntime.AppRuntimeHolder>> listeners = new HashMap<>();

    public BasePage(@NonNull Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    public Activity getActivity() {
        return hostActivity;
    }

    public Context getContext() {
        return hostActivity;
    }

    /** Registers the listener for events of the class; dispose the result to unregister. */
    public Disposable registerEvent(@NonNull Class<?> eventClass, @NonNull AppRuntime.AppRuntimeHolder listener) {
        synchronized (listeners) {
            List<AppRuntime.AppRuntimeHolder> list = listeners.get(eventClass);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(eventClass, list);
            }
            list.add(listener);
        }
        return new Disposable() {
            private volatile boolean disposed;

            @Override
            public void dispose() {
                if (disposed) {
                    return;
                }
                disposed = true;
                synchronized (listeners) {
                    List<AppRuntime.AppRuntimeHolder> list = listeners.get(eventClass);
                    if (list != null) {
                        list.remove(listener);
                    }
                }
            }

            @Override
            public boolean isDisposed() {
                return disposed;
            }
        };
    }

    /** Hands the event to the listeners registered for its class. */
    public void postEvent(@NonNull Object event) {
        List<AppRuntime.AppRuntimeHolder> targets;
        synchronized (listeners) {
            List<AppRuntime.AppRuntimeHolder> list = listeners.get(event.getClass());
            targets = list != null ? new ArrayList<>(list) : new ArrayList<>();
        }
        for (AppRuntime.AppRuntimeHolder target : targets) {
            target.onEvent(event);
        }
    }
}
