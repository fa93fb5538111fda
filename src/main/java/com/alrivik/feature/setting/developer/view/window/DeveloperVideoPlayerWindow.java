package com.alrivik.feature.setting.developer.view.window;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BaseTitleBarView;

/**
 * The developer settings' video player: plays one local video file with the system controls.
 * The window is kept and reused; each setVideoPath replaces what it plays.
 */
public class DeveloperVideoPlayerWindow extends BaseTitleBarView {

    private final VideoView videoView;

    public DeveloperVideoPlayerWindow(Context context, WindowCallBacks callBacks) {
        super(context);
        setWindowNickName("DeveloperVideoPlayerWindow");
        setWindowCallBacks(callBacks);
        titleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"));
        FrameLayout container = new FrameLayout(context);
        videoView = new VideoView(context);
        MediaController controller = new MediaController(context);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        container.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        contentLayout.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Plays the file at path from the start; a null or empty path stops playback. */
    public void setVideoPath(String path) {
        videoView.stopPlayback();
        if (TextUtils.isEmpty(path)) {
            titleBar.setTitle("");
            return;
        }
        titleBar.setTitle(path.substring(path.lastIndexOf('/') + 1));
        videoView.setVideoPath(path);
        videoView.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        videoView.stopPlayback();
    }
}
