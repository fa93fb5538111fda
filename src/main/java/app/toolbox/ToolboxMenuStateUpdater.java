/*
 * For a given window, walks the toolbox menu items and sets each one by its id. Id 64 follows a
 * CMS flag or an asynchronous read-model status query, and id 71 only gets its icon swapped. Ids
 * 40 and 48 depend on whether the window is a web window, while ids 54 and 55 depend on the window
 * type and an EvmeZa check of its URL. Items with any other id are left untouched.
 */
package app.toolbox;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.mainmenu.MainMenuItem;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.evmeza.EvmeZaSwitch;
import com.alrivik.feature.webwindow.evmeza.EvmeZaUrlFilter;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;

import java.util.Iterator;
import java.util.List;

import cms.CmsConfig;
import fit.screen.FitScreenToast;
import messaging.MessageBus;

/**
 * Updates the enabled state, icon and title of each toolbox menu item for the current window.
 */
public final class ToolboxMenuStateUpdater implements ValueCallback {
    public final List menuItems;

    public ToolboxMenuStateUpdater(List list) {
        this.menuItems = list;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        AbsWindow absWindow = (AbsWindow) obj;
        Iterator it = this.menuItems.iterator();
        while (it.hasNext()) {
            MainMenuItem mainMenuItem = (MainMenuItem) it.next();
            int i = mainMenuItem.getId();
            boolean z = false;
            // Ids 40 and 48 skip this block and go straight to the window checks below; ids 54 and
            // 55 reach those checks through the last test in the block.
            if (i != 40 && i != 48) {
                if (i == 64) {
                    if (CmsConfig.getBoolean("cms_qk_rm_availableintoolbox_enable", false)) {
                        mainMenuItem.setEnabled(true);
                        continue;
                    }
                    // Here the enabled state comes from the Boolean handed to the callback, which
                    // captures this item, rather than being set within the loop.
                    MessageBus.getInstance().sendMessageWithCallback(MessageDef.MSG_GET_CURRENT_WEBWINDOW_READ_MODEL_STATUS, 0, 0, new ValueCallback() {
                        @Override
                        public final void onReceiveValue(Object obj2) {
                            mainMenuItem.setEnabled(((Boolean) obj2).booleanValue());
                        }
                    });
                    continue;
                }
                if (i == 71) {
                    if (absWindow instanceof WebWindow) {
                        if (FitScreenToast.getInstance().getState(((WebWindow) absWindow).getUrl()) == 2) {
                            mainMenuItem.setIconName("toolbox_fit_screen_on.png");
                            continue;
                        }
                        mainMenuItem.setIconName("toolbox_fit_screen_off.png");
                    }
                    continue;
                }
                if (i != 54 && i != 55) {
                    continue;
                }
            }
            // This branch takes ids 40 and 48 for any window, and takes ids 54 and 55 only when
            // the window is neither a WebWindow nor a BaseSearchWebWindow.
            if ((mainMenuItem.getId() != 54 && mainMenuItem.getId() != 55)
                    || (!(absWindow instanceof WebWindow) && !(absWindow instanceof BaseSearchWebWindow))) {
                if (absWindow instanceof WebWindow) {
                    if (mainMenuItem.getId() == 48) {
                        mainMenuItem.setEnabled(!((WebWindow) absWindow).isInHomePage());
                        continue;
                    }
                    if (mainMenuItem.getId() == 40) {
                        mainMenuItem.setEnabled(true);
                        mainMenuItem.setTitle(ResourceUtil.getString(R.string.common_report_site_dangerous));
                    }
                    continue;
                }
                // In a non-web window, ids 48, 54 and 55 end disabled, while id 40 is disabled and
                // then enabled again with the report title.
                mainMenuItem.setEnabled(false);
                if (mainMenuItem.getId() == 40) {
                    mainMenuItem.setEnabled(true);
                    mainMenuItem.setTitle(ResourceUtil.getString(R.string.common_report_site_dangerous));
                }
                continue;
            }
            String url = absWindow.getUrl();
            // z starts false, so ids 54 and 55 are enabled only when the EvmeZa switch is on and
            // the URL is allowed. Either failing check disables them.
            if (EvmeZaSwitch.isEnabled() && EvmeZaUrlFilter.isSaveAllowed(url)) {
                z = true;
            }
            mainMenuItem.setEnabled(z);
        }
    }
}
