package utils;

/**
 * Holds one lazily made instance: {@link #create} runs on the first {@link #get} (again after a
 * null result or a {@link #clear}), and later calls return the same instance.
 */
public abstract class Singleton<T> {

    private volatile T instance;

    protected abstract T create(Object... params);

    /** The instance, made with these params if there is none yet; later params are ignored. */
    public final T get(Object... params) {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = create(params);
                }
            }
        }
        return instance;
    }

    /** Drops the instance, so the next {@link #get} makes a new one. */
    public final void clear() {
        synchronized (this) {
            instance = null;
        }
    }
}
