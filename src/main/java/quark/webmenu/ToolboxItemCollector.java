/*
 * Receives the current window and, when it is a web or search-web window whose URL passes
 * UrlChecker, adds a new toolbox item to the list. The item is labelled with the
 * context_menu_web_toolbox string and carries id 20114.
 */
package quark.webmenu;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebToolboxIds;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.freecopy.model.FreeCopyModel;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;

import app.webmenu.WebMenuData;
import ui.longclick.UrlChecker;

public final class ToolboxItemCollector implements ValueCallback {

    public final ArrayList items;
    public final FreeCopyModel model;

    public ToolboxItemCollector(
            ArrayList items,
            FreeCopyModel model
    ) {
        this.items = items;
        this.model = model;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The cast happens first, so a non-null value of another type throws ClassCastException
        // before the window checks.
        AbsWindow window = (AbsWindow) obj;
        if (obj instanceof WebWindow || obj instanceof BaseSearchWebWindow) {
            if (UrlChecker.check(window.getUrl())) {
                // Calling getClass makes a null model throw NullPointerException before the item
                // is built.
                model.getClass();
                items.add(new WebMenuData(ResourceUtil.getString(R.string.context_menu_web_toolbox), 20114, WebToolboxIds.forId(20114)));
            }
        }
    }
}
