/*
 * Hosts a live-streaming room inside a window. startLiveRoom builds the room view, applies
 * interaction SDK settings from CmsConfig and creates a business controller that answers numbered
 * actions from the interactive page. When the controller delivers the room detail (or an error),
 * setupLiveRoom creates a playback or online player and a matching presenter, and wires them to
 * the view and the controller. Lifecycle calls are forwarded to that presenter only once it
 * exists. The entered flag lets the first of onShow or setup start the live, whichever comes
 * later. Every exit records a stat and then notifies the ExitListener.
 */
package com.alrivik.feature.evvevel.pull;

import android.app.Activity;
import android.content.Context;

import appcontext.AppContextHolder;

import cms.CmsConfig;

import com.uc.base.net.unet.impl.UnetManager;
import com.alrivik.feature.account.AccountJsonHelper;
import com.alrivik.feature.evvevel.config.LiveConfig;
import com.alrivik.feature.evvevel.pull.adapter.LiveBasePlayer;
import com.alrivik.feature.evvevel.pull.adapter.LiveOnlinePlayer;
import com.alrivik.feature.evvevel.pull.adapter.LivePlaybackPlayer;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.network.URLUtil;
import com.evvevel.interact.business.EvveVelConfigHelper;
import com.evvevel.interact.business.controller.EvveVelBaseBusinessController;
import com.evvevel.interact.business.live.response.EvveVelDetailResponse;
import com.evvevel.interact.business.utils.EvveVelLog;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.EvveVelParamsKey;
import com.evvevel.interact.framework.request.EvveVelErrorReason;

import iu2.ScreenModeUtil;

import java.util.HashMap;
import java.util.UUID;

import livebiz.LiveConfigProvider;
import livebiz.LiveEnterParam;
import livebiz.LiveStats;

import livehandler.CaptureCallback;
import livehandler.LiveParamHandler;
import livehandler.QcWebServiceLazyImpl;

import live.room.LiveRoomDelegate;
import live.room.LivePlaybackPresenter;
import live.room.LiveRoomPresenter;

import message.MessageCenter;

import org.json.JSONObject;

import runtime.AppRuntime;

import screen.ScreenUtils;

import statusbar.StatusBarListener;

import util.StringUtils2;

public class EvveVelRoomWindow extends AbsWindow {

    public static final int INVALID_CODE = 0;

    private LiveConfig config;
    /**
     * Random UUID made in startLiveRoom; it tags every LiveStats call and is handed to the view
     * and players, so all their stats share one session.
     */
    private String sessionId;
    private ExitListener exitListener;
    private LiveBasePlayer player;
    private LiveRoomView roomView;
    private EvveVelBaseBusinessController controller;
    private LiveRoomDelegate roomController;
    /**
     * Taken from getID() at start and passed to the interactive web view.
     */
    private int windowId;
    /**
     * Makes setupLiveRoom run once, so the first detail response or error wins and later ones are
     * ignored.
     */
    private boolean setupDone;
    /**
     * True while the player is in small-window mode; set by action 1135 and cleared by action 1141
     * or exitLittleWin.
     */
    private boolean inLittleWin;
    /**
     * Set by the first onShow; setupLiveRoom reads it to know whether the window is already
     * visible and it must start the live itself.
     */
    private boolean entered;
    /**
     * Last applied full-screen state; setFillParent returns early when asked for the same value.
     */
    private boolean fillParent;

    public EvveVelRoomWindow(Context context, ExitListener exitListener) {
        super(context);
        this.exitListener = exitListener;
        setWindowStatusBarMode(1);
    }

    /**
     * Sends the current account JSON as the global JS event "UCEVT_Global_AccountStateChange"
     * through MessageCenter. Nothing is sent when the builder returns null, and any exception is
     * dropped so the lifecycle caller carries on.
     */
    private void sendAccountStateEvent() {
        try {
            JSONObject eventParams = AccountJsonHelper.buildAccountJson();
            if (eventParams != null){
                HashMap<String, Object> params = new HashMap<>();
                params.put("event_name", "UCEVT_Global_AccountStateChange");
                params.put("event_params", eventParams);
                MessageCenter.getInstance().sendMessage(MessageDef.MSG_SEND_GLOBAL_JS_EVENT, 0, 0, params);
            }
        } catch (Exception exception) {

        }
    }

