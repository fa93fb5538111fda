/*
 * A titlebar for the podcast home with a single close item that is tinted and given a rounded
 * background. Tapping that item records a close-click stat under the podcast tab's title, then
 * calls the Refreshable passed to setNovelHomeActionBarListener. A null item or any other id is
 * ignored. refreshMenuIcons reapplies colors and rebuilds the close item's icon and background; it
 * runs at the end of the constructor and again when the hosting page reacts to a skin change.
 */
package com.alrivik.feature.readingcenter.podcast;

import android.content.Context;
import android.util.AttributeSet;

import stats.event.NovelStatsEvent;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.actionbar.ActionBarMenuItem;
import com.norveza.platform.widgets.actionbar.NovelActionBar;
import com.alrivik.feature.readingcenter.home.HomeTabs;
import com.alrivik.feature.readingcenter.home.Refreshable;
import com.alrivik.ui.resource.ResourceUtil;

import stats.ZenroBexTracker;

import quark.novel.util.SkinImageUtils;

import dimen.DimenUtil;

public class NovelPodcastActionBar extends NovelActionBar {
    private Refreshable listener;

    public NovelPodcastActionBar(Context context) {
        this(context, null);
    }

    public NovelPodcastActionBar(Context context, AttributeSet attrs) {
        // The superclass receives the skin-wrapped context, so getContext() in the rest of this
        // class returns that wrapped context.
        super(SkinImageUtils.getSkinContext(context), attrs);
        // Id 1001 marks the close item; the click handler and refreshMenuIcons both find it by this id.
        addMenuItem(new ActionBarMenuItem(getContext(), 1001, ResourceUtil.getTintedDrawable("novel_actionbar_menu_close.png", "default_iconcolor", 480)));
        setOnMenuItemClickListener(menuItem -> {
            if (menuItem == null) {
                return;
            }
            if (menuItem.getId() == 1001) {
                ZenroBexTracker.track(HomeTabs.getTabTitle("tag_podcast"), NovelStatsEvent.CLOSE_CLICK);
                // The listener may still be unset when the user taps; without this check, a tap
                // before setNovelHomeActionBarListener would throw.
                if (listener != null) {
                    listener.refresh();
                }
            }
        });
        
        refreshMenuIcons();
    }

    public void setNovelHomeActionBarListener(Refreshable listener) {
        this.listener = listener;
    }

    @Override
    public void refreshMenuIcons() {
        applyColors();
        // If no item with this id is found, the method only applies colors.
        ActionBarMenuItem closeItem = findMenuItem(1001);
        if (closeItem != null) {
            closeItem.setIcon(ResourceUtil.getTintedDrawable("novel_actionbar_menu_close.png",
                    "default_iconcolor", 480));
            // The same 8dp value is passed as all four arguments of the round-rect drawable. At a
            // density of 3.0 this is 24 px.
            int padding = DimenUtil.dpToPx(8.0f);
            closeItem.setBackground(ResourceUtil.getRoundRectDrawable(padding,
                    padding, padding, padding, getBgColor()));
            // The icon and background were changed on the item object; this call hands the changed
            // item back to the bar.
            updateMenuItem(closeItem);
        }
    }

    /**
     * The color is read from the skin resources on every call, so each refresh picks up the
     * current skin.
     */
    protected int getBgColor() {
        return SkinHelper.getSkinResources(SkinHelper.getSkinContext(getContext())).getColor(R.color.OnPage_Bg_Grey2);
    }
}
