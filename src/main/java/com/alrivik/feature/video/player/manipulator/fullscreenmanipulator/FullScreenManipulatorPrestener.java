package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.MediaPlayer;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.bottombar.FullBottomBarView;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.statusbar.FullStatusBarView;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;

import java.util.List;

import control.PlayerController;
import message.MessageDispatcher;
import video.fullscreen.FullScreenStatusBarController;

/**
 * The primary node of the player (主控制界面): the full-screen controls, found by Manipulator under
 * ViewId.FULL_MANIPULATOR and shown while the player is full screen. Its bottom bar's play button
 * pauses a playing video and plays any other, and shows the player's play state; its seek bar and
 * time text show the play position. The bar shows while the player's controls are shown
 * (HoverStatus other than HoverOff), and so does the status line on top (its child node
 * FullScreenStatusBarController).
 */
public class FullScreenManipulatorPrestener extends BasePlayerUINode<Boolean> {
    private FrameLayout view;
    private FullBottomBarView bottomBar;
    private FullScreenStatusBarController statusBar;

    public FullScreenManipulatorPrestener(Context context, MessageDispatcher dispatcher, PlayerController controller) {
        super(context, dispatcher, controller, null);
        view = new FrameLayout(context);
        view.setId(ViewId.FULL_MANIPULATOR.getId());
        bottomBar = new FullBottomBarView(context);
        view.addView(bottomBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        statusBar = new FullScreenStatusBarController(context, dispatcher, controller, this, new FullStatusBarView(context));
        view.addView(statusBar.getView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        bottomBar.getPlayButton().setOnClickListener(v -> messenger.handleMessage(
                isPlaying() ? MediaPlayer.MSG_PAUSE : MediaPlayer.MSG_START, null, null));
        bottomBar.getPlayButton().setPlayState(isPlaying());
        // The seek bar and the time text follow the play position.
        controller.getCallBackData().addDataChangeListener(changed -> {
            if ("currentPosition".equals(changed) || "duration".equals(changed)) {
                showProgress();
            }
        });
    }

    private void showProgress() {
        PlayerCallBackData data = controller.getCallBackData();
        int duration = data.getDuration();
        bottomBar.updateTimeText(data.getCurrentPosition(), duration);
        bottomBar.setPlayProgress(duration > 0 ? (int) (100L * data.getCurrentPosition() / duration) : 0, false);
    }

    private boolean isPlaying() {
        return controller.getStateHolder().getState(MediaPlayerStateData.PlayStatus.class)
                == MediaPlayerStateData.PlayStatus.Playing;
    }

    @Override
    protected void registerStates(List<Class<?>> list) {
        list.add(MediaPlayerStateData.PlayStatus.class);
        list.add(MediaPlayerStateData.HoverStatus.class);
    }

    @Override
    protected void onStateDataReady(MediaPlayerStateData<Boolean> stateData) {
        // The play button shows "playing" while the player plays, "paused" in every other status.
        stateData.addTarget(ViewId.FULL_BOTTOM_PLAY.getId());
        stateData.addCondition(MediaPlayerStateData.PlayStatus.Playing.value());
        stateData.addValue(Boolean.TRUE);
        stateData.addCondition(~MediaPlayerStateData.PlayStatus.Playing.value());
        stateData.addValue(Boolean.FALSE);
        // The bar (this node's controls) shows while the controls are shown, in every play status.
        stateData.addTarget(ViewId.FULL_MANIPULATOR.getId());
        stateData.addCondition(MediaPlayerStateData.PlayStatus.ALL, ~MediaPlayerStateData.HoverStatus.HoverOff.value());
        stateData.addValue(Boolean.TRUE);
        stateData.addCondition(MediaPlayerStateData.PlayStatus.ALL, MediaPlayerStateData.HoverStatus.HoverOff.value());
        stateData.addValue(Boolean.FALSE);
        stateData.setStateChangeListener((viewId, on) -> {
            if (bottomBar == null || on == null) {
                return;
            }
            if (viewId == ViewId.FULL_MANIPULATOR.getId()) {
                bottomBar.setVisibility((Boolean) on ? View.VISIBLE : View.GONE);
            } else {
                bottomBar.getPlayButton().setPlayState((Boolean) on);
            }
        });
    }

    @Override
    public View getView() {
        return view;
    }
}
