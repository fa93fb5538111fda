/*
 * Keeps up to maxSize released items for reuse and hands them back last in, first out. Both
 * methods synchronize on the pool, so callers on different threads do not interleave list changes.
 */
package com.norveza.platform.widgets.viewpager;

import java.util.ArrayList;

/**
 * View的缓存池，有上限
 */
public class ViewPool<T> {

    private ArrayList<T> items = new ArrayList<T>();
    private final int maxSize;

    public ViewPool(final int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Obtain a View from the pool
     */
    public synchronized T acquire() {
        while (items.size() > 0) {
            // Takes items from the end of the list and skips any null until it finds an item or
            // the list is empty.
            final T item = items.remove(items.size() - 1);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    public synchronized void release(final T item) {
        if (item != null) {
            // When the pool is full, the most recently released item is dropped to make room for
            // the new one, so for a positive maxSize the list never grows past it.
            if (items.size() >= maxSize) {
                // 超过最大缓存,移除最后一个
                items.remove(items.size() - 1);
            }
            items.add(item);
        }
    }
}
