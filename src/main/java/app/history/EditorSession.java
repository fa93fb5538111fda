package app.history;

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The undo history of one editor panel: the entry now shown, the entries before it (undo) and the
 * entries undone (redo). Pushing an entry makes it current and drops the redo entries. Undo and
 * redo tell the listener: undo with {@link HistoryListener#onUndo} and then
 * {@link HistoryListener#onHistoryUndo} with the entry that was undone, redo with
 * {@link HistoryListener#onRedo}.
 */
public class EditorSession<R> implements HistoryEvent<R> {

    private final Deque<R> undoStack = new ArrayDeque<>();
    private final Deque<R> redoStack = new ArrayDeque<>();
    @SuppressWarnings("rawtypes")
    private final HistoryListener listener;
    private R current;

    /** A history that starts at the given entry (the panel's state when it opened). */
    @SuppressWarnings("rawtypes")
    public EditorSession(R initial, HistoryListener listener) {
        this.current = initial;
        this.listener = listener;
    }

    /** Makes the entry current; the entry shown before becomes the one undo returns to. */
    public synchronized void push(R entry) {
        if (entry == null) {
            return;
        }
        if (current != null) {
            undoStack.push(current);
        }
        current = entry;
        redoStack.clear();
    }

    /** Replaces the entry now shown, leaving undo and redo as they are. */
    public synchronized void setRecord(R entry) {
        if (entry == null) {
            return;
        }
        current = entry;
    }

    @Override
    public synchronized boolean canUndo() {
        return !undoStack.isEmpty();
    }

    @Override
    public synchronized boolean canRedo() {
        return !redoStack.isEmpty();
    }

    /** Goes back one step; does nothing when there is none. */
    @SuppressWarnings("unchecked")
    public void undo() {
        R undone;
        synchronized (this) {
            if (undoStack.isEmpty()) {
                return;
            }
            undone = current;
            if (undone != null) {
                redoStack.push(undone);
            }
            current = undoStack.pop();
        }
        if (listener != null) {
            listener.onUndo(this);
            if (undone instanceof HistoryEvent2) {
                listener.onHistoryUndo(this, (HistoryEvent2) undone);
            }
        }
    }

    /** Goes forward one undone step; does nothing when there is none. */
    @SuppressWarnings("unchecked")
    public void redo() {
        synchronized (this) {
            if (redoStack.isEmpty()) {
                return;
            }
            if (current != null) {
                undoStack.push(current);
            }
            current = redoStack.pop();
        }
        if (listener != null) {
            listener.onRedo(this);
        }
    }

    @Override
    public synchronized R current() {
        return current;
    }

    public R getCurrent() {
        return current();
    }

    public R getCurrentRecord() {
        return current();
    }

    /** The entries before the one shown, oldest first. */
    public synchronized java.util.List<R> getRecords() {
        java.util.List<R> records = new java.util.ArrayList<>(undoStack);
        java.util.Collections.reverse(records);
        return records;
    }

    /** The draft of the entry now shown, or null. */
    public DraftData getCurrentDraft() {
        R entry = current();
        return entry instanceof HistoryEvent2 ? ((HistoryEvent2) entry).getDraftData() : null;
    }
}
