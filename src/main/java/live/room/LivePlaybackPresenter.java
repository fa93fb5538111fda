/*
 * Drives a recorded-playback room through the LiveRoomDelegate contract. The constructor creates
 * the playback room controller, a PlaybackBusinessHandler and a PlaybackVpsAdapter. attachRoomView
 * hands all three, with the room view, to EvveVelPlaybackBuilder. The other methods turn lifecycle
 * calls into numbered controller actions or player commands. setLiveDetail must run before
 * updateLiveArgs or startLive, since both read the stored detail. attachRoomView must run before
 * onExit, onHide and onShow, which use roomView without a null check.
 */
package live.room;

import android.content.Context;

import com.alrivik.feature.evvevel.config.LiveConfig;
import com.alrivik.feature.evvevel.pull.LiveRoomView;
import com.alrivik.feature.evvevel.pull.adapter.LiveH5InteractWebView;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.ucweb.common.util.network.NetworkUtil;
import com.evvevel.interact.business.EvveVelPlaybackBuilder;
import com.evvevel.interact.business.live.response.EvveVelDetailResponse;
import com.evvevel.interact.business.playback.EvveVelPlaybackRoomController;
import com.evvevel.interact.business.playback.controller.EvveVelPlaybackBaseBusinessController;
import com.evvevel.interact.business.playback.controller.EvveVelPlaybackMessageController;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.EvveVelParamsKey;
import com.evvevel.interact.framework.adapter.vps.IEvvevelVpsAdapter;
import com.evvevel.interact.framework.adapter.web.IULiveWebViewCreator;
import com.evvevel.interact.framework.control.EvveVelBaseController;

import cms.CmsConfig;

public class LivePlaybackPresenter implements LiveRoomDelegate {

    private LiveRoomView roomView;
    private Context context;
    private EvveVelPlaybackRoomController roomController;
    private EvveVelPlaybackBaseBusinessController businessController;
    private IEvvevelVpsAdapter vpsAdapter;

    private String liveId;
    private String bizId;
    private String arg;
    private String arg1;
    private String serverRes;
    private EvveVelDetailResponse liveDetail;


    /**
     * The fields are still null here, so each of the three collaborators is created exactly once
     * per presenter.
     */
    public LivePlaybackPresenter() {
        if (roomController == null) {
            roomController = new EvveVelPlaybackRoomController(new EmptyActionHandler());
        }
        if (businessController == null) {
            businessController = new PlaybackBusinessHandler(this);
        }
        if (vpsAdapter == null) {
            vpsAdapter = new PlaybackVpsAdapter();
        }
    }

    /**
     * Static accessors let PlaybackBusinessHandler read this presenter's detail, view and id
     * without direct field access.
     */
    static EvveVelDetailResponse getLiveDetail(LivePlaybackPresenter _this) {
        return _this.liveDetail;
    }

    static LiveRoomView getRoomView(LivePlaybackPresenter _this) {
        return _this.roomView;
    }

    static String getLiveId(LivePlaybackPresenter _this) {
        return _this.liveId;
    }

    @Override
    public void syncNetworkState() {
        // Network state sent with 1071: -1 when disconnected, 0 on Wi-Fi, 1 on any other
        // connection (e.g. mobile data gives 1).
        int state = -1;
        if (NetworkUtil.isNetworkConnected()) {
            state = NetworkUtil.isWifiNetwork() ? 0 : 1;
        }
        EvveVelParams.handleParam(roomController, 1071, state);
    }

    /**
     * Does nothing here; no account information is pushed to the playback room.
     */
    @Override
    public void refreshAccount() {

    }

    @Override
    public void updateLiveArgs(String arg1, String arg, String bizId) {
        // Kept so that a later startLive sends the same arguments.
        this.arg1 = arg1;
        this.arg = arg;
        this.bizId = bizId;
        // Sent as action 1097 with Arg2 fixed to false. startLive sends Arg2 from configuration
        // instead.
        EvveVelParams.obtain()
                .put(EvveVelParamsKey.Arg, arg)
                .put(EvveVelParamsKey.Arg1, arg1)
                .put(EvveVelParamsKey.Arg2, Boolean.FALSE)
                .put(EvveVelParamsKey.BizId, bizId)
                .put(EvveVelParamsKey.LiveDetail, liveDetail)
                .put(EvveVelParamsKey.ServerRes, serverRes)
                .action(roomController, 1097)
                .recycle();
    }

    @Override
    public EvveVelBaseController getController() {
        return roomController;
    }

    @Override
    public WebViewWrapper getWebView() {
        // Returns null until attachRoomView has set the room view.
        return roomView != null ? roomView.getWebView() : null;
    }

    @Override
    public void startLive() {
        // Action 1036 starts the room. Arg2 is the "evvevel_living_room_auto_play" setting, true
        // when unset. BizId is not included here.
        EvveVelParams.obtain()
                .put(EvveVelParamsKey.Arg, arg)
                .put(EvveVelParamsKey.Arg1, arg1)
                .put(EvveVelParamsKey.Arg2, CmsConfig.getBoolean("evvevel_living_room_auto_play", true))
                .put(EvveVelParamsKey.LiveDetail, liveDetail)
                .put(EvveVelParamsKey.ServerRes, serverRes)
                .action(roomController, 1036)
                .recycle();
    }

    @Override
    public void setLiveDetail(EvveVelDetailResponse detail, String res) {
        // Only stored; the values reach the controller on the next updateLiveArgs or startLive.
        liveDetail = detail;
        serverRes = res;
    }

    /**
     * No reset action for playback rooms.
     */
    @Override
    public void resetRoom() {
    }

    @Override
    public void attachRoomView(LiveRoomView roomView, String liveId, LiveConfig liveConfig) {
        this.roomView = roomView;
        // The creator lambda below reads the context field when it is called, so context has to be
        // set here first.
        this.context = roomView.getContext();
        this.liveId = liveId;
        IULiveWebViewCreator creator = () -> new LiveH5InteractWebView(context);
        new EvveVelPlaybackBuilder(context)
                .setRoomView(this.roomView)
                .setRoomViewController(roomController)
                .setWebViewCreator(creator)
                .setBusinessController(businessController)
                .setMessageController(new EvveVelPlaybackMessageController())
                .setVpsAdapter(vpsAdapter)
                .buildRoomView();
    }

    @Override
    public void onExit() {
        // The view is destroyed before action 1037 is sent, and roomView must already be attached.
        roomView.destroy();
        EvveVelParams.handleParam(roomController, 1037);
    }

    @Override
    public void onHide() {
        // 10002: stop playback
        roomView.processCommand(10002, null, null);
    }

    @Override
    public void onShow() {
        // 10001: start playback
        roomView.processCommand(10001, null, null);
    }
}
