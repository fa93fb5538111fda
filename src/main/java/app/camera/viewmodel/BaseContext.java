package app.camera.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.StudyCameraWindowConfig;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * The shared context of one study camera window: its Android context, its window config, and
 * the view models and services of the window, one of each class. A view model is made on first
 * request: its constructor gets the context, the config, this context, or another view model of
 * the window (made the same way) for each of its parameters. Subclasses may register services
 * in {@link #serviceMap} ahead.
 */
public class BaseContext {

    protected final Context context;
    protected StudyCameraWindowConfig config;
    protected final Map<Class<?>, Object> serviceMap = new HashMap<>();

    public BaseContext(@NonNull Context context, @NonNull StudyCameraWindowConfig config) {
        this.context = context;
        this.config = config;
    }

    /** A new config for the window, e.g. when the camera is opened again with other params. */
    public void setConfig(@NonNull StudyCameraWindowConfig config) {
        this.config = config;
    }

    public Context getContext() {
        return context;
    }

    public StudyCameraWindowConfig getCameraConfig() {
        return config;
    }

    public StudyCameraWindowConfig getWindowConfig() {
        return config;
    }

    /** The stat parameters of the window (its config's extra parameters); a new map. */
    public Map<String, String> getStatParams() {
        Map<String, String> extra = config.getExtraParams();
        return extra != null ? new HashMap<>(extra) : new HashMap<>();
    }

    /** The window's view model or service of the class, made on first request. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getViewModel(@NonNull Class<T> cls) {
        Object existing = serviceMap.get(cls);
        if (existing != null) {
            return (T) existing;
        }
        T created = create(cls);
        serviceMap.put(cls, created);
        return created;
    }

    /** Same as {@link #getViewModel(Class)}: the window's component of the class. */
    public <T> T getComponent(@NonNull Class<T> cls) {
        return getViewModel(cls);
    }

    /** The window's config; the same as {@link #getCameraConfig()}. */
    public StudyCameraWindowConfig getConfig() {
        return getCameraConfig();
    }

    /** Same as {@link #getViewModel(Class)}. */
    public <T> T getVModel(@NonNull Class<T> cls) {
        return getViewModel(cls);
    }

    private <T> T create(Class<T> cls) {
        Exception failure = null;
        for (Constructor<?> constructor : cls.getConstructors()) {
            try {
                Class<?>[] types = constructor.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = argumentFor(cls, types[i]);
                }
                return cls.cast(constructor.newInstance(args));
            } catch (Exception e) {
                failure = e;
            }
        }
        throw new IllegalStateException("cannot make view model " + cls.getName(), failure);
    }

    private Object argumentFor(Class<?> owner, Class<?> type) {
        if (type.isInstance(context)) {
            return context;
        }
        if (type.isInstance(config)) {
            return config;
        }
        if (type.isInstance(this)) {
            return this;
        }
        if (type.isPrimitive() || type == owner || type == String.class) {
            throw new IllegalStateException("no value for " + type.getName() + " of " + owner.getName());
        }
        return getViewModel(type);
    }

    /** The window closes: its view models and services are dropped. */
    public void onDestroy() {
        synchronized (this) {
            serviceMap.clear();
        }
    }
}
