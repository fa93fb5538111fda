/*
 * Common contract through which the caller drives either the live presenter or the playback
 * presenter: attach a room view, supply detail and arguments, start, hide or show, and exit.
 */
package live.room;

import com.alrivik.feature.evvevel.config.LiveConfig;
import com.alrivik.feature.evvevel.pull.LiveRoomView;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.evvevel.interact.business.live.response.EvveVelDetailResponse;
import com.evvevel.interact.framework.control.EvveVelBaseController;

public interface LiveRoomDelegate {

    void syncNetworkState();

    void refreshAccount();

    void updateLiveArgs(String arg1, String arg, String bizId);

    EvveVelBaseController getController();

    WebViewWrapper getWebView();

    void startLive();

    /**
     * Both presenters only store these; updateLiveArgs and startLive are what send them on.
     */
    void setLiveDetail(EvveVelDetailResponse liveDetailResp, String serverRes);

    void resetRoom();

    void attachRoomView(LiveRoomView roomView, String liveId, LiveConfig liveConfig);

    void onExit();

    void onHide();

    void onShow();
}
