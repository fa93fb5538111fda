/*
 * A callback that receives the current window and appends the given menu item to the shared list.
 * It does so only when the window is a web or search-web window whose URL passes UrlChecker.
 */
package quark.webmenu;

import android.webkit.ValueCallback;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.ArrayList;

import app.webmenu.WebMenuData;
import ui.longclick.UrlChecker;

public final class SearchWebItemCollector implements ValueCallback {

    public final ArrayList items;
    public final WebMenuData menuItem;

    public SearchWebItemCollector(
            ArrayList items,
            WebMenuData menuItem
    ) {
        this.items = items;
        this.menuItem = menuItem;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The cast precedes the instanceof checks, so a non-null value that is not an AbsWindow
        // throws ClassCastException.
        AbsWindow window = (AbsWindow) obj;
        if (obj instanceof WebWindow || obj instanceof BaseSearchWebWindow) {
            if (UrlChecker.check(window.getUrl())) {
                items.add(menuItem);
            }
        }
    }
}
