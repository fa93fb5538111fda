/*
 * Builds the video super tool bar and handles its three buttons through one shared click listener.
 * Each static handler checks the player's callback data, then either shows an unsupported toast or
 * sends a message, and then records a click stat. Message 36 is intercepted to fade the bar in or
 * out over 180 ms.
 */
package video.toolbar;

import android.content.Context;
import android.view.View;

import message.MessageBundle;
import message.MessageDispatcher;

import playerutil.ColorResources;

import control.PlayerController;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.view.superbar.VideoSuperToolBar;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatHelper2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import java.util.HashMap;

public class VideoSuperToolBarController extends BasePlayerUINode<Boolean> {

    private VideoSuperToolBar superToolBar;
    private View.OnClickListener toolBarClickListener;

    public VideoSuperToolBarController(Context context, MessageDispatcher messenger, PlayerController controller) {
        super(context, messenger, controller, null);

        // One listener serves all three buttons and picks the action from the clicked view's id;
        // any other id reaches the empty default.
        toolBarClickListener = view -> {
            ViewId viewId = ViewId.valueOf(view.getId());
            switch (viewId) {
                case SUPER_TOOL_BAR_DOWNLOAD_BTN:
                    handleDownloadClick(VideoSuperToolBarController.this);
                    break;
                case SUPER_TOOL_BAR_FULLSCREEN_BTN:
                    handleFullScreenClick(VideoSuperToolBarController.this);
                    break;
                case SUPER_TOOL_BAR_LITTLE_WIN_BTN:
                    handleLittleWinClick(VideoSuperToolBarController.this);
                    break;
                default:
            }
        };

        superToolBar = new VideoSuperToolBar(this.context);
        superToolBar.getDownloadBtn().setOnClickListener(toolBarClickListener);
        superToolBar.getLittleWinBtn().setOnClickListener(toolBarClickListener);
        superToolBar.getFullScreenBtn().setOnClickListener(toolBarClickListener);
    }

    /**
     * Static accessor for the private bar, used by HideOnAnimationEndListener.
     */
    static VideoSuperToolBar getSuperToolBar(VideoSuperToolBarController videoSuperToolBarController) {
        return videoSuperToolBarController.superToolBar;
    }

    static void handleDownloadClick(VideoSuperToolBarController videoSuperToolBarController) {
        PlayerController controller = videoSuperToolBarController.controller;
        PlayerCallBackData videoPlayerData = controller.getCallBackData();
        PlayerCallBackData callBackData = controller.getCallBackData();
        boolean isGifImg = callBackData != null && ColorResources.isGifType(callBackData.getSourceType());
        // A duration of zero or less counts as a live stream; for example, duration 0 shows the
        // toast instead of downloading.
        boolean isLiveVideo = callBackData != null && callBackData.getDuration()<=0;
        // Missing data, forbidden, live or gif sources get a toast. All other sources send the
        // video id under key 6.
        if (callBackData == null || callBackData.isDownloadForbidden() || isLiveVideo || isGifImg) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.video_no_support), 1);
        } else {
            String videoID = videoPlayerData.getVideoId();
            MessageBundle downloadMessage = MessageBundle.obtain();
            downloadMessage.put(6, videoID);
            // The bundle goes out as message 10081, with no second bundle.
            videoSuperToolBarController.messenger.handleMessage(10081, downloadMessage, null);
        }
        // The click is recorded whatever the outcome, the toast cases included, and even when the
        // data is null.
        VideoStatHelper2.statToolBarClick(videoPlayerData, "download");
    }

    static void handleLittleWinClick(VideoSuperToolBarController videoSuperToolBarController) {
        PlayerCallBackData videoPlayerData = videoSuperToolBarController.controller.getCallBackData();
        // Null data, or data without small-window support, gets the toast; otherwise message 24008
        // is sent with no bundles.
        if (videoPlayerData == null || !videoPlayerData.isLittleWinSupported()) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.video_no_support), 1);
        } else {
            videoSuperToolBarController.messenger.handleMessage(24008, null, null);
        }
        VideoStatHelper2.statToolBarClick(videoPlayerData, "littlewin");
    }

    static void handleFullScreenClick(VideoSuperToolBarController videoSuperToolBarController) {
        PlayerCallBackData videoPlayerData = videoSuperToolBarController.controller.getCallBackData();
        // Only gif sources are refused here, so null data still sends message 24009, unlike the
        // other two handlers.
        if (videoPlayerData != null && ColorResources.isGifType(videoPlayerData.getSourceType())) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.video_no_support), 1);
        } else {
            videoSuperToolBarController.messenger.handleMessage(24009, null, null);
        }
        VideoStatHelper2.statToolBarClick(videoPlayerData, "fullscreen");
    }

    @Override
    public View getView() {
        return superToolBar;
    }

    @Override
    public boolean onInterceptMessage(int message, MessageBundle arg1, MessageBundle arg2) {
        // Message 36 carries a Boolean under key 26; a missing value counts as false, which takes
        // the hide path.
        if (message == 36) {
            boolean down = MessageBundle.get(arg1, 26, Boolean.class, Boolean.FALSE).booleanValue();
            if (down) {
                // Message 24010 goes out first, before the fade-in starts.
                messenger.handleMessage(24010, null, null);
                if (superToolBar != null) {
                    // Cancel first stops any running fade, and its hide listener then sets the bar
                    // GONE, so VISIBLE must be set after the cancel.
                    superToolBar.animate().cancel();
                    superToolBar.setAlpha(0);
                    superToolBar.setVisibility(View.VISIBLE);
                    // The listener is cleared so this fade-in does not hide the bar when it ends;
                    // for example, a show that follows a hide leaves the bar visible at alpha 1.
                    superToolBar.animate().alpha(1).setDuration(180).setListener(null).start();
                }
                PlayerCallBackData videoPlayerData = controller.getCallBackData();
                HashMap<String, String> superBarStatArgs;
                if (videoPlayerData != null) {
                    superBarStatArgs = VideoStatHelper2.getStatArgs(videoPlayerData);
                } else {
                    superBarStatArgs = VideoStatHelper2.getDefaultStatArgs();
                }
                // The show event is recorded with the player's stat args, or with default args
                // when there is no data.
                StatAgent.onEvent(VideoStatKeys.SUPER_TOOL_BAR_SHOW, superBarStatArgs);
            } else {
                if (superToolBar != null) {
                    superToolBar.animate().cancel();
                    superToolBar.setAlpha(1);
                    // Fades out from alpha 1 over 180 ms; the attached listener sets GONE on end
                    // or cancel.
                    superToolBar.animate().alpha(0).setDuration(180).setListener(new HideOnAnimationEndListener(VideoSuperToolBarController.this)).start();
                }
            }
            // Message 36 is consumed in both directions; all other messages fall through with
            // false.
            return true;
        }
        return false;
    }
}
