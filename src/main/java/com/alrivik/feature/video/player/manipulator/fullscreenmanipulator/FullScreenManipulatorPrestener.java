package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import com.alrivik.feature.video.player.BasePlayerUINode;

import control.PlayerController;
import message.MessageDispatcher;

/**
 * The primary node of the player (主控制界面): the layer its main control views are laid in.
 */
public class FullScreenManipulatorPrestener extends BasePlayerUINode<Object> {
    private final FrameLayout view;

    public FullScreenManipulatorPrestener(Context context, MessageDispatcher dispatcher, PlayerController controller) {
        super(context, dispatcher, controller, null);
        view = new FrameLayout(context);
    }

    @Override
    public View getView() {
        return view;
    }
}
