package app.collect;

import com.norveza.platform.framework.arch.UiResource;

/**
 * The server side of collecting items of type T.
 */
public interface CollectRemoteSource<T> {

    /** Collects the item; the result data is whether it is collected now. */
    UiResource<Boolean> collect(T toCollect, String statPage);

    /** Removes the item from the collection; the result data is whether that worked. */
    UiResource<Boolean> uncollect(T toUnCollect, String statPage);

    /** Asks the server whether the item is collected. */
    UiResource<Boolean> queryCollected(T toCheck);

    /** Whether the item is known to be collected, without asking the server. */
    boolean isCollected(T toCheck);
}
