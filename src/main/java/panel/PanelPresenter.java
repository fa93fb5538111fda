package panel;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import com.alrivik.feature.video.player.BasePlayerUINode;

import control.PlayerController;
import message.MessageDispatcher;

/**
 * The panel node of the player (应对各种对话框): the layer over the player that its dialogs and panels are laid in.
 */
public class PanelPresenter extends BasePlayerUINode<Object> {
    private final FrameLayout view;

    public PanelPresenter(Context context, MessageDispatcher dispatcher, PlayerController controller) {
        super(context, dispatcher, controller, null);
        view = new FrameLayout(context);
    }

    @Override
    public View getView() {
        return view;
    }
}
