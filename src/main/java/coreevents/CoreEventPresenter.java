package coreevents;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import com.alrivik.feature.video.player.BasePlayerUINode;

import control.PlayerController;
import message.MessageDispatcher;

/**
 * The event node of a player core view (事件响应), made by Manipulator.createViewForType for type 2: a transparent layer over the core view that takes the player's messages.
 */
public class CoreEventPresenter extends BasePlayerUINode<Object> {
    private final FrameLayout view;

    public CoreEventPresenter(Context context, MessageDispatcher dispatcher, PlayerController controller) {
        super(context, dispatcher, controller, null);
        view = new FrameLayout(context);
    }

    @Override
    public View getView() {
        return view;
    }
}
