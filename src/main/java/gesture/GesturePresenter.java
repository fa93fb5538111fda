package gesture;

import android.content.Context;

import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureOperaterLayer;
import com.alrivik.feature.video.player.manipulator.minimanipulator.gestureoperate.GestureOperateManipulator;

import control.PlayerController;
import message.MessageDispatcher;

/**
 * The gesture node of the player's control tree: a gesture layer over the whole player, whose
 * drags seek, taps toggle the controls and long presses play faster (see
 * {@link GestureOperateManipulator}). It is a root child, so it has no parent node.
 */
public class GesturePresenter extends GestureOperateManipulator {

    public GesturePresenter(Context context, MessageDispatcher dispatcher, PlayerController controller) {
        super(context, dispatcher, controller, null, new GestureOperaterLayer(context));
    }
}
