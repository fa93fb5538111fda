/*
 * Keeps a list of unique elements and can queue changes while a batching flag is set, folding them
 * into the live list later. Package helpers expose the live items, flip the batching flag and
 * apply the queues; addUnique either changes the live list at once or queues into additions,
 * depending on that flag. Iteration always walks the live list only.
 */
package com.uc.application.novel.sdcard.view;

import java.util.Iterator;
import java.util.LinkedList;

public class BatchList<E> implements Iterable<E> {
    private LinkedList<E> items = new LinkedList<>();
    /**
     * When true, addUnique writes to additions and leaves items untouched until applyPending runs.
     */
    private boolean batching;
    /**
     * Elements to drop from items on the next applyPending.
     */
    private LinkedList<E> removals = new LinkedList<>();
    private LinkedList<E> additions = new LinkedList<>();

    static <E> LinkedList<E> getItems(BatchList<E> list) {
        return list.items;
    }

    static void setBatching(BatchList<?> list, boolean batching) {
        list.batching = batching;
    }

    // applies the removals and additions queued while batching
    static <E> void applyPending(BatchList<E> list) {
        LinkedList<E> additions = list.additions;
        LinkedList<E> removals = list.removals;
        LinkedList<E> items = list.items;
        // Removals run before additions, so an element queued in both ends up present; remove
        // drops only the first equal element.
        Iterator<E> removalIterator = removals.iterator();
        while (removalIterator.hasNext()) {
            items.remove(removalIterator.next());
        }
        Iterator<E> additionIterator = additions.iterator();
        while (additionIterator.hasNext()) {
            E addition = additionIterator.next();
            // An addition already in items is skipped, so a queued duplicate cannot slip in.
            if (!items.contains(addition)) {
                items.add(addition);
            }
        }
        // Emptying the queues stops a later apply from replaying them; the batching flag is left
        // as it was.
        removals.clear();
        additions.clear();
    }

    public void addUnique(E e) {
        synchronized (this) {
            if (this.batching) {
                // While batching, uniqueness is checked here only against queued additions; items
                // is checked again when the queue is applied.
                if (!this.additions.contains(e)) {
                    this.additions.add(e);
                }
            } else if (!this.items.contains(e)) {
                this.items.add(e);
            }
        }
    }

    @Override
    public Iterator<E> iterator() {
        // Elements queued while batching only show up here after applyPending.
        return this.items.iterator();
    }

    public interface Callback2<C> {
        void accept(C c);
    }
}
