package com.alrivik.feature.setting.controller;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;

import java.util.ArrayList;
import java.util.List;

import labdata.LabItem;
import mvp.Presenter;
import ui.lab.LabAdapter;

/**
 * Presenter of the lab window: while the window is attached its grid shows the lab items held
 * here, and the window's back icon leaves the window. The tree names no remote source for the
 * lab items, so the list stays empty until items are set with {@link #setItems}.
 */
public class QuarkLabPresenter implements Presenter {

    private final QuarkLabListener view;
    private final List<LabItem> items = new ArrayList<>();
    private boolean attached;

    public QuarkLabPresenter(QuarkLabListener view) {
        this.view = view;
    }

    /** Replaces the lab items; an attached window shows them at once. */
    public void setItems(List<LabItem> labItems) {
        items.clear();
        if (labItems != null) {
            items.addAll(labItems);
        }
        if (attached) {
            showItems();
        }
    }

    public void onAttachedToWindow() {
        attached = true;
        showItems();
    }

    public void onDetachedFromWindow() {
        attached = false;
    }

    /** The back icon was clicked: the window leaves, as a title bar back click does. */
    public void onBackClick() {
        if (view instanceof AbsWindow) {
            WindowCallBacks callBacks = ((AbsWindow) view).getUICallbacks();
            if (callBacks != null) {
                callBacks.onWindowExitEvent(true);
            }
        }
    }

    /**
     * The footer of the lab page was clicked. The tree names nothing that the footer opens, so
     * the click only shows the held items again.
     */
    public void onFooterClick() {
        showItems();
    }

    private void showItems() {
        LabAdapter adapter = view.getQuarkLabAdapter();
        if (adapter != null) {
            // The adapter keeps the list it is given, so it gets a copy of ours.
            adapter.setItems(new ArrayList<>(items));
        }
    }
}