    /**
     * Call once before the lifecycle methods: it creates the session, applies config, shows
     * loading and starts the interactive page. The player is not created here but later, in
     * setupLiveRoom. isPreload goes into the enter stat and to the room view.
     */
    public void startLiveRoom(LiveEnterParam param, boolean isPreload) {
        sessionId = UUID.randomUUID().toString();
        windowId = getID();
        config = LiveConfigProvider.getLiveConfig(null);
        LiveStats.statEnterStart(sessionId, null, null, null, null, null, isPreload);

        // 初始化Server接口参数
        EvveVelConfigHelper.init(config.interactApi, config.streamApi);
        EvveVelConfigHelper.setInteractChannelId(LiveConfigProvider.getInteractChannelId());
        EvveVelConfigHelper.setUserChannelId(LiveConfigProvider.getUserChannelId());
        // Each remote setting is read with its default as the second argument, e.g. a message
        // cache of up to 100 entries purging 50, and play retries capped at 60 with intervals
        // between 2000 and 5000.
        EvveVelConfigHelper.setMessageCacheEnable(CmsConfig.getBoolean("evvevel_msg_cache_enable", true));
        EvveVelConfigHelper.configMessageCache(CmsConfig.getInt("evvevel_msg_cache_max_count", 100), CmsConfig.getInt("evvevel_msg_cache_purge_count", 50));
        EvveVelConfigHelper.setRetryPlayMaxCount(CmsConfig.getInt("evvevel_play_retry_max_count", 60));
        EvveVelConfigHelper.setRetryPlayInterval(CmsConfig.getInt("evvevel_play_retry_min_interval", 2000), CmsConfig.getInt("evvevel_play_retry_max_interval", 5000));
        EvveVelConfigHelper.setPlaybackMessageEnable(CmsConfig.getBoolean("evvevel_playback_message_enable", true));


        roomView = new LiveRoomView(getContext(), windowId, sessionId, isPreload);
        // The back button only matters while loading; it records "load_back" and exits.
        // hideLoadingAndBackBtn hides it once action 1058 arrives.
        roomView.getBackBtn().setOnClickListener(v -> {
            LiveStats.statExit(sessionId, "load_back");
            if (exitListener != null) {
                exitListener.onExit();
            }
        });
        roomView.loadBgImage(config.getBgColorDrawable(), config.liveBgUrl);
        addLayer(roomView);
        // The overlay stays until the controller receives action 1058.
        roomView.showLoading("正在进入直播间...");

        // Handles actions by number. Cases that fill outParams return their value under
        // EvveVelParamsKey.Arg, handled cases return true, and any other action goes to the
        // superclass.
        controller = new EvveVelBaseBusinessController() {
            @Override
            protected boolean handleActionCommon(int action, EvveVelParams params, EvveVelParams outParams) {
                switch (action) {
                    case 501:
                        if (outParams != null) {
                            outParams.put(EvveVelParamsKey.Arg, EvveVelRoomWindow.this.getContext());
                        }
                        break;
                    case 1058:
                        LiveStats.statLoadingFinished(sessionId);
                        if (roomView != null) {
                            roomView.hideLoadingAndBackBtn();
                        }
                        break;
                    case 1015:
                        exitRoom("live_exit");
                        break;
                    case 1129:
                        if (outParams != null) {
                            // Gives -1 when NetworkUtil.m() is false; otherwise 0 or 1 depending
                            // on NetworkUtil.n().
                            outParams.put(EvveVelParamsKey.Arg, NetworkUtil.m() ? (NetworkUtil.n() ? 0 : 1) : -1);
                        }
                        break;
                    case 1135:
                        // Defaults to true when params carry no Boolean. When true, the window
                        // asks its callbacks to exit after moving the player to small-window mode
                        // and resuming it if it was not playing.
                        boolean finishAfter = EvveVelParams.get(params, Boolean.class, Boolean.TRUE);
                        if (player != null) {
                            inLittleWin = true;
                            player.enterLittleWin();
                            if (!player.isPlaying()) {
                                player.play();
                            }
                        }
                        if (finishAfter && mCallBacks != null) {
                            mCallBacks.onWindowExitEvent(false);
                        }
                        break;
                    case 1141:
                        // Clears the small-window flag and exits with tag "little_win". Unlike the
                        // other handled cases, it also passes the action to the superclass.
                        inLittleWin = false;
                        exitRoom("little_win");
                        return super.handleActionCommon(action, params, outParams);
                    case 1143:
                        if (outParams != null) {
                            // Gives 1 in landscape, 0 otherwise.
                            outParams.put(EvveVelParamsKey.Arg, ScreenUtils.isLandscape(EvveVelRoomWindow.this.getContext()) ? 1 : 0);
                        }
                        break;
                    case 1144:
                        try {
                            // Any exception here is ignored, and the action still counts as
                            // handled.
                            AppRuntime.DeviceIconMapper();
                        } catch (Exception ignore) {
                        }
                        break;
                    case 1078:
                    {
                        // The page-active stat counts only when bizId equals URLUtil.e(null); 1078
                        // marks the page active and 1079 marks it inactive.
                        String bizId = EvveVelParams.get(params, String.class, "");
                        if (StringUtils2.isEqual(bizId, URLUtil.e(null))) {
                            LiveStats.statPageActive(sessionId, true);
                        }
                        break;
                    }
                    case 1079:
                    {
                        String bizId = EvveVelParams.get(params, String.class, "");
                        if (StringUtils2.isEqual(bizId, URLUtil.e(null))) {
                            LiveStats.statPageActive(sessionId, false);
                        }
                        return true;
                    }
                    default:
                        return super.handleActionCommon(action, params, outParams);
                }
                return true;
            }

            @Override
            protected void handleDetailResponse(String roomId, EvveVelDetailResponse detailResponse) {
                // setupLiveRoom runs first, so the presenter is attached to this controller before
                // the superclass handles the response.
                setupLiveRoom(detailResponse, roomId);
                super.handleDetailResponse(roomId, detailResponse);
            }

            @Override
            protected void handleDetailError(String roomId, EvveVelErrorReason reason) {
                // On error, setup still runs with a null response, which makes setupLiveRoom fall
                // back to the online player.
                setupLiveRoom(null, roomId);
                super.handleDetailError(roomId, reason);
            }
        };
        // Registers handler objects under ids 1000, 1050 and 1088 before any action is sent to the
        // controller.
        EvveVelParams.handleParam(controller, 1000, new QcWebServiceLazyImpl());
        EvveVelParams.handleParam(controller, 1050, new LiveParamHandler());
        EvveVelParams.handleParam(controller, 1088, new CaptureCallback());
        // Sends action 1131 with config.liveApi as Arg2 and the other arguments null.
        EvveVelParams.obtain()
                .put(EvveVelParamsKey.Arg, null)
                .put(EvveVelParamsKey.Arg1, null)
                .put(EvveVelParamsKey.Arg2, config.liveApi)
                .put(EvveVelParamsKey.BizId, null)
                .action(controller, 1131);

        EvveVelLog.i("EvveVelRoomWindow", "setupLiveRoom InitLiveRoom");
        // The controller is set before loadUrl so actions raised by the page can reach it.
        roomView.getInteractView().setAction(controller);
        roomView.getInteractView().loadUrl(null);
        LiveStats.statInteractLoadStart(sessionId);

        // Preconnecting is off by default; when on, it appends "/preconnect.html" to streamApi and
        // asks UnetManager for count connections (default 1).
        if (CmsConfig.getBoolean("evvevel_stream_api_preconnect_enable", false)) {
            String preUrl = config.streamApi + "/preconnect.html";
            int count = CmsConfig.getInt("evvevel_stream_api_preconnect_count", 1);
            UnetManager.getInstance().addPreconnection(preUrl, count);
        }
    }

