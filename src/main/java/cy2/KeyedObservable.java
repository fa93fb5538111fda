package cy2;

import io.reactivex.annotations.Nullable;

import xx2.l_2;

/**
 * Carries a key fixed at construction; the key may be null.
 */
public abstract class KeyedObservable<K, T> extends l_2<T> {

    final K key;

    protected KeyedObservable(@Nullable K key) {
        this.key = key;
    }

}
