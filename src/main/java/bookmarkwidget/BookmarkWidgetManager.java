/*
 * Supplies the fixed identifiers the shortcut widget base class asks for: its widget type id,
 * name, data key, stat type, and the default deeplink into the bookmark module. The class holds no
 * state beyond its lazily created single instance.
 */
package bookmarkwidget;

import android.annotation.SuppressLint;

import widgetbase.ShortcutWidgetManager;

/**
 * The bookmark 1x1 shortcut: opens the bookmarks page (the same link as the search-with-tools widget's bookmark slot).
 */
public class BookmarkWidgetManager extends ShortcutWidgetManager {
    @SuppressLint("StaticFieldLeak")
    private static volatile BookmarkWidgetManager instance;

    private BookmarkWidgetManager() {
    }

    public static BookmarkWidgetManager getInstance() {
        // Double-checked locking: the volatile field publishes the built instance to every thread,
        // and the second null check under the lock keeps two racing callers from each building
        // one.
        if (instance == null) {
            synchronized (BookmarkWidgetManager.class) {
                if (instance == null) {
                    instance = new BookmarkWidgetManager();
                }
            }
        }
        return instance;
    }

    @Override
    protected String getWidgetTypeId() {
        return "widget_bookmark_1x1";
    }

    @Override
    protected String getWidgetName() {
        return "bookmark";
    }

    @Override
    protected String getDataKey() {
        return "bookmark";
    }

    @Override
    protected String getStatType() {
        return "bookmark_1x1";
    }

    @Override
    protected String getDefaultDeeplink() {
        return "http://www.browser.example?enable_toast=0&qk_biz=bookmark_history&qk_module=bookmark";
    }
}
