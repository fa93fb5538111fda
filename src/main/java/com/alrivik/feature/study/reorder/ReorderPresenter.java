package com.alrivik.feature.study.reorder;

import android.view.KeyEvent;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.util.ArrayList;
import java.util.List;

import reorder.ReorderActionListener;
import reorder.ReorderCallback;
import reorder.ReorderDataProvider;
import reorder.ReorderItem;

/**
 * Follows the user's work in the page reorder window: the page order after each drag step and the
 * pages removed. Back closes the window as cancelled; confirm closes it and hands the pages in
 * their new order and the removed ones to the provider's ReorderCallback (this window adds no
 * pages). The back key acts as the back icon.
 */
class ReorderPresenter implements ReorderActionListener, WindowCallBacks {
    private final WindowManager2 windowManager;
    private final ReorderDataProvider provider;
    private final List<ReorderItem> items = new ArrayList<>();
    private final List<ReorderItem> removedItems = new ArrayList<>();

    ReorderPresenter(WindowManager2 windowManager, ReorderDataProvider provider) {
        this.windowManager = windowManager;
        this.provider = provider;
        for (Object item : provider.getItems()) {
            if (item instanceof ReorderItem) {
                items.add((ReorderItem) item);
            }
        }
    }

    @Override
    public void onBack() {
        windowManager.popWindow(true);
        if (provider.getCallback() instanceof ReorderCallback) {
            ((ReorderCallback) provider.getCallback()).onCancel();
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            onBack();
        }
        return true;
    }

    @Override
    public void complete() {
        windowManager.popWindow(true);
        if (provider.getCallback() instanceof ReorderCallback) {
            ((ReorderCallback) provider.getCallback()).onReorderResult(new ArrayList<>(items), removedItems, new ArrayList<>());
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        items.add(toPosition, items.remove(fromPosition));
    }

    @Override
    public void onMoveEnd() {
        // The order already follows each step of the drag (onItemMove).
    }

    @Override
    public void onItemRemoved(ReorderItem item) {
        items.remove(item);
        removedItems.add(item);
    }
}
