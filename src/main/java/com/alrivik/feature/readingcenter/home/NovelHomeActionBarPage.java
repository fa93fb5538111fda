/*
 * Gives home tab pages a base that stores tab info and deep-link parameters for subclasses. Both
 * action-bar hooks return null, so this base supplies no action bar, and subclasses such as
 * NovelHomeWebPage add their own views.
 */
package com.alrivik.feature.readingcenter.home;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.platform.widgets.actionbar.NovelActionBar;
import com.alrivik.feature.readingcenter.NovelActionBarPage;

import java.util.Map;

import novel.tips.NovelTabInfo;

public abstract class NovelHomeActionBarPage extends NovelActionBarPage {
    protected NovelTabInfo novelTabInfo;
    /**
     * Null until setDeepLinkParams is called; this class stores the map but never reads it.
     */
    protected Map<String, String> deepLinkParams = null;

    public NovelHomeActionBarPage(@NonNull Context context) {
        super(context);
    }

    public NovelHomeActionBarPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected NovelActionBar getNovelActionBar() {
        return null;
    }

    @Override
    protected NovelActionBar createActionBar() {
        return null;
    }

    public void setDeepLinkParams(Map<String, String> params) {
        this.deepLinkParams = params;
    }

    /**
     * The TabItem is stored in the NovelTabInfo field as is; subclasses read it in onStart.
     */
    public void setNovelTabInfo(TabItem tabInfo) {
        this.novelTabInfo = tabInfo;
    }
}
