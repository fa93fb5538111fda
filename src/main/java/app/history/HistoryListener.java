/*
 * Receives undo, redo and per-record history undo events, typed by a HistoryEvent2 record subtype.
 */
package app.history;

import org.jetbrains.annotations.NotNull;

public interface HistoryListener<Record extends HistoryEvent2> {
   void onUndo(@NotNull HistoryEvent<Record> history);

   void onRedo(@NotNull HistoryEvent<Record> history);

   void onHistoryUndo(@NotNull HistoryEvent<Record> history, @NotNull Record record);
}
