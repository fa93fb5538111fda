package overlay;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.interfaces.IManipulatorUINode;

import control.PlayerController;
import message.MessageDispatcher;

/**
 * The left overlay node of the player (左边view): the layer on the left side of the player.
 */
public class LeftOverlayPresenter extends BasePlayerUINode<Object> {
    private final FrameLayout view;

    public LeftOverlayPresenter(Context context, MessageDispatcher dispatcher, PlayerController controller, IManipulatorUINode parentNode) {
        super(context, dispatcher, controller, parentNode);
        view = new FrameLayout(context);
    }

    @Override
    public View getView() {
        return view;
    }
}
