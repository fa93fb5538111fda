/*
 * Supplies the fixed values a shortcut widget base reads for the bookshelf 1x1 widget (type id,
 * name, data key, stat type) through one lazily made instance, and gives it no default deeplink.
 */
package bookshelfwidget;

import android.annotation.SuppressLint;

import widgetbase.ShortcutWidgetManager;

/**
 * The bookshelf 1x1 shortcut. The tree names no built-in bookshelf link, so the tap opens the link of the widget data only.
 */
public class BookshelfWidgetManager extends ShortcutWidgetManager {
    @SuppressLint("StaticFieldLeak")
    private static volatile BookshelfWidgetManager instance;

    private BookshelfWidgetManager() {
    }

    public static BookshelfWidgetManager getInstance() {
        // The volatile field lets this outer check skip the lock once the instance exists; the
        // inner check stops two threads that both saw null from making two instances.
        if (instance == null) {
            synchronized (BookshelfWidgetManager.class) {
                if (instance == null) {
                    instance = new BookshelfWidgetManager();
                }
            }
        }
        return instance;
    }

    @Override
    protected String getWidgetTypeId() {
        return "widget_bookshelf_1x1";
    }

    @Override
    protected String getWidgetName() {
        return "bookshelf";
    }

    @Override
    protected String getDataKey() {
        return "bookshelf";
    }

    @Override
    protected String getStatType() {
        return "bookshelf_1x1";
    }

    @Override
    protected String getDefaultDeeplink() {
        return null;
    }
}
