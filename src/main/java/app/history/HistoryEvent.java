package app.history;

/**
 * An editor's undo history as its listeners see it (see {@link HistoryListener}): the entry now
 * shown and whether there is a step to undo or redo.
 */
public interface HistoryEvent<R> {

    /** The entry now shown, or null. */
    R current();

    boolean canUndo();

    boolean canRedo();
}
