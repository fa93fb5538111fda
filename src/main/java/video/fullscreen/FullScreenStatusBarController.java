/*
 * Drives the full-screen top status bar from the player's hover state. The node registers for
 * HoverStatus, and onStateDataReady maps each hover value to a visibility flag. The change
 * listener installed there calls onStateChanged, which shows or hides the view passed in at
 * construction.
 */
package video.fullscreen;

import android.content.Context;
import android.view.View;

import message.MessageDispatcher;

import control.PlayerController;

import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.interfaces.IManipulatorUINode;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.statusbar.FullStatusBarView;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;

import java.util.List;

public class FullScreenStatusBarController extends BasePlayerUINode<Boolean> {

    private FullStatusBarView statusBarView;

    public FullScreenStatusBarController(Context context, MessageDispatcher messenger, PlayerController controller,
                                         IManipulatorUINode trunkNode, FullStatusBarView statusBarView) {
        super(context, messenger, controller, trunkNode);
        this.statusBarView = statusBarView;
    }

    @Override
    public void onReset() {
        statusBarView.reset();
    }

    @Override
    public IManipulatorUINode.NodeInfo getDefaultNodeInfo() {
        return IManipulatorUINode.NodeInfo.of(IManipulatorUINode.Type.Block, "statusbar");
    }

    @Override
    public View getView() {
        return statusBarView;
    }

    @Override
    protected void registerStates(List<Class<?>> stateTypes) {
        stateTypes.add(MediaPlayerStateData.HoverStatus.class);
    }

    @Override
    protected void onStateDataReady(MediaPlayerStateData<Boolean> stateData) {
        stateData.setViewId(ViewId.FULL_TOP_STATUS_BAR.getId());
        // 非 HoverOff 时显示状态栏，HoverOff 时隐藏
        stateData.addCondition(new int[]{~MediaPlayerStateData.HoverStatus.HoverOff.value()});
        stateData.addValue(true);
        stateData.addCondition(new int[]{MediaPlayerStateData.HoverStatus.HoverOff.value()});
        stateData.addValue(false);

        // The lambda passes this node to the static onStateChanged, which reaches into its view.
        stateData.setChangeListener((viewId, on) -> onStateChanged(this, viewId, on));
    }

    public static void onStateChanged(FullScreenStatusBarController uiNode, int viewId, Boolean on) {
        // Changes for any other view id are ignored.
        if (viewId == ViewId.FULL_TOP_STATUS_BAR.getId()){
            if (on) {
                uiNode.statusBarView.show();
            } else {
                uiNode.statusBarView.hide();
            }
        }
    }
}
