/*
 * On a tap, posts a LOAD_URL message carrying WebWindowParams for the bottom bar's tab, then hides
 * the second bubble if it is visible.
 */
package com.alrivik.feature.study.result.webbg;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

public class LoadUrlClickListener implements View.OnClickListener {
    private static transient ISurgeon $surgeonFlag;
    final BottomBarImpl bottomBar;


    LoadUrlClickListener(BottomBarImpl bottomBar) {
        this.bottomBar = bottomBar;
    }

    @Override
    public void onClick(View v) {
        ISurgeon surgeon = $surgeonFlag;
        // A hook that supports key "1" handles the tap, so no message is posted and the bubble
        // stays as it is.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        // open this url
        WebWindowParams wwp = new WebWindowParams();
        wwp.tabId = BottomBarImpl.getTabId(bottomBar);
        // Only tabId and pageType are filled in here; tabId ties the request to the tab that owns
        // this bottom bar.
        wwp.pageType = 1;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, wwp);
        if (BottomBarImpl.getSecondBubble(bottomBar).getVisibility() == View.VISIBLE) {
            BottomBarImpl.getSecondBubble(bottomBar).setVisibility(View.INVISIBLE);
        }
    }
}
