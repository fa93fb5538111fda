package pool;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * A pool of pre-built items that follows a lifecycle (see {@link ObjectPool}): it is set up with
 * its factory, size and auto-fill flag, bound to a lifecycle owner, filled, and items are taken
 * from it. The lifecycle callbacks keep DefaultLifecycleObserver's bodies unless the pool overrides
 * them.
 */
public interface ItemLifecycleObserver<ITEM> extends DefaultLifecycleObserver {

    ItemLifecycleObserver<ITEM> setFactory(ItemFactory<ITEM> factory);

    ItemLifecycleObserver<ITEM> setPoolSize(int size);

    ItemLifecycleObserver<ITEM> setAutoFill(boolean autoFill);

    void bindLifecycle(LifecycleOwner lifecycleOwner);

    void fill(boolean async);

    ITEM acquire();
}
