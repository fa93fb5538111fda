package com.alrivik.feature.readingcenter.home.ai;

import android.graphics.Color;
import android.webkit.ValueCallback;

import navigation.cms.icon.NavigationCmsHelper;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.norveza.platform.widgets.actionbar.ActionBarMenuItem;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * Outcome of the add-widget request sent by $3. Stores the result as navAdded and, when added, updates
 * the 1002 icon. true shows the already-added toast and false the bookmark-full toast. added must be
 * non-null because it is unboxed.
 */
public class NovelAiWebActionBar$2 implements ValueCallback<Boolean> {
    private static transient ISurgeon $surgeonFlag;
    final NovelAiWebActionBar actionBar;

    NovelAiWebActionBar$2(NovelAiWebActionBar bar) {
        actionBar = bar;
    }

    @Override
    public void onReceiveValue(Boolean added) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, added});
            return;
        }
        NovelAiWebActionBar.setNavAdded(actionBar, added);
        ActionBarMenuItem item = actionBar.findMenuItem(1002);
        if (item != null && added) {
            item.setIcon(ResourceUtil.getTintedDrawable("novel_actionbar_menu_added_nav.png", Color.parseColor("#FFFFFF"), 480));
            actionBar.updateMenuItem(item);
        }
        if (added) {
            NavigationCmsHelper.showAlreadyAddedToast();
        } else {
            NavigationCmsHelper.showBookmarkFullToast();
        }
    }
}
