package com.alrivik.feature.readingcenter.novel.bookstore;

import android.content.res.ColorStateList;

import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

import app.exchange.BookStoreTabAdapter;

/**
 * The book store tab page's tab bar items. While a tab with a tag is selected (markTagSelected),
 * the other titles turn grey so the selected one stands out; otherwise they keep the book store's
 * colours.
 */
class CompleteTask extends BookStoreTabAdapter {
    private boolean tagSelected;

    CompleteTask(BookStoreTabPage page, List tabs) {
        super(page, tabs);
    }

    public void setTagSelected(boolean tagSelected) {
        if (this.tagSelected != tagSelected) {
            this.tagSelected = tagSelected;
            refreshColors();
        }
    }

    @Override
    protected ColorStateList createTextColorList() {
        if (!tagSelected) {
            return super.createTextColorList();
        }
        int normal = ResourceUtil.getColor("Text_Grey2");
        int selected = ResourceUtil.getColor("Text_Black");
        return createColorStateList(normal, selected, normal);
    }
}
