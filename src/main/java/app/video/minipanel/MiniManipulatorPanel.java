/*
 * Builds the compact in-player control panel from one SimpleMiniManipulatorView. Its bottom bar,
 * gesture layer, projection view and close button are each driven by a controller built with the
 * panel's context, observer and player host. Messages sent to the panel go straight to the
 * observer, and the panel intercepts none. The view tree is the panel's view, theme changes are
 * passed to it, and onDestroy tears down the gesture controller.
 */
package app.video.minipanel;

import android.content.Context;
import android.view.View;

import com.alrivik.feature.video.player.BaseManipulator;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureOperaterLayer;
import com.alrivik.feature.video.player.manipulator.minimanipulator.gestureoperate.MiniGestureController;
import com.alrivik.feature.video.player.manipulator.projmainpulator.ProjManipulatorView;
import com.alrivik.feature.video.player.manipulator.simpleminimanipulator.SimpleMiniManipulatorView;
import com.alrivik.feature.video.player.manipulator.simpleminimanipulator.bottombar.SimpleMiniBottomBarView;

import closebutton.CloseButtonController;

import message.FeedbackObserver;
import message.MessageBundle;

import minibottombar.MiniBottomBarController;

import player.PlayerHost;

import projmanipulator.ProjController;

public class MiniManipulatorPanel extends BaseManipulator<Boolean> {
    private ProjController projController;
    private MiniGestureController miniGestureController;
    private MiniBottomBarController miniBottomBarController;
    private SimpleMiniManipulatorView miniManipulator;

    public MiniManipulatorPanel(Context context, FeedbackObserver observer, PlayerHost playerHost, int playerWidth, int playerHeight) {
        // The controllers below take this.context, this.observer and this.playerHost from the base
        // class rather than from the constructor arguments.
        super(context, observer, playerHost, null);
        miniManipulator = new SimpleMiniManipulatorView(this.context, playerWidth, playerHeight);
        miniManipulator.setId(ViewId.MINI_MANIPULATOR.getId());

        // Every child view comes from miniManipulator, so it must exist before any controller is
        // created.
        SimpleMiniBottomBarView bottomBar = miniManipulator.getBottomBar();
        miniBottomBarController = new MiniBottomBarController(this.context, this.observer, this.playerHost, bottomBar);

        GestureOperaterLayer gestureOperateLayer = miniManipulator.getGestureOperateLayer();
        miniGestureController = new MiniGestureController(this.context, this.observer, this.playerHost, null, gestureOperateLayer);

        ProjManipulatorView projManipulatorView = miniManipulator.getProjManipulatorView();
        projController = new ProjController(this.context, this.observer, this.playerHost, null, projManipulatorView);

        View closeButton = miniManipulator.getCloseButton();
        // The close-button controller is created but not kept in a field; the panel holds no
        // reference to it.
        new CloseButtonController(this.context, this.observer, this.playerHost, closeButton);
    }

    @Override
    public boolean handleMessage(int messageType, MessageBundle input, MessageBundle output) {
        // Passes every message to the observer and returns the observer's result.
        return observer.handleMessage(messageType, input, output);
    }

    @Override
    public boolean interceptMessage(int messageType, MessageBundle input, MessageBundle output) {
        return false;
    }

    @Override
    public View getView() {
        return miniManipulator;
    }

    @Override
    public void onThemeChanged() {
        if (miniManipulator != null) {
            miniManipulator.onThemeChanged();
        }
    }

    @Override
    public void onDestroy() {
        if (miniGestureController != null) {
            miniGestureController.onDestroy();
        }
    }
}
