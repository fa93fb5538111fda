package overlay;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.interfaces.IManipulatorUINode;

import control.PlayerController;
import message.MessageDispatcher;

/**
 * The message overlay node of the player (顶部消息view): the layer at the top of the player that messages show in.
 */
public class MessageOverlayPresenter extends BasePlayerUINode<Object> {
    private final FrameLayout view;

    public MessageOverlayPresenter(Context context, MessageDispatcher dispatcher, PlayerController controller, IManipulatorUINode parentNode) {
        super(context, dispatcher, controller, parentNode);
        view = new FrameLayout(context);
    }

    @Override
    public View getView() {
        return view;
    }
}
