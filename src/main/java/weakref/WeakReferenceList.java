/*
 * Keeps weakly held elements in an indexed list. Every reference is registered with one
 * ReferenceQueue. indexOf and size first drain that queue and remove the cleared references. get
 * does not drain, returns null for a collected element, and its indices shift after a later drain.
 */
package weakref;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WeakReferenceList<E>
{
    private List<WeakReference<E>> references = null;
    private ReferenceQueue<Object> referenceQueue = new ReferenceQueue<>();

    public WeakReferenceList()
    {
        references = new ArrayList<>();
    }

    public boolean add(E e)
    {
        return references.add(new WeakReference<>(e, referenceQueue));
    }

    public E get(int i)
    {
        return references.get(i).get();
    }

    public int indexOf(Object e)
    {
        // drop entries whose referents were collected
        while (true)
        {
            Reference<? extends Object> clear = referenceQueue.poll();
            if (clear == null) {
                break;
            }
            // List.remove(Object) uses equals, which for WeakReference is identity, so only the
            // queued reference itself is removed.
            references.remove(clear);
        }
        List<WeakReference<E>> list = references;
        // A null search value never matches, because null is also what a cleared reference
        // returns.
        if (list.isEmpty() || e == null) {
            return -1;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            // Matching is by identity, so an equal but distinct object is not found; for an
            // element added twice, only the first entry is found and removed.
            if (list.get(i).get() == e) {
                return i;
            }
        }
        return -1;
    }

    public boolean remove(Object e)
    {
        int indexOf = indexOf(e);
        if (indexOf >= 0) {
            references.remove(indexOf);
            return true;
        }
        return false;
    }

    public int size()
    {
        while (true)
        {
            Reference<? extends Object> poll = referenceQueue.poll();
            if (poll == null) {
                break;
            }
            references.remove(poll);
        }
        return references.size();
    }
}
