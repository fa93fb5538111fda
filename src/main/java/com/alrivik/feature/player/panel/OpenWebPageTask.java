/*
 * Opens a web page and then shrinks the player: the URL from FeatureSwitch is sent as a LOAD_URL
 * message through MessageCenter, and the page store is then switched to the FloatLittle display
 * status. The message is sent before the display change is dispatched.
 */
package com.alrivik.feature.player.panel;

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState;
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageCenter;
import app.player.reducers.DisplayStatusReducer;
import weburl.FeatureSwitch;

public final class OpenWebPageTask implements Runnable {
    public final ExtendPanelHelper helper;

    public OpenWebPageTask(ExtendPanelHelper extendPanelHelper) {
        this.helper = extendPanelHelper;
    }

    @Override
    public final void run() {
        WebWindowParams params = new WebWindowParams();
        // The URL is read from FeatureSwitch on every run, not captured at construction.
        params.url = FeatureSwitch.getUrl();
        params.loadFromWhere = WebWindowParams.LOAD_FROM_DEFAULT;
        params.windowType = 1;
        // The params object travels as the message data; both integer arguments are zero.
        MessageCenter.getInstance().sendMessageWithData(MessageDef.LOAD_URL, 0, 0, params);
        ExtendPanelHelper helper = this.helper;
        // shrink the player to the small floating window, keeping the current orientation
        ExtendPanelHelper.getPageStore(helper)
                .dispatch(new DisplayStatusReducer(new DisplayStatus.FloatLittle(((CloudPlayerPageState) ExtendPanelHelper.getPageStore(helper).getStateFlow().getValue())
                .getScreenOrientation(), false), null, 2, null));
    }
}
