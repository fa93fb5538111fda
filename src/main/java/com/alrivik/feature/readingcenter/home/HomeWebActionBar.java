/*
 * Provides a two-item action bar. Item 1002 adds the novel entry to navigation and item 1003
 * closes the page. The add-to-navigation icon depends on navAdded, which only asynchronous
 * MessageBus callbacks set. The constructor asks once whether the novel URL and title are already
 * in navigation and updates the icon from the answer. Clicking 1002 asks again; if the entry is
 * absent, it sends an add request whose callback updates the icon and shows a toast. Clicking 1003
 * records a stat and calls the Refreshable listener. refreshMenuIcons re-applies icons and rounded
 * skin-coloured backgrounds.
 */
package com.alrivik.feature.readingcenter.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.actionbar.ActionBarMenuItem;
import com.norveza.platform.widgets.actionbar.NovelActionBar;
import com.uc.sdk.cms.CMSService;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;

import stats.event.NovelStatsEvent;

import stats.ZenroBexTracker;

import navigation.cms.icon.NavigationCmsHelper;

import quark.novel.util.SkinImageUtils;

import util.DimenUtil;

import messaging.MessageBus;

public class HomeWebActionBar extends NovelActionBar {
    /**
     * Chooses between the added and not-added icon. It is written only by the MessageBus reply
     * callbacks and read whenever an icon is rebuilt.
     */
    private boolean navAdded;
    private Refreshable novelHomeActionBarListener;

    public HomeWebActionBar(Context context) {
        this(context, null);
    }

