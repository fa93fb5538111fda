/*
 * Builds the AI park action bar with four white-tinted items: search (1004), history (1005),
 * add-to-navigation (1002) and close (1003). navAdded records whether the page is already in
 * navigation. It is filled by the reply to MSG_CHECK_IF_URL_AND_TITLE_IN_NAVIGATION, handled by $1
 * at construction and by $3 and then $2 after a 1002 click, and each of these can redraw the 1002
 * icon. refreshMenuIcons restyles all items and gives 1002 and 1003 a faint rounded background.
 * Surgeon indexes can replace the menu setup, the first check and each method.
 */
package com.alrivik.feature.readingcenter.home.ai;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import lifecycle.DataMap;

import stats.event.NovelStatsEvent;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.widgets.actionbar.ActionBarMenuItem;
import com.norveza.platform.widgets.actionbar.NovelActionBar;
import com.uc.application.novel.ai.chathistory.NovelChatHistoryWindow;
import com.uc.application.novel.ai.search.NovelAiParkSearchWindow;
import com.uc.application.novel.framework.router.NovelRouter;
import com.alrivik.feature.readingcenter.home.HomeTabs;
import com.alrivik.feature.readingcenter.home.Refreshable;
import com.ucweb.common.util.msg.MessageDef;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

import messaging.MessageBus;

import stats.ZenroBexTracker;

import quark.novel.util.SkinImageUtils;

public class NovelAiWebActionBar extends NovelActionBar {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Set by the page and read when the close item is clicked.
     */
    private Refreshable homeActionBarListener;
    /**
     * True after a check reply of 1 or 2 or a successful add request. It is false at first and
     * cleared again before the first check.
     */
    private boolean navAdded;

    public NovelAiWebActionBar(Context context) {
        this(context, null);
    }

