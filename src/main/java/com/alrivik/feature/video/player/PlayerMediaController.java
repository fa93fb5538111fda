package com.alrivik.feature.video.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.uc.apollo.widget.VideoView;

import java.lang.ref.WeakReference;

/**
 * The media controller of one video view: it binds the player's Manipulator (the control layer) to
 * that view. AiModelConfigManager hands out one per view.
 */
public class PlayerMediaController {

    private final WeakReference<VideoView> videoViewRef;
    private Manipulator manipulator;

    public PlayerMediaController(VideoView videoView) {
        this.videoViewRef = new WeakReference<>(videoView);
    }

    /**
     * Binds the control layer to the video view.
     *
     * @param attachView true adds the manipulator's view over the video now; false only binds it,
     *                   and the player core lays it over the video when it takes the manipulator.
     */
    public void bindManipulator(Manipulator manipulator, boolean attachView) {
        if (this.manipulator != null && this.manipulator != manipulator) {
            detach(this.manipulator);
        }
        this.manipulator = manipulator;
        if (manipulator == null || !attachView) {
            return;
        }
        VideoView videoView = videoViewRef.get();
        View view = manipulator.getView();
        if (videoView == null || view == null || view.getParent() == videoView) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        videoView.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Manipulator getManipulator() {
        return manipulator;
    }

    public VideoView getVideoView() {
        return videoViewRef.get();
    }

    private void detach(Manipulator old) {
        VideoView videoView = videoViewRef.get();
        View view = old.getView();
        if (videoView != null && view != null && view.getParent() == videoView) {
            videoView.removeView(view);
        }
    }
}