    public HomeWebActionBar(Context context, AttributeSet attrs) {
        super(SkinImageUtils.getSkinContext(context), attrs);
        // navAdded still holds its default false here, so the item always starts with the
        // not-added icon until a reply arrives.
        ActionBarMenuItem menuItemAddNav = new ActionBarMenuItem(getContext(), 1002, ResourceUtil.getIconDrawable(navAdded ? "novel_actionbar_menu_added_nav.png" : "novel_actionbar_menu_add_nav.png", "default_iconcolor", 480));
        addMenuItem(menuItemAddNav);

        ActionBarMenuItem menuItemClose = new ActionBarMenuItem(getContext(), 1003, ResourceUtil.getIconDrawable("novel_actionbar_menu_close.png", "default_iconcolor", 480));
        addMenuItem(menuItemClose);

        setOnMenuItemClickListener(item -> {
            if (item == null) {
                return;
            }
            // 1002: add to navigation, 1003: close
            switch (item.getId()) {
                case 1002:
                    // The title of the "tag_mine" tab is used only as the tracking label for both
                    // items.
                    String tabTitle = HomeTabs.getTabTitle("tag_mine");
                    // Receives the result of the add request. true marks the entry as added and
                    // shows the already-added toast. false keeps the not-added icon and shows the
                    // bookmark-full toast.
                    final ValueCallback<Boolean> addWidgetCallback = new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean value) {
                            navAdded = value;
                            final ActionBarMenuItem menuAddNav = findMenuItem(1002);
                            if (menuAddNav != null) {
                                menuAddNav.setIcon(ResourceUtil.getIconDrawable(navAdded ? "novel_actionbar_menu_added_nav.png" : "novel_actionbar_menu_add_nav.png", "default_iconcolor", 480));
                                updateMenuItem(menuAddNav);
                            }
                            if (value) {
                                NavigationCmsHelper.showAlreadyAddedToast();
                            } else {
                                NavigationCmsHelper.showBookmarkFullToast();
                            }
                        }
                    };
                    // Reply to the click-time check. A state of 1 or 2 counts as already present:
                    // it updates the icon and shows the existed toast. Any other value, such as 0,
                    // sends the add request.
                    ValueCallback<Integer> iconStateCallback = new ValueCallback<Integer>() {
                        @Override
                        public void onReceiveValue(Integer state) {
                            navAdded = state == 1 || state == 2;
                            if (navAdded) {
                                final ActionBarMenuItem menuAddNav = findMenuItem(1002);
                                if (menuAddNav != null) {
                                    menuAddNav.setIcon(ResourceUtil.getIconDrawable("novel_actionbar_menu_added_nav.png", "default_iconcolor", 480));
                                    updateMenuItem(menuAddNav);
                                }
                                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.novel_bookstore_message_add_nav_existed), Toast.LENGTH_SHORT);
                            } else {
                                // The icon URL comes from CMS config, with a fixed fallback when
                                // no value is configured.
                                String iconUrl = CMSService.getInstance().getParamConfig("cms_novel_nav_icon_url", "https://cdn.example/cms/upload/img/1625191012940novel.png");
                                String folderName = ResourceUtil.getString(R.string.menu_novel);
                                // The receiver reads this payload by position: folder name, URL,
                                // icon URL, result callback, then 0. Reordering the array breaks
                                // the add.
                                MessageBus.getInstance().sendMessage(MessageDef.MSG_ADD_NAVIGATION_WIDGET, 0, 0,
                                        new Object[]{folderName,
                                                "http://www.nav.example?qk_biz=novel&qk_module=bookcity",
                                                iconUrl,
                                                addWidgetCallback,
                                                0});
                            }
                        }
                    };
                    // check the status of nav widget
                    Object[] objs = new Object[]{"http://www.nav.example?qk_biz=novel&qk_module=bookcity",
                            getContext().getResources().getString(R.string.menu_novel),
                            false,
                            iconStateCallback};
                    // The payload order is URL, title, false, callback. The answer arrives later
                    // through iconStateCallback, not as a return value.
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_CHECK_IF_URL_AND_TITLE_IN_NAVIGATION, 0, 0, objs);

                    // The click is tracked right away, before the asynchronous check has answered.
                    ZenroBexTracker.track(tabTitle, NovelStatsEvent.ADD_NAV_CLICK);
                    break;
                case 1003:
                    // This reuses the tabTitle variable declared in case 1002, since both cases
                    // share the switch block's scope.
                    tabTitle = HomeTabs.getTabTitle("tag_mine");
                    ZenroBexTracker.track(tabTitle, NovelStatsEvent.CLOSE_CLICK);
                    // Close has no behaviour of its own; without a listener it only records the
                    // stat.
                    if (novelHomeActionBarListener != null) {
                        novelHomeActionBarListener.refresh();
                    }
                    break;
            }

        });
        // Runs after both items exist, because it looks them up by id to set their icons and
        // backgrounds.
        refreshMenuIcons();

        // check the status of nav widget
        navAdded = false;
        // The constructor's callback only syncs navAdded and the icon. Unlike the click path, it
        // never shows a toast or sends an add request.
        ValueCallback<Integer> iconStateCallback = new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer state) {
                navAdded = state == 1 || state == 2;
                final ActionBarMenuItem menuAddNav = findMenuItem(1002);
                if (menuAddNav != null) {
                    menuAddNav.setIcon(ResourceUtil.getIconDrawable(navAdded ? "novel_actionbar_menu_added_nav.png" : "novel_actionbar_menu_add_nav.png", "default_iconcolor", 480));
                    updateMenuItem(menuAddNav);
                }
            }
        };
        Object[] objs = new Object[]{"http://www.nav.example?qk_biz=novel&qk_module=bookcity",
                getContext().getResources().getString(R.string.menu_novel),
                false,
                iconStateCallback};
        MessageBus.getInstance().sendMessage(MessageDef.MSG_CHECK_IF_URL_AND_TITLE_IN_NAVIGATION, 0, 0, objs);
    }

    /**
     * Empty hook; NovelHomeWebPage calls it from its own onResume.
     */
    public void onResume() {
    }

    /**
     * Empty hook; NovelHomeWebPage calls it from its own onPause.
     */
    public void onPause() {
    }

    public void setNovelHomeActionBarListener(Refreshable listener) {
        this.novelHomeActionBarListener = listener;
    }

    /**
     * Applies the bar colours, then rebuilds both item icons. Each item gets an 8dp radius on
     * opposite corner argument pairs, the add item on the first and last and the close item on the
     * middle two, over the current skin background. Calling it again after a skin change re-reads
     * the colour.
     */
    @Override
    public void refreshMenuIcons() {
        applyColors();
        final ActionBarMenuItem menuItemAddNav = findMenuItem(1002);
        if (menuItemAddNav != null) {
            menuItemAddNav.setIcon(ResourceUtil.getIconDrawable(navAdded ? "novel_actionbar_menu_added_nav.png" : "novel_actionbar_menu_add_nav.png", "default_iconcolor", 480));
            int radius = DimenUtil.dpToPx(8.0F);
            Drawable drawable = ResourceUtil.createCornerDrawable(radius, 0, 0, radius, getBgColor());
            menuItemAddNav.setBackground(drawable);
            updateMenuItem(menuItemAddNav);

        }
        final ActionBarMenuItem menuItemClose = findMenuItem(1003);
        if (menuItemClose != null) {
            menuItemClose.setIcon(ResourceUtil.getIconDrawable("novel_actionbar_menu_close.png", "default_iconcolor", 480));
            int radius = DimenUtil.dpToPx(8.0F);
            Drawable drawable = ResourceUtil.createCornerDrawable(0, radius, radius, 0, getBgColor());
            menuItemClose.setBackground(drawable);
            updateMenuItem(menuItemClose);
        }
    }

    /**
     * Read from skin resources on each call, so rerunning refreshMenuIcons picks up a skin
     * change.
     */
    private int getBgColor() {
        return SkinHelper.getSkinResources(SkinHelper.getSkinContext(getContext())).getColor(R.color.CO34);
    }
}
