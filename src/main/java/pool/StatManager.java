package pool;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The monitor's object pool: obtain gives a recycled object of the class (or a new one made with
 * its no-argument constructor) filled with the parameters; recycle cleans an object and keeps it
 * for the next obtain, up to {@link #MAX_PER_CLASS} per class.
 */
public final class StatManager {

    static final int MAX_PER_CLASS = 20;

    private static final StatManager INSTANCE = new StatManager();

    private final Map<Class<?>, LinkedList<Object>> pools = new HashMap<>();

    private StatManager() {
    }

    public static StatManager getInstance() {
        return INSTANCE;
    }

    /** An object of the class filled with params; null when the class cannot be made. */
    public <T> T obtain(Class<T> clazz, Object... params) {
        if (clazz == null) {
            return null;
        }
        Object pooled = null;
        synchronized (pools) {
            LinkedList<Object> pool = pools.get(clazz);
            if (pool != null && !pool.isEmpty()) {
                pooled = pool.removeFirst();
            }
        }
        T object;
        if (pooled != null) {
            object = clazz.cast(pooled);
        } else {
            try {
                java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                object = constructor.newInstance();
            } catch (ReflectiveOperationException | RuntimeException e) {
                return null;
            }
        }
        if (object instanceof Resettable) {
            ((Resettable) object).fill(params);
        }
        return object;
    }

    /** Cleans the object and keeps it for reuse; the same object is never kept twice. */
    public void recycle(Object object) {
        if (object == null) {
            return;
        }
        if (object instanceof Resettable) {
            ((Resettable) object).clean();
        }
        synchronized (pools) {
            LinkedList<Object> pool = pools.get(object.getClass());
            if (pool == null) {
                pool = new LinkedList<>();
                pools.put(object.getClass(), pool);
            }
            if (pool.size() < MAX_PER_CLASS && !containsSame(pool, object)) {
                pool.addLast(object);
            }
        }
    }

    private static boolean containsSame(LinkedList<Object> pool, Object object) {
        for (Object o : pool) {
            if (o == object) {
                return true;
            }
        }
        return false;
    }
}
