package com.alrivik.feature.video.player.manipulator.preshow;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import com.alrivik.feature.video.player.BasePlayerUINode;

import control.PlayerController;
import message.MessageDispatcher;

/**
 * The pre-play node of the player (播放前等view页面), made by Manipulator.createViewForType for type 1 on pages that pass the pre cloud view switch: the layer shown before playing starts.
 */
public class PreMiniManipulatorPresenter extends BasePlayerUINode<Object> {
    private final FrameLayout view;

    public PreMiniManipulatorPresenter(Context context, MessageDispatcher dispatcher, PlayerController controller) {
        super(context, dispatcher, controller, null);
        view = new FrameLayout(context);
    }

    @Override
    public View getView() {
        return view;
    }
}
