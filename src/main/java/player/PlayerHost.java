/*
 * Declares access to a player's callback data, which is annotated non-null, along with its config
 * and its player session.
 */
package player;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.interfaces.IPlayerConfig;

public interface PlayerHost {
    @NonNull
    PlayerCallBackData getPlayerCallbackData();

    IPlayerConfig getPlayerConfig();

    PlayerSession getPlayer();
}
