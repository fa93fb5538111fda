/*
 * Handles the reply to the navigation check sent while the action bar is built. A result of 1 or 2
 * marks the page as already in navigation, and any other value marks it as not. The 1002 icon is
 * then swapped to match, unless that item is missing. value must be non-null because it is
 * unboxed.
 */
package com.alrivik.feature.readingcenter.home.ai;

import android.graphics.Color;
import android.webkit.ValueCallback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.norveza.platform.widgets.actionbar.ActionBarMenuItem;
import com.alrivik.ui.resource.ResourceUtil;

public class NovelAiWebActionBar$1 implements ValueCallback<Integer> {
    private static transient ISurgeon $surgeonFlag;
    final NovelAiWebActionBar actionBar;

    NovelAiWebActionBar$1(NovelAiWebActionBar bar) {
        actionBar = bar;
    }

    @Override
    public void onReceiveValue(Integer value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, value});
            return;
        }
        NovelAiWebActionBar.setNavAdded(actionBar, value.intValue() == 1 || value.intValue() == 2);
        ActionBarMenuItem item = actionBar.findMenuItem(1002);
        if (item != null) {
            item.setIcon(ResourceUtil.getTintedDrawable(NovelAiWebActionBar.isNavAdded(actionBar) ? "novel_actionbar_menu_added_nav.png" : "novel_actionbar_menu_add_nav.png", Color.parseColor("#FFFFFF"), 480));
            actionBar.updateMenuItem(item);
        }
    }
}