    public String getLiveBizId() {
        return null;
    }

    public String getLiveRoomId() {
        return null;
    }

    public String getLiveCid() {
        return null;
    }

    public String getLiveUrl() {
        return null;
    }

    /**
     * Records the tag before notifying the listener; used by action 1015 ("live_exit") and action
     * 1141 ("little_win").
     */
    private void exitRoom(String exitTag) {
        LiveStats.statExit(sessionId, exitTag);
        if (exitListener != null) {
            exitListener.onExit();
        }
    }

    private void setupLiveRoom(EvveVelDetailResponse response, String roomId) {
        if (setupDone) {
            return;
        }
        EvveVelLog.i("EvveVelRoomWindow", "setupLiveRoom() called with: detailResponse = [" + roomId + "]");
        setupDone = true;
        // The detail data is used only when the response code is "OK"; a null response or another
        // code yields null.
        EvveVelDetailResponse.LiveData liveData = (response != null && StringUtils2.isEqual(response.code, "OK")) ? response.data : null;
        // live_status 2 with record_status 1 selects the playback player and presenter. Any other
        // case, e.g. live_status 2 with record_status 0 or null data, selects the online one. Each
        // mode reads its own swipe-back key, default false.
        if (liveData != null && liveData.live_status == 2 && liveData.record_status == 1) {
            LivePlaybackPlayer playbackPlayer = new LivePlaybackPlayer(getContext(), sessionId, null);
            player = playbackPlayer;
            roomView.attachPlayer(playbackPlayer);
            roomController = new LivePlaybackPresenter();
            setEnableSwipeGesture(CmsConfig.getBoolean("evvevel_playback_swipe_back_enable", false));
        } else {
            LiveOnlinePlayer onlinePlayer = new LiveOnlinePlayer(getContext(), sessionId, null);
            player = onlinePlayer;
            roomView.attachPlayer(onlinePlayer);
            roomController = new LiveRoomPresenter();
            setEnableSwipeGesture(CmsConfig.getBoolean("evvevel_online_swipe_back_enable", false));
        }
        // Order: set the detail, attach the presenter's controller, attach the view, update args,
        // and only then start if the window is already shown.
        roomController.setLiveDetail(response, roomId);
        controller.attachRoomController(roomController.getController());
        roomController.attachRoomView(roomView, sessionId, config);
        roomController.updateLiveArgs(null, null, null);
        // If onShow came first, it only set entered because roomController was null, so the start
        // happens here.
        if (entered) {
            EvveVelLog.i("EvveVelRoomWindow", "setupLiveRoom enterRoom");
            roomController.startLive();
            roomController.onShow();
        }
    }

