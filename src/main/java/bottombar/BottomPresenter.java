package bottombar;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import com.alrivik.feature.video.player.BasePlayerUINode;

import control.PlayerController;
import message.MessageDispatcher;

/**
 * The bottom control node of the player (底部控制view): the layer at the bottom of the player that the bottom bar views are laid in.
 */
public class BottomPresenter extends BasePlayerUINode<Object> {
    private final FrameLayout view;

    public BottomPresenter(Context context, MessageDispatcher dispatcher, PlayerController controller) {
        super(context, dispatcher, controller, null);
        view = new FrameLayout(context);
    }

    @Override
    public View getView() {
        return view;
    }
}
