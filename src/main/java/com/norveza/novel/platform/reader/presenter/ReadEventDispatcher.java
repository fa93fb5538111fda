/*
 * Collects reader events and applies them in one batch. onReadEvent records what each event needs,
 * merging every content refresh into a single "refresh" entry plus the strongest level requested.
 * flushPending then runs each pending entry once and resets the state. Events arrive through
 * ObserverRegistry, where the constructor registers this instance, via postEvent or dispatch.
 * Stopping auto turn is the one event acted on at once.
 */
package com.norveza.novel.platform.reader.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.reader2.ReaderFacade;
import listener.ReadEventListener;
import listener.ReadListener;
import observer.ObserverRegistry;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class ReadEventDispatcher implements ReadEventListener {

    private final ReaderFacade view;

    private final NovelReadPresenter presenter;

    /**
     * Holds pending work in arrival order without duplicates, and is created on the first event.
     * Being copy-on-write lets flushPending remove entries inside its loop, because the loop walks
     * a snapshot.
     */
    private CopyOnWriteArrayList<String> pendingRefreshes;

    private AtomicBoolean flushing = new AtomicBoolean(false);

    /**
     * The strongest refresh requested: 1 content, 2 delete and refresh, 3 book content. It is only
     * raised between flushes, and flushPending resets it.
     */
    private int refreshLevel = 0;

    public ReadEventDispatcher(NovelReadPresenter presenter, @NonNull ReaderFacade view) {
        this.presenter = presenter;
        this.view = view;
        ObserverRegistry.register(this);
    }

    public static void postEvent(ReadListener event) {
        // Events with no function name are dropped before they reach any observer.
        if (event == null || TextUtils.isEmpty(event.getFunction())) {
            return;
        }
        ObserverRegistry
                .getObserver(ReadEventListener.class)
                .onReadEvent(event);
    }

    /**
     * A settings change from the presenter, posted as a read event: a layout change lays the
     * pages out again, any other change refreshes the content.
     */
    public static void dispatch(settingevent.ReaderSettingChangedEvent event) {
        jx.ReadListener readEvent = new jx.ReadListener();
        readEvent.setEvent(event.isLayoutChanged() ? "delete_and_refresh_content" : "refresh_content");
        postEvent(readEvent);
    }

    @Override
    public void onReadEvent(ReadListener event) {
        if (pendingRefreshes == null) {
            pendingRefreshes = new CopyOnWriteArrayList<>();
        }

        String function = event.getFunction();
        if (TextUtils.isEmpty(function)) {
            return;
        }
        // A font change adds nothing while a refresh is pending, because it would only ask for
        // level 1, which the pending refresh already covers. It is also not passed on to the view.
        if (TextUtils.equals(function, "font_changed")
                && pendingRefreshes.contains("refresh")) {
            return;
        }

        // Unknown functions keep -1 and fall into the default case, where they are queued under
        // their own name.
        int level = -1;
        switch (function) {
            case "stop_auto_turn":
                level = 4;
                break;
            case "font_changed":
                level = 0;
                break;
            case "refresh_book_content":
                level = 3;
                break;
            case "delete_and_refresh_content":
                level = 2;
                break;
            case "refresh_content":
                level = 1;
                break;
            case "refresh_turn_mode":
                level = 7;
                break;
            case "theme_changed":
                level = 5;
                break;
            case "simple_mode_changed":
                level = 6;
                break;
        }

        // Levels 0 to 3 share one "refresh" entry and only raise refreshLevel. For example,
        // refresh_content followed by refresh_book_content leaves one entry at level 3, so the
        // flush calls only reloadBook.
        switch (level) {
            case 2: {
                if (!pendingRefreshes.contains("refresh")) {
                    pendingRefreshes.add("refresh");
                }
                if (refreshLevel < 2) {
                    refreshLevel = 2;
                }
                break;
            }
            case 3: {
                if (!pendingRefreshes.contains("refresh")) {
                    pendingRefreshes.add("refresh");
                }
                if (refreshLevel < 3) {
                    refreshLevel = 3;
                }
                break;
            }
            case 1:
            case 0: {
                if (!pendingRefreshes.contains("refresh")) {
                    pendingRefreshes.add("refresh");
                }
                if (refreshLevel < 1) {
                    refreshLevel = 1;
                }
                break;
            }

            case 4:
            default: {
                // Level 4 is never queued, and the presenter leaves auto turn right away.
                if (level != 4) {
                    if (!pendingRefreshes.contains(function)) {
                        pendingRefreshes.add(function);
                    }
                } else {
                    if (presenter != null) {
                        presenter.exitAutoTurn();
                    }
                }
                break;
            }
        }

        // Every event that gets this far is handed to the view. The cast requires the event to be
        // a jx.ReadListener.
        view.setReadListener((jx.ReadListener) event);
    }

    public void flushPending() {
        if (pendingRefreshes != null && !pendingRefreshes.isEmpty()) {
            // Entries run in arrival order. A turn-mode entry applies the refresh level before
            // reporting the new mode. Theme and simple-mode entries go to the settings bridge. Any
            // other entry is passed back to the view by name.
            for (String refresh : pendingRefreshes) {
                if (TextUtils.equals(refresh, "refresh")) {
                    applyRefreshLevel();
                } else if (TextUtils.equals(refresh, "refresh_turn_mode")) {
                    applyRefreshLevel();
                    if (presenter != null) {
                        presenter.onPageTurningModeChanged();
                    }
                } else if (TextUtils.equals(refresh, "theme_changed")) {
                    if (presenter != null && presenter.settingBridge != null) {
                        ((DalmeRiaSettingBridge) presenter.settingBridge).onThemeChanged();
                    }
                } else if (TextUtils.equals(refresh, "simple_mode_changed")) {
                    if (presenter != null && presenter.settingBridge != null) {
                        DalmeRiaSettingBridge bridge = (DalmeRiaSettingBridge) presenter.settingBridge;
                        // Setting the simple mode to its current value applies that mode again.
                        bridge.setSimpleReadMode(bridge.isSimpleReadMode());
                    }
                } else {
                    view.applyPendingEvent(refresh);
                }
                pendingRefreshes.remove(refresh);
            }
        }
        flushing.set(false);
        // The level and the list are reset even when nothing was pending, so the next batch starts
        // from level 0.
        refreshLevel = 0;
        if (pendingRefreshes != null) {
            pendingRefreshes.clear();
        }
    }

    /**
     * Only the strongest action runs: 3 reloads the book, 2 reloads the current page and 1
     * refreshes the settings. Level 0, for example a turn-mode change with no content refresh
     * pending, does nothing.
     */
    private void applyRefreshLevel() {
        int level = this.refreshLevel;
        if (level == 3) {
            if (presenter != null) {
                presenter.reloadBook();
            }
        } else if (level == 2) {
            if (presenter != null) {
                presenter.reloadCurrentPage();
            }
        } else if (level == 1) {
            if (presenter != null) {
                presenter.refreshSettings();
            }
        }
    }
}
