package exposure;

/**
 * A list item view (or its binder) that handles its own exposure: the lists tell it when it has
 * been exposed and when its visibility changes, with its adapter position.
 */
public interface ItemCallbacks {

    /** Exposure reported by the recycler adapter's exposure tracker. */
    void onItemExposed(boolean exposed, int position);

    /** Exposure reported by a list widget; immediately is the widget's selection flag. */
    void onExposed(boolean immediately, int position);

    void onItemVisibilityChanged(boolean visible, int position);
}
