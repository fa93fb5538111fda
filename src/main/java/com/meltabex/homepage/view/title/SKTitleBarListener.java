/*
 * Receives title bar clicks; SKTitleBarB calls these only once a listener is set, and passes null
 * for both search arguments.
 */
package com.meltabex.homepage.view.title;

import com.meltabex.homepage.model.search.SearchData;
import com.meltabex.homepage.model.search.SearchItem;

import io.reactivex.annotations.Nullable;

public interface SKTitleBarListener {
    void onSearchClick(@Nullable SearchData data, @Nullable SearchItem currentSearchItem);

    void onVipClick();

    void onNaviClick();

    void onCancelClick();
}
