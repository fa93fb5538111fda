/*
 * Declares the window stack operations that WindowStackController implements: adding or pushing
 * windows, removing and switching stacks by id, reading counts and ids, and setting the traceless
 * flag. It also declares entry and id lists split by that flag.
 */
package ui.windowstack;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.ArrayList;
import java.util.List;

public interface WindowStackManager {
    boolean addWindow(AbsWindow absWindow, boolean z);

    void removeStackListener(WindowStackListener windowStackListener);

    int getStackCount();

    void setStackTraceless(int i, boolean z);

    List<WindowStackController.WindowStackEntry> getTracelessEntries();

    ArrayList<Integer> getTracelessStackIds();

    List<WindowStackController.WindowStackEntry> getTracedEntries();

    int getActiveStackId();

    boolean removeStack(int i);

    ArrayList<Integer> getTracedStackIds();

    void setTopStackTraceless(boolean z);

    int getTopStackId();

    void switchStack(int i);

    List<WindowStackController.WindowStackEntry> getAllEntries();

    int getStackSize();

    boolean insertWindow(AbsWindow absWindow, boolean z);

    void addStackListener(WindowStackListener windowStackListener);

    /**
     * Callbacks receive the stack id and its window; in WindowStackController, an add through
     * addWindow reports id -1.
     */
    public interface WindowStackListener {
        void onAddWindowStack(int stackId, AbsWindow window);
        void onRemoveWindowStack(int stackId, AbsWindow window);
        void onSwitchWindowStack(int stackId, AbsWindow window);
    }
}
