package pool;

import androidx.lifecycle.DefaultLifecycleObserver;

/**
 * Adds nothing to DefaultLifecycleObserver, so every lifecycle callback keeps its default no-op
 * body.
 */
public interface ItemLifecycleObserver<ITEM> extends DefaultLifecycleObserver {
}
