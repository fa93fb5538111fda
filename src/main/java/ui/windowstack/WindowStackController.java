/*
 * Keeps a list of entries that mirrors the window stacks held by a BookShelfFeedLoadCallback,
 * storing each stack's window and a traceless flag. It tells weakly held listeners when stacks are
 * added, switched or removed. After every add or remove, refreshEntryIndexes reassigns each
 * entry's stackId from the callback's current index for its window, so ids stay in step when
 * stacks shift. Each new stack gets a replacement listener that swaps the stored window in
 * matching entries, and counts, sizes and active or top ids come straight from the callback.
 */
package ui.windowstack;

import android.content.Context;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.BookShelfFeedLoadCallback;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WindowStackController implements WindowStackManager {
    private final Context context;
    private final WindowManager2 windowManager;
    private final BookShelfFeedLoadCallback stackController;
    private final ArrayList<WindowStackEntry> entries = new ArrayList<>();
    /**
     * Weak references let listeners be collected without being removed; cleared references stay in
     * the list and are skipped when notifying.
     */
    private ArrayList<WeakReference<WindowStackManager.WindowStackListener>> listeners;

    public WindowStackController(Context context, WindowManager2 windowManager) {
        this.listeners = new ArrayList<>();
        this.context = context;
        this.windowManager = windowManager;
        this.stackController = new BookShelfFeedLoadCallback(windowManager);
    }

    /**
     * Entries whose flag equals the argument contribute their stackId; null entries are skipped.
     */
    private ArrayList<Integer> getStackIdsByTraceless(boolean traceless) {
        ArrayList<Integer> stackIds = new ArrayList<>();
        for (WindowStackEntry entry : this.entries) {
            if (entry != null) {
                if (traceless && entry.traceless) {
                    stackIds.add(entry.stackId);
                } else if (!traceless && !entry.traceless) {
                    stackIds.add(entry.stackId);
                }
            }
        }
        return stackIds;
    }

    private void notifyStackAdded(int stackId, AbsWindow window) {
        ArrayList<WeakReference<WindowStackManager.WindowStackListener>> list = this.listeners;
        // Listeners are called from the last added to the first.
        for (int i = list.size() - 1; i >= 0; i--) {
            WindowStackManager.WindowStackListener listener = list.get(i).get();
            if (listener != null) {
                listener.onAddWindowStack(stackId, window);
            }
        }
    }

    private void notifyStackSwitched(int stackId, AbsWindow window) {
        ArrayList<WeakReference<WindowStackManager.WindowStackListener>> list = this.listeners;
        for (int i = list.size() - 1; i >= 0; i--) {
            WindowStackManager.WindowStackListener listener = list.get(i).get();
            if (listener != null) {
                listener.onSwitchWindowStack(stackId, window);
            }
        }
    }

    /**
     * Ids are recomputed from each entry's window rather than shifted arithmetically; every entry
     * must be non-null, since its window is read without a check.
     */
    private void refreshEntryIndexes() {
        ArrayList<WindowStackEntry> list = this.entries;
        for (int i = list.size() - 1; i >= 0; i--) {
            WindowStackEntry entry = list.get(i);
            AbsWindow window = entry.window;
            entry.stackId = this.stackController.getStackIndex(window);
        }
    }

    public boolean addWindow(AbsWindow absWindow, boolean traceless) {
        BookShelfFeedLoadCallback bookStoreModel = this.stackController;
        // The position argument is -1; the new stack is then looked up at the last index, size -
        // 1.
        bookStoreModel.addStack(absWindow, -1, traceless);
        int top = bookStoreModel.getStackSize() - 1;
        WindowStack stack = this.windowManager.getWindowStack(top);
        if (stack != null) {
            // keep entries pointing at the window that replaced the old one
            stack.setOnWindowReplacedListener((changedStack, oldAbsWindow, newAbsWindow) -> {
                for (WindowStackController.WindowStackEntry tracelessWindow : this.entries) {
                    if (tracelessWindow != null && tracelessWindow.window == oldAbsWindow) {
                        tracelessWindow.window = newAbsWindow;
                    }
                }
            });
        }
        // Listeners get -1 as the id here, unlike insertWindow, which passes the index and also
        // sends a switch notice.
        notifyStackAdded(-1, absWindow);
        absWindow.isOpenInBackground();
        WindowStackEntry entry = new WindowStackEntry();
        entry.window = absWindow;
        entry.traceless = traceless;
        this.entries.add(entry);
        // The entry is appended with no id, and the refresh gives it its index.
        refreshEntryIndexes();
        return true;
    }

    public void removeStackListener(WindowStackListener listener) {
        ArrayList<WeakReference<WindowStackListener>> listeners = this.listeners;
        for (int i = listeners.size() - 1; i >= 0; i--) {
            // Matches by identity, removes only the nearest match from the end, then stops.
            if (listeners.get(i).get() == listener) {
                listeners.remove(i);
                return;
            }
        }
    }

    public int getStackCount() {
        return this.stackController.getStackCount();
    }

    /**
     * Sets the flag on the stack at index i, if there is one, and on every entry whose stackId is
     * i.
     */
    public void setStackTraceless(int i, boolean z) {
        WindowStack stack = this.stackController.getStack(i);
        if (stack != null) {
            stack.setTraceless(z);
        }
        for (WindowStackEntry entry : this.entries) {
            if (entry != null && entry.stackId == i) {
                entry.traceless = z;
            }
        }
    }

    /**
     * Returns a new list on each call, but the entries in it are the live objects, so changing
     * them changes this controller's state.
     */
    public List<WindowStackEntry> getTracelessEntries() {
        ArrayList<WindowStackEntry> model = new ArrayList<>();
        for (WindowStackEntry entry : this.entries) {
            if (entry != null && entry.traceless) {
                model.add(entry);
            }
        }
        return model;
    }

    public ArrayList<Integer> getTracelessStackIds() {
        return getStackIdsByTraceless(true);
    }

    public List<WindowStackEntry> getTracedEntries() {
        ArrayList<WindowStackEntry> model = new ArrayList<>();
        for (WindowStackEntry entry : this.entries) {
            if (entry != null && !entry.traceless) {
                model.add(entry);
            }
        }
        return model;
    }

    @Override
    public int getActiveStackId() {
        return this.stackController.getActiveStackId();
    }

    public boolean removeStack(int i) {
        BookShelfFeedLoadCallback bookStoreModel = this.stackController;
        // The window is read before removal so listeners receive the window that was removed.
        AbsWindow absWindow = bookStoreModel.getWindow(i);
        boolean success = bookStoreModel.removeStack(i);
        ArrayList<WeakReference<WindowStackManager.WindowStackListener>> listeners = this.listeners;
        for (int i2 = listeners.size() - 1; i2 >= 0; i2--) {
            WeakReference<WindowStackManager.WindowStackListener> ref = listeners.get(i2);
            WindowStackManager.WindowStackListener listener = ref.get();
            if (listener != null) {
                // Listeners hear of the removal before the entry list is updated.
                listener.onRemoveWindowStack(i, absWindow);
            }
        }
        ArrayList<WindowStackEntry> list = this.entries;
        // Removes at most one entry, the last one with that id, then renumbers the rest.
        for (int i3 = list.size() - 1; i3 >= 0; i3--) {
            WindowStackEntry entry = list.get(i3);
            if (entry.stackId == i) {
                list.remove(entry);
                break;
            }
        }
        refreshEntryIndexes();
        return success;
    }

    @Override
    public ArrayList<Integer> getTracedStackIds() {
        return getStackIdsByTraceless(false);
    }

    public void setTopStackTraceless(boolean z) {
        setStackTraceless(this.stackController.getTopStackId(), z);
    }

    public int getTopStackId() {
        return this.stackController.getTopStackId();
    }

    @Override
    public void switchStack(int i) {
        BookShelfFeedLoadCallback bookStoreModel = this.stackController;
        bookStoreModel.switchStack(i);
        // The window is read after switching, and listeners get the id that was requested.
        notifyStackSwitched(i, bookStoreModel.getWindow(i));
    }

    @Override
    public List<WindowStackEntry> getAllEntries() {
        // Returns the internal list itself, not a copy, so callers can change the entries held
        // here.
        return this.entries;
    }

    public int getStackSize() {
        return this.stackController.getStackSize();
    }

    @Override
    public boolean insertWindow(AbsWindow absWindow, boolean traceless) {
        BookShelfFeedLoadCallback bookStoreModel = this.stackController;
        // Uses pushStack instead of addStack; the new stack is taken to be at the last index,
        // which is both the id sent to listeners and the one looked up for the replacement
        // listener.
        bookStoreModel.pushStack(absWindow, traceless);
        int index = bookStoreModel.getStackSize() - 1;
        WindowStack stack = this.windowManager.getWindowStack(index);
        if (stack != null) {
            stack.setOnWindowReplacedListener((changedStack, oldAbsWindow, newAbsWindow) -> {
                for (WindowStackController.WindowStackEntry tracelessWindow : this.entries) {
                    if (tracelessWindow != null && tracelessWindow.window == oldAbsWindow) {
                        tracelessWindow.window = newAbsWindow;
                    }
                }
            });
        }
        notifyStackAdded(index, absWindow);
        notifyStackSwitched(index, absWindow);
        absWindow.isOpenInBackground();
        WindowStackEntry entry = new WindowStackEntry();
        entry.window = absWindow;
        entry.traceless = traceless;
        this.entries.add(entry);
        refreshEntryIndexes();
        return true;
    }

    @Override
    public void addStackListener(WindowStackListener listener) {
        WeakReference<WindowStackListener> ref = new WeakReference<>(listener);
        this.listeners.add(ref);
    }

    /**
     * stackId is set by refreshEntryIndexes, and window is swapped when its stack replaces the
     * window.
     */
    public static class WindowStackEntry {
        public int stackId;
        public AbsWindow window;
        public boolean traceless = false;
    }
}
