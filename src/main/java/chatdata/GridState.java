package chatdata;

/**
 * Something that holds resources until it is released (the chat upload service is one).
 */
public interface GridState {
    /** Frees what this holds; it is not used afterwards. */
    void release();
}
