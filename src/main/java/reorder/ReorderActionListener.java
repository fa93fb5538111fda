package reorder;

/**
 * What the page reorder window tells the one that opened it: the back icon, the confirm button,
 * and the changes the user makes to the pages on the way (a drag step, the end of a drag, a page
 * removed).
 */
public interface ReorderActionListener {

    void onBack();

    void complete();

    void onItemMove(int fromPosition, int toPosition);

    void onMoveEnd();

    void onItemRemoved(ReorderItem item);
}
