package com.alrivik.feature.study.reorder.imagepage;

import android.view.KeyEvent;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.util.ArrayList;
import java.util.List;

import imagemgr.ImageMgrPresenter;
import reorder.ReorderCallback;
import reorder.ReorderDataProvider;
import reorder.ReorderItem;

/**
 * Follows the user's work in the page management window: which pages are selected (a tap, select
 * all, unselect all) and the pages deleted with the tool bar. The tools and the select-all mark
 * follow the selection. Back closes the window as cancelled; complete closes it and hands the
 * selected pages in their order and the deleted ones to the provider's ReorderCallback (this window
 * adds no pages). The back key acts as the back icon.
 */
public class ImagePageMgrPresenter implements ImageMgrPresenter, ImagePageActionListener,
        ImagePageActionListener.ActionHandler, WindowCallBacks {
    private final WindowManager2 windowManager;
    private final ReorderDataProvider provider;
    private final List<ReorderItem> removedItems = new ArrayList<>();
    private ImagePageMgrWindow window;

    public ImagePageMgrPresenter(WindowManager2 windowManager, ReorderDataProvider provider) {
        this.windowManager = windowManager;
        this.provider = provider;
    }

    /** The window this presenter drives; its marks are set from the pages' selection at once. */
    public void setWindow(ImagePageMgrWindow window) {
        this.window = window;
        updateState();
    }

    private List<ReorderItem> pages() {
        return window.getContentView().getItems();
    }

    private void updateState() {
        int selected = selectedPages().size();
        window.setToolbarEnable(selected > 0);
        if (selected > 0 && selected == pages().size()) {
            window.markSelected();
        } else {
            window.markUnselected();
        }
    }

    private List<ReorderItem> selectedPages() {
        List<ReorderItem> selected = new ArrayList<>();
        for (ReorderItem item : pages()) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }
        return selected;
    }

    private void setAllSelected(boolean selected) {
        for (ReorderItem item : pages()) {
            item.setSelected(selected);
        }
        window.getContentView().refresh();
        updateState();
    }

    @Override
    public void onItemClick(ReorderItem item) {
        item.setSelected(!item.isSelected());
        window.getContentView().refresh();
        updateState();
    }

    public void selectAll() {
        setAllSelected(true);
    }

    public void unselectAll() {
        setAllSelected(false);
    }

    @Override
    public ActionHandler getActionHandler() {
        return this;
    }

    @Override
    public void handleAction(ImageMgrToolItem.Action action) {
        if (action == ImageMgrToolItem.Action.DELETE) {
            List<ReorderItem> selected = selectedPages();
            pages().removeAll(selected);
            removedItems.addAll(selected);
            window.getContentView().refresh();
            updateState();
        }
    }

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

    public void complete() {
        List<ReorderItem> selected = selectedPages();
        windowManager.popWindow(true);
        if (provider.getCallback() instanceof ReorderCallback) {
            ((ReorderCallback) provider.getCallback()).onReorderResult(selected, removedItems, new ArrayList<>());
        }
    }
}
