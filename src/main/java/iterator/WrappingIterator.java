/*
 * Iterator that forwards hasNext and remove to a delegate and wraps each element returned by next
 * in a new ValueHolder.
 */
package iterator;

import java.util.Iterator;

/**
 * 一个迭代器，将另一个迭代器的每个元素包装为 ValueHolder 返回。
 *
 */
public class WrappingIterator<T> implements Iterator {
    private Iterator<T> delegate;

    public WrappingIterator(Iterator<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public Object next() {
        return new ValueHolder<>(delegate.next());
    }

    @Override
    public void remove() {
        // Removal goes to the delegate, so it follows that iterator's own rules.
        delegate.remove();
    }
}
