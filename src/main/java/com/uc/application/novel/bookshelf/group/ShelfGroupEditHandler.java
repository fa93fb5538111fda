/*
 * Maps clicks on the group operation menu, matched by the item's key text, to BookKey events for
 * editing, renaming and disbanding the group. These use the keys that
 * ShelfGroupActionListener.onEvent handles, and the matching click statistic is reported after
 * each dispatch; keys that match none are ignored.
 */
package com.uc.application.novel.bookshelf.group;

import android.view.View;

import app.privacy.KeyValue;
import menu.BaseMenu;

import com.uc.application.novel.bookshelf.base.BookKey;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;

import java.util.List;

public class ShelfGroupEditHandler extends BaseMenu {

    @Override
    protected void onItemClick(KeyValue key) {
        if ("编辑分组".equals(key.getKey())) {
            eventDispatcher.dispatchEvent(new BookKey("clickEditBtn"));

            ShelfGroupStats.reportEditGroupClick();
        } else if ("重命名分组".equals(key.getKey())) {
            // 重命名分组流程
            eventDispatcher.dispatchEvent(new BookKey("clickRenameGroup"));

            ShelfGroupStats.reportRenameGroupClick();
        } else if ("解散分组".equals(key.getKey())) {
            eventDispatcher.dispatchEvent(new BookKey("clickDisbandGroup"));

            ShelfGroupStats.reportDeleteGroupClick();
        }
    }

    /**
     * The key list is handed unchanged to BaseMenu.
     */
    public ShelfGroupEditHandler(View view, LifecycleDispatcher lifecycleDispatcher, List keyValueList) {
        super(view, lifecycleDispatcher, keyValueList);
    }
}
