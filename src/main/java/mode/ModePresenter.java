package mode;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import com.alrivik.feature.video.player.BasePlayerUINode;

import control.PlayerController;
import message.MessageDispatcher;

/**
 * The secondary node of a player in container 1, 2 or 3 (次级控制界面), with the container and the variant of the video tab it shows: the layer its toolbar views are laid in.
 */
public class ModePresenter extends BasePlayerUINode<Object> {
    private final FrameLayout view;
    private final int container;
    private final int type;

    public ModePresenter(Context context, MessageDispatcher dispatcher, PlayerController controller, int container, int type) {
        super(context, dispatcher, controller, null);
        this.container = container;
        this.type = type;
        view = new FrameLayout(context);
    }

    public int getContainer() {
        return container;
    }

    public int getType() {
        return type;
    }

    @Override
    public View getView() {
        return view;
    }
}
