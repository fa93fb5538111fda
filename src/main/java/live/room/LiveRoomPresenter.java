/*
 * Drives a live room. The constructor gives EvveVelOnlineRoomController an inline handler for
 * host-side actions: 1016 opens the input dialog, 1019 dismisses it, 1093 adds the dialog's extra
 * height to a layout JSON, and 1048/1049 switch adaptive streaming off or on. It also creates an
 * OnlineBusinessHandler that reads and sets this presenter's state through the static accessors.
 * Sending goes from the send view to sendInput, then as action 1002 with an ActionResponseListener
 * that answers with 1028. attachRoomView must come first, because context, roomView and liveId are
 * read by the dialog, the player calls and stats reporting.
 */
package live.room;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.evvevel.config.LiveConfig;
import com.alrivik.feature.evvevel.pull.LiveRoomView;
import com.alrivik.feature.evvevel.pull.adapter.LiveH5InteractWebView;
import com.alrivik.feature.evvevel.pull.view.LiveInputDialog;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.ucweb.common.util.network.NetworkUtil;
import com.evvevel.interact.business.EvveVelOnlineBuilder;
import com.evvevel.interact.business.live.EvveVelOnlineRoomController;
import com.evvevel.interact.business.live.controller.EvveVelOnlineBusinessController;
import com.evvevel.interact.business.live.response.EvveVelDetailResponse;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.EvveVelParamsKey;
import com.evvevel.interact.framework.adapter.web.IULiveWebViewCreator;
import com.evvevel.interact.framework.control.EvveVelBaseController;

import livestats.LiveStatsReporter;

import org.json.JSONObject;

import account.AccountInfo;
import cms.CmsConfig;
import rmb.RmbAdapter;

public class LiveRoomPresenter implements LiveRoomDelegate {

    private LiveRoomView roomView;
    private Context context;
    private EvveVelOnlineRoomController roomController;
    private EvveVelOnlineBusinessController businessController;

    private String liveId;
    private String bizId;
    private String arg;
    private String arg1;
    private String serverRes;
    private EvveVelDetailResponse liveDetail;

    private boolean preloaded;
    private boolean livePlayStarted;
    /**
     * Input limit used by InputLengthWatcher; each 1016 action replaces it, with 50 as the
     * default.
     */
    private int maxInputLength = 50;
    /**
     * Set by onHide while the room is still open, and cleared by the next onShow.
     */
    private boolean pausedByHide;
    private boolean exited;

    /**
     * Created on the first 1016 action and reused after that.
     */
    private LiveInputDialog inputDialog;


    public LiveRoomPresenter() {
        if (roomController == null) {
            // Claimed actions return true; any other code falls through to return false.
            roomController = new EvveVelOnlineRoomController((action, args, ret) -> {
                if (action == 1019) {
                    if (inputDialog != null) {
                        inputDialog.dismiss();
                    }
                    return true;
                } else if (action == 1093) {
                    // The layout JSON passed in args is changed in place. It gets
                    // "extraViewHeight" only when both a dialog and a JSON exist, and the action
                    // still counts as handled otherwise.
                    JSONObject layout = EvveVelParams.get(args, JSONObject.class, null);
                    if(inputDialog != null && layout != null){
                        try {
                            layout.put("extraViewHeight", inputDialog.getExtraViewHeight());
                        } catch (Exception e){}
                    }
                    return true;
                } else if (action == 1048) {
                    // 1048 turns adaptive streaming off and reports stream status 0; 1049 turns it
                    // back on and reports 1.
                    if (roomView != null){
                        roomView.getPlayer().setAdaptiveStreamEnable(false);
                    }
                    LiveStatsReporter.reportStreamStatus(liveId, 0);
                    return true;
                } else if (action == 1049) {
                    if (roomView != null){
                        roomView.getPlayer().setAdaptiveStreamEnable(true);
                    }
                    LiveStatsReporter.reportStreamStatus(liveId, 1);
                    return true;
                } else if (action == 1016) {
                    // Example: args holding 30 make the watcher cut input at 30 characters; args
                    // without an Integer give 50.
                    maxInputLength = EvveVelParams.get(args, Integer.class, 50);
                    // Listeners are attached only when the dialog is first built, so later 1016
                    // actions just update the limit and show the dialog again.
                    if (inputDialog == null) {
                        inputDialog = new LiveInputDialog(context);
                        EditText editText = inputDialog.getEditText();
                        TextView sendView = inputDialog.getSendView();
                        inputDialog.setOnShowListener(dialog -> LiveStatsReporter.reportInputShow(liveId));
                        sendView.setOnClickListener(v -> sendInput(this, editText, v));
                        editText.addTextChangedListener(new InputLengthWatcher(this, sendView, editText));
                    }
                    if (inputDialog != null) {
                        inputDialog.show();
                    }
                    return true;
                }
                return false;
            });
        }
        if (businessController == null) {
            businessController = new OnlineBusinessHandler(this);
        }
    }

    /**
     * Reads the text before clearing it, then sends action 1002 with that text and a callback. The
     * callback owns a separate ret params, which ActionResponseListener fills or reports on when
     * the request finishes.
     */
    private static void sendInput(LiveRoomPresenter _this, EditText input, View v) {
        if (_this.inputDialog != null) {
            _this.inputDialog.dismiss();
        }
        String arg = input.getText().toString();
        EvveVelParams args = EvveVelParams.obtain();
        EvveVelParams ret = EvveVelParams.obtain();
        args.put(EvveVelParamsKey.Arg, arg);
        args.put(EvveVelParamsKey.CallBack, new ActionResponseListener(_this, ret));
        _this.roomController.handleAction(1002, args, ret);
        _this.inputDialog.getEditText().setText("");
        LiveStatsReporter.reportSendInput(_this.liveId);
    }

