package com.alrivik.feature.video.player.manipulator.videopreview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import com.alrivik.feature.video.player.BasePlayerUINode;

import control.PlayerController;
import message.MessageDispatcher;

/**
 * The preview node of the player (视频预览view, 触摸进度条): the layer the frame preview shows in while the progress bar is dragged.
 */
public class VideoPreviewPresenter extends BasePlayerUINode<Object> {
    private final FrameLayout view;

    public VideoPreviewPresenter(Context context, MessageDispatcher dispatcher, PlayerController controller) {
        super(context, dispatcher, controller, null);
        view = new FrameLayout(context);
    }

    @Override
    public View getView() {
        return view;
    }
}
