/*
 * Category presenter that registers itself with the given view in its constructor. Whenever its
 * page is shown, it asks the owning DorriTiaPresenter to exit through exitDorriTia.
 */
package com.alrivik.feature.readingcenter;

import com.alrivik.feature.readingcenter.novel.category.CategoryPresenter;
import com.alrivik.feature.readingcenter.novel.category.CategoryView;

public class DorriTiaCategoryPresenter extends CategoryPresenter {

    final DorriTiaPresenter controller;

    DorriTiaCategoryPresenter(DorriTiaPresenter controller, CategoryView view, boolean enable) {
        this.controller = controller;
        view.setPresenter(this);
    }

    @Override
    public void onPageShown() {
        controller.exitDorriTia();
    }

}