    /**
     * #0FFFFFFF is ARGB: white at alpha 0x0F, which is 15/255, about 6% opacity.
     */
    private int getMenuBgColor() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Integer) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return Color.parseColor("#0FFFFFFF");
    }

    /**
     * These static accessors let the separate callback classes read and write the private
     * navAdded.
     */
    static boolean isNavAdded(NovelAiWebActionBar bar) {
        return bar.navAdded;
    }

    static void setNavAdded(NovelAiWebActionBar bar, boolean added) {
        bar.navAdded = added;
    }

    public NovelAiWebActionBar(Context context, AttributeSet attrs) {
        super(SkinImageUtils.getSkinContext(context), attrs);
        ISurgeon surgeon = $surgeonFlag;
        // Index 4 replaces only the menu setup; the navigation check below still runs under its
        // own index 6.
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
        } else {
            {
                // Items are added as search, history, 1002, close. Only search and history are
                // sized here: 24dp square with a right margin of 16.
                ActionBarMenuItem item = new ActionBarMenuItem(getContext(), 1004, ResourceUtil.getTintedDrawable("novel_search.png", Color.parseColor("#FFFFFF"), 480));
                item.setWidth(DensityUtils.dip2px(getContext(), 24.0f));
                item.setHeight(DensityUtils.dip2px(getContext(), 24.0f));
                item.setRightMargin(16);
                addMenuItem(item);
            }
            {
                ActionBarMenuItem item = new ActionBarMenuItem(getContext(), 1005, ResourceUtil.getTintedDrawable("novel_history.png", Color.parseColor("#FFFFFF"), 480));
                item.setWidth(DensityUtils.dip2px(getContext(), 24.0f));
                item.setHeight(DensityUtils.dip2px(getContext(), 24.0f));
                item.setRightMargin(16);
                addMenuItem(item);
            }
            {
                // navAdded is still false here, so the not-added icon is shown until a check reply
                // changes it.
                ActionBarMenuItem item = new ActionBarMenuItem(getContext(), 1002, ResourceUtil.getTintedDrawable(navAdded ? "novel_actionbar_menu_added_nav.png" : "novel_actionbar_menu_add_nav.png", Color.parseColor("#FFFFFF"), 480));
                addMenuItem(item);
            }
            {
                ActionBarMenuItem item = new ActionBarMenuItem(getContext(), 1003, ResourceUtil.getTintedDrawable("novel_actionbar_menu_close.png", Color.parseColor("#FFFFFF"), 480));
                addMenuItem(item);
            }

            setOnMenuItemClickListener(item -> {
                if (item == null) {
                    return;
                }
                switch (item.getId()) {
                    // Starts the two-step add flow: $3 gets the check reply and either reports the
                    // page as already added or sends the add request, whose reply goes to $2. The
                    // click is counted even when the surgeon takes over.
                    case 1002: {
                        ISurgeon clickSurgeon = $surgeonFlag;
                        if (InstrumentAPI.support(clickSurgeon, "7")) {
                            clickSurgeon.surgeon$dispatch("7", new Object[]{this});
                        } else {
                            HomeTabs.getTabTitle("tag_mine");
                            NovelAiWebActionBar$2 addWidgetCallback = new NovelAiWebActionBar$2(this);
                            NovelAiWebActionBar$3 checkCallback = new NovelAiWebActionBar$3(this, addWidgetCallback);
                            Object[] params = new Object[4];
                            params[0] = "http://www.home.example?qk_biz=novel&qk_module=aipark";
                            params[1] = getContext().getResources().getString(R.string.menu_novel);
                            params[2] = false;
                            params[3] = checkCallback;
                            MessageBus.getInstance().sendMessage(MessageDef.MSG_CHECK_IF_URL_AND_TITLE_IN_NAVIGATION, 0, 0, params);
                        }
                        ZenroBexTracker.statAddNavClick();
                        break;
                    }
                    // Counts the close under the tag_ai_park tab title, then calls the page's
                    // Refreshable. Index 5 skips both.
                    case 1003: {
                        ISurgeon clickSurgeon = $surgeonFlag;
                        if (InstrumentAPI.support(clickSurgeon, "5")) {
                            clickSurgeon.surgeon$dispatch("5", new Object[]{this});
                            break;
                        }
                        ZenroBexTracker.statCloseClick(HomeTabs.getTabTitle("tag_ai_park"), NovelStatsEvent.CLOSE_CLICK);
                        Refreshable listener = homeActionBarListener;
                        if (listener != null) {
                            listener.refresh();
                        }
                        break;
                    }
                    // Search and history open their windows with an empty DataMap and have no
                    // surgeon hook.
                    case 1004:
                        NovelRouter.openWindow(NovelAiParkSearchWindow.class, new DataMap());
                        ZenroBexTracker.statSearchClick();
                        break;
                    case 1005:
                        NovelRouter.openWindow(NovelChatHistoryWindow.class, new DataMap());
                        ZenroBexTracker.statHistoryClick();
                        break;
                    default:
                        break;
                }
            });
            refreshMenuIcons();
        }
        ISurgeon navSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(navSurgeon, "6")) {
            navSurgeon.surgeon$dispatch("6", new Object[]{this});
        } else {
            // Uses the same address and title as the 1002 click, so both checks ask about the same
            // navigation entry.
            navAdded = false;
            NovelAiWebActionBar$1 checkCallback = new NovelAiWebActionBar$1(this);
            Object[] params = new Object[4];
            params[0] = "http://www.home.example?qk_biz=novel&qk_module=aipark";
            params[1] = getContext().getResources().getString(R.string.menu_novel);
            params[2] = false;
            params[3] = checkCallback;
            MessageBus.getInstance().sendMessage(MessageDef.MSG_CHECK_IF_URL_AND_TITLE_IN_NAVIGATION, 0, 0, params);
        }
    }

    /**
     * Pause and resume do nothing locally; only the surgeon can act on them.
     */
    public void onPause() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this});
        }
    }

    public void onResume() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this});
        }
    }

    @Override
    public void applyColors() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this});
            return;
        }
        // The back icon's colour filter uses the title text colour, so both follow the same value.
        titleTextView.setTextColor(getTitleTextColor());
        int iconColor = getTitleTextColor();
        leftBackImageView.setColorFilter(iconColor);
    }

    public void setNovelHomeActionBarListener(Refreshable listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, listener});
            return;
        }
        homeActionBarListener = listener;
    }

    @Override
    public void refreshMenuIcons() {
        // Reapplies colours, then re-tints each item that exists and skips the missing ones. 1002
        // and 1003 get the 8dp radius on opposite corner pairs, (radius, 0, 0, radius) against (0,
        // radius, radius, 0). The 1002 icon follows the current navAdded.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        applyColors();
        {
            ActionBarMenuItem item = findMenuItem(1004);
            if (item != null) {
                item.setIcon(ResourceUtil.getTintedDrawable("novel_search.png", Color.parseColor("#FFFFFF"), 480));
                updateMenuItem(item);
            }
        }
        {
            ActionBarMenuItem item = findMenuItem(1005);
            if (item != null) {
                item.setIcon(ResourceUtil.getTintedDrawable("novel_history.png", Color.parseColor("#FFFFFF"), 480));
                updateMenuItem(item);
            }
        }
        {
            ActionBarMenuItem item = findMenuItem(1002);
            if (item != null) {
                item.setIcon(ResourceUtil.getTintedDrawable(navAdded ? "novel_actionbar_menu_added_nav.png" : "novel_actionbar_menu_add_nav.png", Color.parseColor("#FFFFFF"), 480));
                int radius = DimenUtil.dpToPx(8.0f);
                item.setBackground(ResourceUtil.getRoundedRectDrawable(
                        radius, 0, 0, radius, getMenuBgColor()
                ));
                updateMenuItem(item);
            }
        }
        {
            ActionBarMenuItem item = findMenuItem(1003);
            if (item != null) {
                item.setIcon(ResourceUtil.getTintedDrawable("novel_actionbar_menu_close.png", Color.parseColor("#FFFFFF"), 480));
                int radius = DimenUtil.dpToPx(8.0f);
                item.setBackground(ResourceUtil.getRoundedRectDrawable(
                        0, radius, radius, 0, getMenuBgColor()
                ));
                updateMenuItem(item);
            }
        }
    }
}
