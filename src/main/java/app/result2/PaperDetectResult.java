package app.result2;

/**
 * Adds a name, an index and a released state to DocumentItem.
 */
public interface PaperDetectResult extends DocumentItem {
    String getName();

    int getIndex();

    boolean isReleased();
}
