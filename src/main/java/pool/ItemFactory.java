package pool;

/**
 * Pool callback pair: accept tests an existing item, create builds a new one.
 */
public interface ItemFactory<ITEM> {
    boolean accept(ITEM item);
    ITEM create();
}
