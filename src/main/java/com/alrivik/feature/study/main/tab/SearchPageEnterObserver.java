/*
 * On every StudyMainEvent it opens the search page by sending MSG_ENTER_SEARCH_PAGE_FROM_WEB with
 * window mode 1 and fixed toolbar and back-button style parameters. The event is cast but none of
 * its contents are read, so every event produces the same request.
 */
package com.alrivik.feature.study.main.tab;

import androidx.lifecycle.Observer;

import com.alrivik.feature.searchpage.main.SearchPageController;
import com.alrivik.feature.study.main.CameraEventHub;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

public final class SearchPageEnterObserver implements Observer {
    @Override
    public final void onChanged(Object obj) {
        CameraEventHub.StudyMainEvent event = (CameraEventHub.StudyMainEvent) obj;
        // A new parameter object is built per event, so one request never reuses another's values.
        SearchPageController.SearchActionParam param = new SearchPageController.SearchActionParam()
                .setWindowMode(1)
                .putParam("TOOLBAR_STYLE", "1")
                .putParam("BACK_BTN_STYLE", "0");
        MessageBus.getInstance().send(MessageDef.MSG_ENTER_SEARCH_PAGE_FROM_WEB, 0, 0, param);
    }
}
