/*
 * Action bar for the comic video home tab with two menu items: id 1002 opens novel history and
 * logs the click, and id 1001 calls refresh() on a Refreshable set by
 * setNovelHomeActionBarListener. Every method first asks InstrumentAPI.support whether the static
 * $surgeonFlag handles its own string key; when it does, the call is dispatched there and the
 * local body is skipped. Colours come from getTitleTextColor and are applied to the title and back
 * image through refreshMenuIcons and applyColors.
 */
package com.alrivik.feature.readingcenter.home.comicvideo;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.widgets.actionbar.ActionBarMenuItem;
import com.norveza.platform.widgets.actionbar.NovelActionBar;
import com.alrivik.feature.readingcenter.home.Refreshable;
import com.alrivik.ui.resource.ResourceUtil;

import app.novel.NovelHistoryLauncher;
import stats.ZenroBexTracker;

import quark.novel.util.SkinImageUtils;

import util.DimenUtil;

public class NovelComicVideoActionBar extends NovelActionBar {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Stays null until the setter runs; a close click with no listener does nothing.
     */
    private Refreshable novelHomeListener;


    public NovelComicVideoActionBar(Context context) {
        this(context, null);
    }

    public NovelComicVideoActionBar(Context context, AttributeSet attrs) {
        super(SkinImageUtils.getSkinContext(context), attrs);
        ISurgeon surgeon = $surgeonFlag;
        // When key "2" is handled, none of the default setup below happens: no menu items, no
        // click listener and no initial colour pass.
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
        } else {
            // 1002: history entry
            ActionBarMenuItem localMenuItem = new ActionBarMenuItem(getContext(), 1002,
                ResourceUtil.getTintedDrawable("novel_history.png", Color.parseColor("#FFFFFF"), 480));
            // The icon is 24 by 24 dp, converted to pixels; the right margin below is passed as a
            // raw 14 with no conversion.
            localMenuItem.setWidth(DensityUtils.dip2px(getContext(), 24.0f));
            localMenuItem.setHeight(DensityUtils.dip2px(getContext(), 24.0f));
            localMenuItem.setRightMargin(14);
            addMenuItem(localMenuItem);

            // 1001: close entry
            ActionBarMenuItem refresh = new ActionBarMenuItem(getContext(), 1001,
                ResourceUtil.getTintedDrawable("novel_actionbar_menu_close.png", Color.parseColor("#FFFFFF"), 480));
            // One 8 dp radius is used for all four corners; the fill #1AFFFFFF is white at alpha
            // 0x1A, about 10 percent opacity.
            int rediusdiff = DimenUtil.dpToPx(8f);
            refresh.setBackground(
                ResourceUtil.getRoundRectDrawable(rediusdiff,
                    rediusdiff,
                    rediusdiff,
                    rediusdiff,
                    Color.parseColor("#1AFFFFFF"))
            );
            addMenuItem(refresh);


            setOnMenuItemClickListener(item -> {

                // Null items are ignored, and ids other than 1001 and 1002 fall to the default
                // branch and do nothing.
                if (item == null) {
                    return;
                }

                switch (item.getId()) {
                    // Although labelled close, this branch only calls refresh();
                    // NovelComicVideoHomePage supplies a Refreshable that forwards to its back
                    // press listener.
                    case 1001: {
                        ISurgeon closeSurgeon = $surgeonFlag;
                        if (InstrumentAPI.support(closeSurgeon, "4")) {
                            closeSurgeon.surgeon$dispatch("4", new Object[]{this});
                        } else if (novelHomeListener != null) {
                            novelHomeListener.refresh();
                        }
                        break;
                    }
                    case 1002: {
                        ISurgeon historySurgeon = $surgeonFlag;
                        if (InstrumentAPI.support(historySurgeon, "3")) {
                            historySurgeon.surgeon$dispatch("3", new Object[]{this});
                        } else {
                            NovelHistoryLauncher.openNovelHistory();
                            ZenroBexTracker.statHistoryClick();
                        }
                        break;
                    }
                    default:
                        break;
                }
            });

            // Runs one colour pass after both items are added.
            refreshMenuIcons();
        }
    }


    /**
     * Does nothing unless key "5" is handled; NovelComicVideoHomePage calls this from its own
     * onPause, and calls onResume below from its onResume.
     */
    public void onPause() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this});
        }
    }

    public void onResume() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this});
        }
    }


    @Override
    public void refreshMenuIcons() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this});
            return;
        }
        applyColors();
    }


    @Override
    public void applyColors() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this});
            return;
        }
        // Title text and back image share the same colour from getTitleTextColor.
        titleTextView.setTextColor(getTitleTextColor());
        int color = getTitleTextColor();
        leftBackImageView.setColorFilter(color);
    }

    public void setNovelHomeActionBarListener(
        Refreshable novelHomeListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, novelHomeListener});
            return;
        }
        this.novelHomeListener = novelHomeListener;
    }
}
