/*
 * Keeps a process-wide registry that maps an interface class to weakly held delegates, so
 * registering an object does not keep it alive. register wraps each delegate in a WeakDelegateRef
 * and adds it to that class's set, which keeps insertion order. getDelegates copies the still-live
 * targets into a new set. Both methods lock on the shared map, so threads see a consistent view.
 */
package delegate;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class DelegateRegistry {
    /**
     * Keyed by interface class. A cleared reference stays in its set, and an equal live reference
     * is never added twice.
     */
    private static final Map<Class, Set<WeakDelegateRef>> delegates = new HashMap();

    static {
        new HashMap();
    }

    public static <T extends Delegate> Set<T> getDelegates(Class<T> cls) {
        Set linkedHashSet;
        synchronized (delegates) {
            Set<WeakDelegateRef> set = delegates.get(cls);
            // Returns null rather than an empty set when nothing was registered for the class, so
            // callers must null-check. The result can still be empty if every target has been
            // collected.
            if (set == null || set.size() <= 0) {
                linkedHashSet = null;
            } else {
                linkedHashSet = new LinkedHashSet();
                for (WeakDelegateRef weakDelegateRef : set) {
                    // A collected target is skipped here but its reference is left in the stored
                    // set.
                    Delegate delegate = (Delegate) weakDelegateRef.get();
                    if (delegate != null) {
                        linkedHashSet.add(delegate);
                    }
                }
            }
        }
        return linkedHashSet;
    }

    /**
     * A null delegate or a null class throws IllegalArgumentException. A class's set is created
     * the first time something registers for it.
     */
    public static <T extends Delegate> void register(T delegate, Class<T> cls) {
        if (delegate == null) {
            throw new IllegalArgumentException("delegate is null..");
        } else if (cls != null) {
            synchronized (delegates) {
                Set<WeakDelegateRef> set = delegates.get(cls);
                WeakDelegateRef weakDelegateRef = new WeakDelegateRef(delegate);
                if (set == null) {
                    set = new LinkedHashSet();
                    delegates.put(cls, set);
                }
                // WeakDelegateRef equality means the same live object, so registering one object
                // twice keeps a single entry.
                if (!set.contains(weakDelegateRef)) {
                    set.add(weakDelegateRef);
                }
            }
        } else {
            throw new IllegalArgumentException("interface class is illegal..");
        }
    }
}
