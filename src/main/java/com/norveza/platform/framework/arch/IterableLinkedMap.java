/*
 * Keeps non-null key-value pairs in a doubly linked list in insertion order, finding keys by a
 * linear equals scan. Every iterator it hands out is registered in a weak map of removal
 * listeners, and remove notifies each before unlinking a node, so iteration can continue across
 * removals. iterator() stops at the tail seen when it was created, while headIterator() follows
 * next links and also reaches later appends.
 */
package com.norveza.platform.framework.arch;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.WeakHashMap;

/**
 * 按插入顺序保存键值对的双向链表，迭代过程中支持删除元素。
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class IterableLinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {

    // 保存所有正在迭代并且需要感知链表删除操作的迭代器
    private WeakHashMap<RemovalListener<K, V>, Boolean> listeners = new WeakHashMap<>();
    // IterableLinkedMap实际是双向链表，其中的每个元素是一个Node2结构，Node2中保存插入的key-value键值对。
    //链表首元素
    Node2<K, V> head;
    //链表尾元素
    private Node2<K, V> tail;
    //链表长度
    private int size = 0;

    // 创建一个从链表头开始遍历的迭代器，并注册为删除监听者
    public IterableLinkedMap<K, V>.HeadIterator headIterator() {
        // The Boolean value is unused; the weak map serves as a set, so remove can reach this
        // iterator while a caller still holds it.
        HeadIterator eventIterator = new HeadIterator();
        listeners.put(eventIterator, false);
        return eventIterator;
    }

    // putIfAbsent：关键在于若key不存在，再执行插入操作
    public V putIfAbsent(@NonNull K key, @NonNull V v) {
        // 取出已经存在的node
        Node2<K, V> clipNode;
        // Linear scan from head; keys stay unique because an insert only happens when this finds
        // no match.
        for (clipNode = head; clipNode != null && !clipNode.key.equals(key); clipNode = clipNode.next)
            ;
        // An existing value is not replaced; since values are non-null, a null return means the
        // pair was inserted.
        if (clipNode != null) {
            // 返回已经存在的node节点的元素值value
            return clipNode.value;
        } else {
            // 若当前要插入的key不存在，则构造Node2节点，插入到链表尾部
            Node2<K, V> newClipNode = new Node2<>(key, v);
            ++size;
            if (tail == null) {
                head = newClipNode;
                tail = head;
            } else {
                tail.next = newClipNode;
                newClipNode.prev = tail;
                tail = newClipNode;
            }
            return null;
        }
    }

    // 删除key对应的节点，返回其value
    public V remove(@NonNull K key) {
        Node2<K, V> toRemove;
        for (toRemove = head; toRemove != null && !toRemove.key.equals(key); toRemove = toRemove.next)
            ;
        if (toRemove == null) {
            return null;
        } else {
            --size;
            // 遍历注册的迭代器对象并通知删除事件
            if (!listeners.isEmpty()) {
                for (RemovalListener<K, V> iter : listeners.keySet()) {
                    iter.onNodeRemoved(toRemove);
                }
            }

            if (toRemove.prev != null) {
                toRemove.prev.next = toRemove.next;
            } else {
                head = toRemove.next;
            }

            if (toRemove.next != null) {
                toRemove.next.prev = toRemove.prev;
            } else {
                tail = toRemove.prev;
            }

            toRemove.next = null;
            toRemove.prev = null;
            return toRemove.value;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof IterableLinkedMap)) {
            return false;
        } else {
            IterableLinkedMap that = (IterableLinkedMap) obj;
            // Equal sizes are required, then entries are compared pairwise in order, so the same
            // pairs in a different order are not equal; both iterators are also registered as
            // listeners.
            if (this.size != that.size) {
                return false;
            } else {
                Iterator iterator = this.iterator();
                Iterator thatIterator = that.iterator();

                while (true) {
                    while (iterator.hasNext() && thatIterator.hasNext()) {
                        Entry<K, V> entry1 = (Entry) iterator.next();
                        Object entry2 = thatIterator.next();
                        if ((entry1 != null || entry2 == null) && (entry1 == null || entry1.equals(entry2))) {
                        } else {
                            return false;
                        }
                    }

                    return !iterator.hasNext() && !thatIterator.hasNext();
                }
            }
        }
    }

    @Override
    public int hashCode() {
        // Sums the entry hashes, so the result does not depend on order even though equals does;
        // equal maps still hash alike.
        int h = 0;
        Iterator<Map.Entry<K, V>> i = this.iterator();
        while (i.hasNext()) {
            h += i.next().hashCode();
        }
        return h;
    }

    @NonNull
    @Override
    public Iterator<Entry<K, V>> iterator() {
        // The tail at this moment becomes the end bound: for A, B and then a later putIfAbsent of
        // C, this iterator yields A and B only.
        Node2<K, V> s = head;
        Node2<K, V> e = tail;
        ListIterator2<K, V> it = new AscendingIterator();
        it.end = e;
        it.nextNode = s;
        listeners.put(it, false);
        return it;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append('[');
        Iterator<Entry<K, V>> i = iterator();
        while (i.hasNext()) {
            Entry<K, V> entry = i.next();
            b.append(entry.toString());
            if (i.hasNext()) {
                b.append(", ");
            }
        }
        b.append(']');
        return b.toString();
    }

    // IterableLinkedMap中的每个元素是一个Node2节点结构
    static class Node2<K, V> implements Entry<K, V> {
        @NonNull
        final K key;
        @NonNull
        final V value;
        Node2<K, V> next;
        Node2<K, V> prev;

        Node2(@NonNull K key, @NonNull V value) {
            this.key = key;
            this.value = value;
        }

        @NonNull
        @Override
        public K getKey() {
            return key;
        }

        @NonNull
        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V s) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (!(obj instanceof IterableLinkedMap.Node2)) {
                return false;
            }

            Node2 that = (Node2) obj;
            return key.equals(that.key) && value.equals(that.value);
        }

        @Override
        public int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }

    /**
     * Forward iterator from nextNode up to end inclusive; end is fixed when iteration starts and
     * moves back only when its node is removed.
     */
    private abstract static class ListIterator2<K, V> implements Iterator<Entry<K, V>>, IterableLinkedMap.RemovalListener<K, V> {
        // 一旦没有数据的话，这个nextNode为null，end也为null
        // 即：如果nextNode和end都不为null，说明数据集中至少包含了一个元素
        Node2<K, V> nextNode;
        Node2<K, V> end;

        @Override
        public void onNodeRemoved(@NonNull Node2<K, V> node) {
            // The last node still to be visited was removed, so iteration ends; the checks below
            // then see null fields and do nothing.
            if (end == node && node == nextNode) {
                nextNode = null;
                end = null;
            }

            // For A, B, C with end at C, removing C moves end to B, so iteration stops at B.
            if (end == node) {
                end = end.prev;
            }

            if (nextNode == node) {
                // The pending node was removed before being visited: with A, B, C, nextNode at B
                // and end at C, removing B moves nextNode to C.
                nextNode = nextNode != end && end != null ? nextNode.next : null;
            }

        }

        @Override
        public boolean hasNext() {
            return nextNode != null;
        }

        @Override
        public Entry<K, V> next() {
            Node2<K, V> tmp = nextNode;
            // 到达end或end为空时迭代结束
            nextNode = tmp != end && end != null ? tmp.next : null;
            return tmp;
        }
    }

    // 创建一个HeadIterator，可以正序读取链表
    class HeadIterator implements Iterator<Entry<K, V>>, RemovalListener<K, V> {
        // 当前待遍历的Node结构
        private Node2<K, V> current;
        // 表明当前HeadIterator是否尚未开始遍历
        private boolean notStarted = true;

        HeadIterator() {
        }

        // 若当前元素被删除了，需要使用prev指向的元素，但该元素可能为null，此时迭代重新从链表头开始。
        // 不能直接使用current.next，因为current结构已经被删除，next指向的元素已经失效，对遍历会产生影响。
        @Override
        public void onNodeRemoved(@NonNull Node2<K, V> node) {
            // Removing the head leaves prev null, so notStarted resets and next restarts at the
            // new head. For A, B, C with current at B, removing B sets current to A, and next then
            // returns A.next, which is C.
            if (node == current) {
                current = current.prev;
                notStarted = current == null;
            }
        }

        @Override
        public boolean hasNext() {
            if (notStarted) {
                return head != null;
            }
            // 若当前元素current非空，并且current元素的next结构非空的话，说明此时处于链表中间某个元素位置
            return current != null && current.next != null;
        }

        @Override
        public Entry<K, V> next() {
            if (notStarted) {
                notStarted = false;
                current = head;
            } else {
                // There is no end bound here, so nodes appended during iteration are reached
                // through next.
                current = current != null ? current.next : null;
            }
            return current;
        }
    }

    static class AscendingIterator<K, V> extends ListIterator2<K, V> {

        public AscendingIterator() {
        }
    }

    interface RemovalListener<K, V> {

        /**
         * Called by remove while the node is still linked, so prev and next are valid inside the
         * callback.
         */
        void onNodeRemoved(@NonNull Node2<K, V> entry);
    }
}
