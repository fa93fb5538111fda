/*
 * Wraps a delegate in a weak reference and caches its hash, so the wrapper stays usable in hash
 * sets after the target is collected. Equality checks the cached hash first and then target
 * identity.
 */
package delegate;

import java.lang.ref.WeakReference;

public class WeakDelegateRef<T extends Delegate> {
    private int hash;
    private WeakReference<Object> reference;

    WeakDelegateRef(Object obj) {
        // The hash is taken now because the target may already be gone when a set later rehashes
        // or looks this entry up.
        this.hash = obj.hashCode();
        this.reference = new WeakReference<>(obj);
    }

    public Object get() {
        WeakReference<Object> weakReference = this.reference;
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof WeakDelegateRef)) {
            return false;
        }
        WeakDelegateRef weakDelegateRef = (WeakDelegateRef) obj;
        // A cheap hash check comes first, since different hash codes cannot belong to the same
        // target.
        if (this.hash != weakDelegateRef.hash) {
            return false;
        }
        Object ownTarget = get();
        Object otherTarget = weakDelegateRef.get();
        // two cleared references are not considered equal
        return (ownTarget != null || otherTarget != null) && ownTarget == otherTarget;
    }

    @Override
    public int hashCode() {
        return this.hash;
    }
}
