/*
 * Holds one player callback data object in a final field that only the constructor sets.
 */
package app.cloudconfig;

import com.alrivik.feature.video.player.PlayerCallBackData;

class PlayerCallbackHolder {
    final PlayerCallBackData playerData;

    PlayerCallbackHolder(CloudSaveEntryManager cloudSaveEntryManager, PlayerCallBackData playerCallBackData) {
        this.playerData = playerCallBackData;
    }
}
