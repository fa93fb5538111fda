package pool;

/**
 * Pool callbacks: accept tests an existing item, create builds a new one, and onCreated is told of
 * each item the pool has just built (on the pool's fill thread, before the item is queued).
 */
public interface ItemFactory<ITEM> {
    boolean accept(ITEM item);
    ITEM create();
    void onCreated(ITEM item);
}
