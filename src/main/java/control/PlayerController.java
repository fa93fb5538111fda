package control;

import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.interfaces.IPlayerConfig;
import com.alrivik.feature.video.player.state.PlayerStateHolder;

/**
 * The player as its control layer sees it (com.alrivik.feature.video.player.MediaPlayer): the UI
 * nodes of the controls (BasePlayerUINode and its presenters) read the play data, the player's
 * states and the player's config through it. Commands go the other way, as messages.
 */
public interface PlayerController {

    /** The play data of the player (title, page, position, speed ...); never null. */
    PlayerCallBackData getCallBackData();

    /** Same as {@link #getCallBackData()}. */
    default PlayerCallBackData getVideoData() {
        return getCallBackData();
    }

    /**
     * Where the UI nodes read the current status of a state class and follow its changes: the
     * player's state store.
     */
    PlayerStateHolder getStateRegistry();

    /** Same as {@link #getStateRegistry()}. */
    default PlayerStateHolder getStateHolder() {
        return getStateRegistry();
    }

    /** How the player's hover controls (side bar, top bar) show and hide. */
    IPlayerConfig getPlayerConfig();
}
