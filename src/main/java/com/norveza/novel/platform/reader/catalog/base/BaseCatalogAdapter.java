/*
 * Provides the shared row binding for the reader's catalog lists, on top of an expandable list
 * adapter whose child methods default to none. Subclasses supply the items and the search for the
 * current chapter. For rows other than the current chapter, bindItemView hands a CacheCheckTask to
 * TrackerService, which later posts a CatalogColorUpdater that colours the row by whether the
 * chapter is cached. Both tasks read this adapter's context and readBookInfo, so those fields are
 * state shared across the three classes.
 */
package com.norveza.novel.platform.reader.catalog.base;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.android.reader.WxReaderPresenter;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.bean.WebNovelChapterInfo;
import com.norveza.novel.platform.reader.presenter.DalmeRiaSettingBridge;

import java.util.List;

import lx.ReaderBridge;
import locator.ServiceLocator;
import app.service.api.TrackerService;

/**
 * Base for catalog adapters. setReaderBridge must be given a DalmeRiaSettingBridge before rows
 * are bound, because bindItemView casts to it and the current-chapter checks read readBookInfo.
 */
public abstract class BaseCatalogAdapter<T> extends BaseExpandableListAdapter {
    protected ReaderBridge readerBridge;
    protected Context context;
    /**
     * Read by subclasses when binding rows; ChapterListAdapter uses it to show a play icon instead
     * of the cache icon.
     */
    protected boolean playIconEnabled = false;
    /**
     * Taken from the bridge in setReaderBridge and refreshed only when a non-null bridge is set
     * again; CacheCheckTask reads its user and book ids.
     */
    protected ReadBookInfo readBookInfo;

    public BaseCatalogAdapter(Context context) {
        this.context = context;
    }

    public abstract List<T> getItems();

    public abstract void setItems(List<T> items);

    public abstract int findCurrentGroupPosition(boolean loadEverything);

    /**
     * Prefix match on names: true when the current chapter name starts with the chapter title. For
     * example, the current chapter "Chapter 12 Return" with the title "Chapter 12" gives true.
     * Concatenating with an empty string turns a null name or title into the text "null" instead
     * of throwing.
     */
    protected boolean isCurrentChapterIndex(WebNovelChapterInfo chapterInfo) {
        return chapterInfo != null && readBookInfo != null && readBookInfo.getCurChapter() != null && ("" + readBookInfo.getCurChapter().getChapterName()).startsWith("" + chapterInfo.getTitle());
    }

    /**
     * Exact match of the current chapter url against the chapter url; TextUtils.equals treats two
     * nulls as equal.
     */
    protected boolean isCurrentChapterId(WebNovelChapterInfo chapterInfo) {
        return chapterInfo != null && readBookInfo != null && readBookInfo.getCurChapter() != null && TextUtils.equals(readBookInfo.getCurChapter().getChapterUrl(), chapterInfo.getUrl());
    }

    /**
     * Child defaults for adapters without child rows; an adapter with children has to override
     * getChild, getChildId and getChildView.
     */
    @Override
    public Object getChild(int i, int i2) {
        return null;
    }

    @Override
    public long getChildId(int i, int i2) {
        return 0;
    }

    @Override
    public View getChildView(int i, int i2, boolean z, View view,
                             ViewGroup viewGroup) {
        return null;
    }

    // 绑定item的view数据
    protected void bindItemView(TextView titleView, ImageView ivCacheIcon,
                                boolean isCurrentChapter, boolean isChapter, @Nullable WebNovelChapterInfo webNovelChapterInfo) {
        if (titleView == null) {
            return;
        }
        // Chapter rows use the reader font from the presenter's font handler when one exists;
        // otherwise the typeface stays null and the bold or plain default below applies.
        Typeface typeface = null;
        WxReaderPresenter presenter = ((DalmeRiaSettingBridge) readerBridge)
                .getPresenter();
        if (presenter != null && presenter.getFontHandler() != null) {
            typeface = presenter.getFontHandler().getTypeface();
        }
        // The icon is reset to the cache drawable and tint on every bind, because recycled rows
        // may carry another chapter's state. Its visibility is decided by the current-chapter
        // branch or later by CatalogColorUpdater.
        if (ivCacheIcon != null) {
            ivCacheIcon
                    .setImageResource(R.drawable.web_novel_catalog_item_cache_icon);
            ivCacheIcon.setColorFilter(context.getResources().getColor(
                    R.color.R_CO_33));
        }
        if (webNovelChapterInfo != null) {
            // 标记当前需要检测缓存的tag
            titleView.setTag(webNovelChapterInfo.getUrl());
        }
        // The current chapter gets its highlight colour and a visible icon at once, with no cache
        // lookup. Other chapters get their colour and icon only when the queued check finishes,
        // and rows without chapter info get a fixed colour.
        if (isCurrentChapter) {
            titleView.setTextColor(context.getResources().getColor(
                    R.color.R_CO_20));
            if (ivCacheIcon != null) {
                ivCacheIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (webNovelChapterInfo != null) {
                //异步判断
                ServiceLocator.get(TrackerService.class)
                        .postDelayed(new CacheCheckTask(this, webNovelChapterInfo, titleView, ivCacheIcon));
            } else {
                titleView.setTextColor(context.getResources().getColor(
                        R.color.R_CO_13));
            }
        }
        // Example: a current chapter row gets the reader font when there is one, not bold; a
        // current row with no reader font gets DEFAULT_BOLD.
        if (isChapter && typeface != null) {
            titleView.setTypeface(typeface);
        } else {
            titleView.setTypeface(isCurrentChapter ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    // 是否显示当前播放章节的播放图标
    public void setPlayIconEnabled(boolean enabled) {
        playIconEnabled = enabled;
    }

    @Override
    public long getGroupId(int i) {
        // Group ids are the group positions themselves.
        return i;
    }

    /**
     * A null bridge keeps the previously cached readBookInfo. The bridge must be set before
     * setItems in subclasses that search for the current chapter there.
     */
    public void setReaderBridge(ReaderBridge readerBridge) {
        this.readerBridge = readerBridge;
        if (this.readerBridge != null) {
            this.readBookInfo = ((DalmeRiaSettingBridge) readerBridge).getReadBookInfo();
        }

    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Child rows report selectable, so the list's child click listener receives their clicks.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
