package events;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import com.alrivik.feature.video.player.BasePlayerUINode;

import control.PlayerController;
import message.MessageDispatcher;

/**
 * The event node of the player (事件响应): a transparent layer over the whole player that takes the player's messages.
 */
public class EventPresenter extends BasePlayerUINode<Object> {
    private final FrameLayout view;

    public EventPresenter(Context context, MessageDispatcher dispatcher, PlayerController controller) {
        super(context, dispatcher, controller, null);
        view = new FrameLayout(context);
    }

    @Override
    public View getView() {
        return view;
    }
}
