/*
 * Base task that carries a key of type K, which may be null.
 */
package app.task2;

import io.reactivex.annotations.Nullable;

import task.BaseTask;

public abstract class KeyedTask<K, T> extends BaseTask<T> {
    final K key;

    protected KeyedTask(@Nullable K key) {
        this.key = key;
    }
}
