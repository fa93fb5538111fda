/*
 * Every reference is registered on one ReferenceQueue, and size drains that queue to remove
 * cleared entries before counting, so indexes shift after pruning.
 */
package app.weakref;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 弱引用列表，当 runtime 进行 gc 时，如果一个对象除了弱引用，
 * 并无强链访问它，则认为它被 gc roots 不可达，gc 缺省将会回收这个对象。
 */
public class WeakList<E> {
    private List<WeakReference<E>> refs = null;
    private ReferenceQueue<Object> queue;

    public WeakList() {
        refs = new ArrayList<WeakReference<E>>();
        queue = new ReferenceQueue<Object>();
    }

    public boolean add(E e) {
        return refs.add(new WeakReference<E>(e, queue));
    }

    /**
     * Each c.size() call prunes c first; a referent already collected is added as a weak reference
     * to null. Returns whether c still has entries.
     */
    public boolean addAll(WeakList<? extends E> c) {
        for (int i = 0; i < c.size(); ++i) {
            add(c.get(i));
        }
        for (Reference<? extends Object> ref; (ref = c.queue.poll()) != null;) {
            c.refs.remove(ref);
        }
        return !c.refs.isEmpty();
    }

    /**
     * Returns null when the element has been collected since it was added.
     */
    public E get(int index) {
        return refs.get(index).get();
    }

    public int size() {
        Reference<?> ref;
        while ((ref = queue.poll()) != null) {
            refs.remove(ref);
        }
        return refs.size();
    }
}
