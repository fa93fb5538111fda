/*
 * For each StudyMainEvent it sends MSG_SWITCH_PAGE carrying a PageState2 that marks the "tools"
 * page as not visible. The event's contents are not read.
 */
package com.alrivik.feature.study.main.tab;

import androidx.lifecycle.Observer;

import com.meltabex.homepage.PageState2;
import com.alrivik.feature.study.main.CameraEventHub;

import messaging.MessageBus;
import app.notification.PageEventIds;

public final class ToolsHomeObserver implements Observer {
    @Override
    public final void onChanged(Object obj) {
        CameraEventHub.StudyMainEvent event = (CameraEventHub.StudyMainEvent) obj;
        // A new PageState2 is built per event, so sent messages never share one state object.
        PageState2 pageState = new PageState2();
        pageState.pageId = "tools";
        pageState.visible = false;
        MessageBus.getInstance().send(PageEventIds.MSG_SWITCH_PAGE, 0, 0, pageState);
    }
}