    /**
     * Acts only while in small-window mode and clears the flag, so repeated calls do nothing;
     * exitRoom is passed on to the player.
     */
    public void exitLittleWin(boolean exitRoom) {
        if (player != null && inLittleWin) {
            inLittleWin = false;
            player.exitLittleWin(exitRoom);
        }
    }

    public interface ExitListener {
        void onExit();
    }

    public void enterFullScreen() {
        setFillParent(true);
        LiveStats.statFullScreen(sessionId);
    }

    public void onExit2() {
        if (roomController != null) {
            roomController.onExit();
        }
    }

    /**
     * onPause and onResume both broadcast account state before hiding or showing the presenter;
     * they do nothing until setupLiveRoom has created it.
     */
    public void onPause() {
        if (roomController != null) {
            sendAccountStateEvent();
            roomController.onHide();
        }
    }

    public void onResume() {
        if (roomController != null) {
            sendAccountStateEvent();
            roomController.onShow();
        }
    }

    public void onRecycle() {
        if (roomController != null) {
            roomController.resetRoom();
        }
    }

    public WebViewWrapper getWebView() {
        return roomController != null ? roomController.getWebView() : null;
    }

    public boolean isInLittleWin() {
        return inLittleWin;
    }

    public void onHide() {
        if (roomController != null) {
            EvveVelLog.i("EvveVelRoomWindow", "onHide");
            roomController.onHide();
        }
    }

    /**
     * startLive runs only on the first onShow after setup. entered is set even while the presenter
     * is null, so a later setupLiveRoom starts the live itself.
     */
    public void onShow() {
        if (roomController != null) {
            if (!entered) {
                roomController.startLive();
            }
            EvveVelLog.i("EvveVelRoomWindow", "onShow enterRoom = " + !entered);
            roomController.onShow();
        }
        entered = true;
    }

    /**
     * With StatusBarListener enabled, it hides the status bar in fill-parent mode; otherwise it
     * reconfigures mStatusBarParam and requests layout. Both paths then set the screen mode to 1
     * for fill-parent, 0 otherwise.
     */
    public void setFillParent(boolean fillParent) {
        if (this.fillParent == fillParent) {
            return;
        }
        this.fillParent = fillParent;
        if (StatusBarListener.isEnabled()) {
            setStatusBarShow(!fillParent);
        } else {
            mStatusBarParam.setFullScreen(fillParent);
            mStatusBarParam.setTranslucent(true);
            mStatusBarParam.setImmersive(true);
            mStatusBarParam.init(getContext());
            requestLayout();
        }
        ScreenModeUtil.setScreenMode((Activity) AppContextHolder.getActivityContext(), fillParent ? 1 : 0);
    }
}
