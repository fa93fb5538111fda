/*
 * Maps each list item's class to an integer view type. It maps each of those types to the factory
 * that builds its binder, and it tells the grid how many spans each type takes. The numbers in
 * getItemType, getCreators and getSpanSize must agree, since the adapter links item, binder and
 * width by them.
 */
package com.uc.application.novel.bookshelf.home.page;

import androidx.annotation.NonNull;

import com.uc.application.novel.bookshelf.base.BookShelfItemFactory;
import com.uc.application.novel.bookshelf.detector.data.AccountDetectorState;
import com.uc.application.novel.bookshelf.home.data.model.BookShelfRecommendData;
import com.uc.application.novel.bookshelf.home.data.model.BookShelfSlotBean;
import com.uc.application.novel.model.domain.ShelfItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import novel.bookshelf.sync.ShelfDiffResult;
import group.BookGroup;
import shelfitem.AddBookData;
import shelfitem.BannerData2;
import shelfdata.BookShelfItemData;
import shelfitem.LocalBookAddItem;
import shelfitem.LoginTip;
import shelfitem.OperateTitleData;

import recycler.adapter.ItemLayoutProvider;

public class BookShelfItemTypeProvider implements ItemLayoutProvider {

    @Override
    public int getItemType(int position, List listItems) {
        // Checks run in order and the first matching instanceof wins, so an item matching several
        // classes takes the earliest type listed.
        Object item = listItems.get(position);
        if (item instanceof BookShelfRecommendData) {
            return 3;

        } else if (item instanceof BookShelfRecommendData.RecommendBook) {
            return 4;

        } else if (item instanceof AddBookData) {
            return 2;

        } else if (item instanceof BookShelfSlotBean) {
            return 5;

        } else if (item instanceof ShelfItem) {
            return 1;

        } else if (item instanceof BannerData2) {
            return 8;

        } else if (item instanceof OperateTitleData) {
            return 9;

        } else if (item instanceof BookGroup) {
            return 7;

        } else if (item instanceof LoginTip) {
            return 10;

        } else if (item instanceof ShelfDiffResult) {
            return 11;

        } else if (item instanceof AccountDetectorState) {
            return 12;

        } else if (item instanceof LocalBookAddItem) {
            return 13;

        } else if (item instanceof BookShelfItemData) {
            return 14;
        }
        // Any other class, including a null item, maps to 0, and getCreators registers no factory
        // for 0.
        return 0;
    }

    @NonNull
    @Override
    public Map<Integer, BookShelfItemFactory> getCreators() {
        // Builds a new map with fresh factory instances on each call; keys must equal the numbers
        // getItemType returns for a row type to get a binder factory.
        Map<Integer, BookShelfItemFactory> creators = new HashMap<>();
        creators.put(3, new RecommendHolderFactory());
        creators.put(4, new RecommendBookHolderFactory());
        creators.put(2, new FeedHolderFactory());
        creators.put(5, new SlotBeanHolderFactory());
        creators.put(1, new ShelfItemHolderFactory());
        creators.put(8, new PostHolderFactory());
        creators.put(9, new SyqHolderFactory());
        creators.put(7, new AdHolderFactory());
        creators.put(10, new TopicHolderFactory());
        creators.put(11, new RecommendDataHolderFactory());
        creators.put(12, new DetectorStateHolderFactory());
        creators.put(13, new CloudDriveHolderFactory());
        creators.put(14, new SlotHolderFactory());
        return creators;
    }

    @Override
    public int getSpanSize(int viewType, int spanCount) {
        // Types 3, 4 and 8 to 13 fill the full row; every other type takes one column. Example:
        // with spanCount 3, a ShelfItem (type 1) fills a third of a row and a BannerData2 (type 8)
        // fills all 3 spans.
        switch (viewType) {
            case 3:
            case 4:
                // 推荐导流独占一行
                return spanCount;

            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                // 这几种固定独占一行
                return spanCount;
        }
        return 1;
    }
}
