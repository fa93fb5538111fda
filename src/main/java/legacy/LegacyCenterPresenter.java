package legacy;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import com.alrivik.feature.video.player.BasePlayerUINode;

import control.PlayerController;
import message.MessageDispatcher;

/**
 * The secondary node of a player in any other container than 1, 2 or 3 (次级控制界面): the layer its toolbar views are laid in.
 */
public class LegacyCenterPresenter extends BasePlayerUINode<Object> {
    private final FrameLayout view;

    public LegacyCenterPresenter(Context context, MessageDispatcher dispatcher, PlayerController controller) {
        super(context, dispatcher, controller, null);
        view = new FrameLayout(context);
    }

    @Override
    public View getView() {
        return view;
    }
}
