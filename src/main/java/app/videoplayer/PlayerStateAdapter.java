/*
 * Turns a SideBarItem into its int state for BaseManipulator.
 */
package app.videoplayer;

import com.alrivik.feature.video.player.BaseManipulator;
import com.alrivik.feature.video.player.view.SideBarItem;

public final class PlayerStateAdapter implements BaseManipulator.StateMapper {

    @Override // com.alrivik.feature.video.player.BaseManipulator.StateMapper
    public final int toIntState(Object obj) {
        // Any argument that is not a SideBarItem throws ClassCastException, and null throws
        // NullPointerException.
        return ((SideBarItem) obj).getState();
    }
}
