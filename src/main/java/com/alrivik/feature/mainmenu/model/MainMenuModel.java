package com.alrivik.feature.mainmenu.model;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The main menu's data: a change that the menu shows (a bookmark added or deleted …) calls
 * {@link #refresh()}, which tells the menu's listeners on the main thread to read their entries again.
 */
public class MainMenuModel {

    private final CopyOnWriteArrayList<Runnable> mRefreshListeners = new CopyOnWriteArrayList<>();

    private static class Holder {
        static final MainMenuModel INSTANCE = new MainMenuModel();
    }

    private MainMenuModel() {
    }

    public static MainMenuModel getInstance() {
        return Holder.INSTANCE;
    }

    public void addRefreshListener(Runnable listener) {
        if (listener != null) {
            mRefreshListeners.addIfAbsent(listener);
        }
    }

    public void removeRefreshListener(Runnable listener) {
        mRefreshListeners.remove(listener);
    }

    /** Has the menu read its entries again. */
    public void refresh() {
        ThreadManager.runOnUiThread(() -> {
            for (Runnable listener : mRefreshListeners) {
                listener.run();
            }
        });
    }
}
