package message;

import android.util.SparseArray;

/**
 * The values that travel with a player message, each under an int key. Bundles are pooled:
 * {@link #obtain} takes one from the pool and {@link #recycle} clears it and puts it back, so a
 * recycled bundle must not be used again.
 */
public class MessageBundle {

    private static final int MAX_POOL_SIZE = 20;
    private static final Object sPoolLock = new Object();
    private static MessageBundle sPool;
    private static int sPoolSize;

    private final SparseArray<Object> mValues = new SparseArray<>();
    private MessageBundle mNext;
    private boolean mInPool;

    protected MessageBundle() {
    }

    public static MessageBundle obtain() {
        synchronized (sPoolLock) {
            if (sPool != null) {
                MessageBundle bundle = sPool;
                sPool = bundle.mNext;
                bundle.mNext = null;
                bundle.mInPool = false;
                sPoolSize--;
                return bundle;
            }
        }
        return new MessageBundle();
    }

    /**
     * The value of {@code bundle} under {@code key} when it is a {@code type}; else
     * {@code defaultValue} (also for a null bundle).
     */
    public static <T> T get(MessageBundle bundle, int key, Class<T> type, T defaultValue) {
        if (bundle == null) {
            return defaultValue;
        }
        Object value = bundle.get(key);
        if (type != null && type.isInstance(value)) {
            return type.cast(value);
        }
        return defaultValue;
    }

    /** Same as {@link #get(MessageBundle, int, Class, Object)}. */
    public static <T> T getOrDefault(MessageBundle bundle, int key, Class<T> type, T defaultValue) {
        return get(bundle, key, type, defaultValue);
    }

    /** Same as {@link #get(MessageBundle, int, Class, Object)}. */
    public static <T> T getAs(MessageBundle bundle, int key, Class<T> type, T defaultValue) {
        return get(bundle, key, type, defaultValue);
    }

    /** Same as {@link #get(MessageBundle, int, Class, Object)}. */
    public static <T> T getTyped(MessageBundle bundle, int key, Class<T> type, T defaultValue) {
        return get(bundle, key, type, defaultValue);
    }

    /** Same as {@link #get(MessageBundle, int, Class, Object)}. */
    public static <T> T getValue(MessageBundle bundle, int key, Class<T> type, T defaultValue) {
        return get(bundle, key, type, defaultValue);
    }

    /** A new bundle holding the values of {@code source}; an empty one for null. */
    public static MessageBundle copy(MessageBundle source) {
        MessageBundle bundle = obtain();
        if (source != null) {
            synchronized (source.mValues) {
                for (int i = 0; i < source.mValues.size(); i++) {
                    bundle.mValues.put(source.mValues.keyAt(i), source.mValues.valueAt(i));
                }
            }
        }
        return bundle;
    }

    public void put(int key, Object value) {
        synchronized (mValues) {
            mValues.put(key, value);
        }
    }

    public Object get(int key) {
        synchronized (mValues) {
            return mValues.get(key);
        }
    }

    public Object getValue(int key) {
        return get(key);
    }

    /** Whether a value is kept under {@code key} (a null value counts). */
    public boolean has(int key) {
        synchronized (mValues) {
            return mValues.indexOfKey(key) >= 0;
        }
    }

    /** Clears the bundle and returns it to the pool. */
    public void recycle() {
        synchronized (mValues) {
            mValues.clear();
        }
        synchronized (sPoolLock) {
            if (!mInPool && sPoolSize < MAX_POOL_SIZE) {
                mInPool = true;
                mNext = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }
}
