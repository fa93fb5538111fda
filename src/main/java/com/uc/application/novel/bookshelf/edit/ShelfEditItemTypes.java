/*
 * Maps each edit-grid entry to a view type and each type to its factory. A ShelfItem is type 1, a
 * BookGroup is type 2, a BookShelfItemData is type 3, and anything else is type 0. Each cell spans
 * one column.
 */
package com.uc.application.novel.bookshelf.edit;

import androidx.annotation.NonNull;

import com.uc.application.novel.bookshelf.base.BookShelfItemFactory;
import com.uc.application.novel.model.domain.ShelfItem;

import shelfdata.BookShelfItemData;
import recycler.adapter.ItemLayoutProvider;
import group.BookGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ShelfEditItemTypes implements ItemLayoutProvider {
    @Override
    public int getItemType(int position, List data) {
        Object obj = data.get(position);
        if (obj instanceof ShelfItem) {
            return 1;
        } else if (obj instanceof BookGroup) {
            return 2;
        }  else if (obj instanceof BookShelfItemData) {
            return 3;
        }
        // No factory is registered for type 0, so unknown entries have no creator.
        return 0;
    }

    @Override
    public int getSpanSize(int position, int spanCount) {
        // Every cell takes one span, whatever the position or column count.
        return 1;
    }

    @NonNull
    @NotNull
    @Override
    public Map<Integer, BookShelfItemFactory> getCreators() {
        // A new map with fresh factories is built on each call, and the keys match the types
        // returned by getItemType.
        HashMap<Integer, BookShelfItemFactory> map = new HashMap<>();
        map.put(1, new ShelfBookFactory());
        map.put(2, new ShelfGroupFactory());
        map.put(3, new ShelfPlaceholderFactory());
        return map;
    }
}