    /**
     * Package-level static accessors shared by OnlineBusinessHandler, InputLengthWatcher and
     * ActionResponseListener.
     */
    static boolean isPreloaded(LiveRoomPresenter _this) {
        return _this.preloaded;
    }

    static int getMaxInputLength(LiveRoomPresenter _this) {
        return _this.maxInputLength;
    }

    static boolean isLivePlayStarted(LiveRoomPresenter _this) {
        return _this.livePlayStarted;
    }

    static EvveVelDetailResponse getLiveDetail(LiveRoomPresenter _this) {
        return _this.liveDetail;
    }

    static LiveRoomView getRoomView(LiveRoomPresenter _this) {
        return _this.roomView;
    }

    static EvveVelOnlineRoomController getRoomController(LiveRoomPresenter _this) {
        return _this.roomController;
    }

    static String getLiveId(LiveRoomPresenter _this) {
        return _this.liveId;
    }

    static void setPreloaded(LiveRoomPresenter _this, boolean preloaded) {
        _this.preloaded = preloaded;
    }

    static void setLivePlayStarted(LiveRoomPresenter _this, boolean started) {
        _this.livePlayStarted = started;
    }

    static void syncAccount(LiveRoomPresenter _this) {
        _this.sendAccountInfo();
    }

    /**
     * Does the same as resetRoom: it sends 1076 when a controller exists.
     */
    static void notifyRoomReset(LiveRoomPresenter _this) {
        if (_this.roomController != null) {
            EvveVelParams.handleParam(_this.roomController, 1076);
        }
    }

    /**
     * Sends 1075 with the account parameters only when the user is logged in. Any exception is
     * swallowed, so an account problem does not reach the room.
     */
    private void sendAccountInfo() {
        if (roomController != null) {
            try {
                if (AccountManager.getInstance().isLoggedIn()) {
                    AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
                    EvveVelParams.handleParam(roomController, 1075, accountInfo.toParams());
                }
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void syncNetworkState() {
        // If playback has started but the player is not playing, 1044 goes out before the network
        // state. This path needs roomView to be attached.
        if (livePlayStarted && !roomView.getPlayer().isPlaying()) {
            EvveVelParams.handleParam(roomController, 1044);
        }
        // Same mapping as the playback room: -1 when disconnected, 0 on Wi-Fi, 1 otherwise, sent
        // as 1071.
        int state = -1;
        if (NetworkUtil.isNetworkConnected()) {
            state = NetworkUtil.isWifiNetwork() ? 0 : 1;
        }
        EvveVelParams.handleParam(roomController, 1071, state);
    }

    @Override
    public void refreshAccount() {
        sendAccountInfo();
    }

    @Override
    public void updateLiveArgs(String arg1, String arg, String bizId) {
        this.arg1 = arg1;
        this.arg = arg;
        this.bizId = bizId;
        // Action 1097 with Arg2 fixed to false; startLive takes Arg2 from configuration instead.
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
        return roomView != null ? roomView.getWebView() : null;
    }

    @Override
    public void startLive() {
        // Unlike the playback presenter, this start action also carries BizId.
        EvveVelParams.obtain()
                .put(EvveVelParamsKey.Arg, arg)
                .put(EvveVelParamsKey.Arg1, arg1)
                .put(EvveVelParamsKey.Arg2, CmsConfig.getBoolean("evvevel_living_room_auto_play", true))
                .put(EvveVelParamsKey.BizId, bizId)
                .put(EvveVelParamsKey.LiveDetail, liveDetail)
                .put(EvveVelParamsKey.ServerRes, serverRes)
                .action(roomController, 1036)
                .recycle();
    }

    @Override
    public void setLiveDetail(EvveVelDetailResponse detail, String res) {
        liveDetail = detail;
        serverRes = res;
    }

    @Override
    public void resetRoom() {
        if (roomController != null) {
            EvveVelParams.handleParam(roomController, 1076);
        }
    }

    @Override
    public void attachRoomView(LiveRoomView roomView, String liveId, LiveConfig liveConfig) {
        this.roomView = roomView;
        this.context = roomView.getContext();
        this.liveId = liveId;
        // The lambda reads context when the framework calls it, which is after the assignment
        // above.
        IULiveWebViewCreator creator = () -> new LiveH5InteractWebView(context);
        new EvveVelOnlineBuilder(context)
                .setRoomView(this.roomView)
                .setRoomViewController(roomController)
                .setWebViewCreator(creator)
                .setRmbAdapter(new RmbAdapter())
                .setBusinessController(businessController)
                .buildRoomView();
    }

    @Override
    public void onExit() {
        // Set before the view is destroyed, so a later onHide neither marks a hide-pause nor
        // reports a hide.
        exited = true;
        roomView.destroy();
        EvveVelParams.handleParam(roomController, 1037);
    }

    @Override
    public void onHide() {
        // 10002: stop playback
        roomView.processCommand(10002, null, null);
        // Playback stops in every case, but the pause flag and hide report are recorded only while
        // the room is still open.
        if (!exited) {
            pausedByHide = true;
            LiveStatsReporter.reportHide(liveId, "1");
        }
    }

    @Override
    public void onShow() {
        // 10001: start playback
        roomView.processCommand(10001, null, null);
        // An enter is reported only when a hide caused the pause; a show with no earlier hide
        // reports nothing.
        if (pausedByHide) {
            pausedByHide = false;
            LiveStatsReporter.reportEnter(liveId);
        }
    }
}
