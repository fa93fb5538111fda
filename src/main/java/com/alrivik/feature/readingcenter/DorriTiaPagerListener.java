/*
 * Circle home presenter that asks the owning DorriTiaPresenter to exit when its page is shown. On
 * each page selection it passes the selected index to the controller's circle home page through
 * setPublishFrom.
 */
package com.alrivik.feature.readingcenter;

import circle.CircleHomePresenter;
import circle.CircleHomeView;

public class DorriTiaPagerListener extends CircleHomePresenter {

    final DorriTiaPresenter controller;

    DorriTiaPagerListener(DorriTiaPresenter controller,  CircleHomeView view, boolean enable) {
        super( view,  enable);
        this.controller = controller;
    }

    @Override
    public void onPageShown() {
        controller.exitDorriTia();
    }

    @Override
    public void onPageSelected(int index) {
        DorriTiaPresenter.getCircleHomePage(controller).setPublishFrom(index);
    }
}
