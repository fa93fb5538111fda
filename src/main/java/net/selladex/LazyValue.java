/*
 * Creates its value once, on the first get, using double-checked locking on a volatile field.
 * Arguments to later calls are ignored, but a null result is created again on the next call.
 */
package net.selladex;

public abstract class LazyValue<T> {
    private volatile T value;

    protected abstract T create(Object... args);

    public final T get(Object... args) {
        if (this.value == null) {
            synchronized (this) {
                if (this.value == null) {
                    this.value = create(args);
                }
            }
        }
        return this.value;
    }
}
