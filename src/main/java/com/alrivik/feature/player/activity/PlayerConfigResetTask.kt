package com.alrivik.feature.player.activity

import org.json.JSONObject

class PlayerConfigResetTask : Runnable {
    override fun run() {
        PlayerActivityBridge.dispatchEventOn(
            eventName = "QKEVT_PlayerActivityConfigChanged", param = JSONObject()
                .put("key", "clouddrive_player_activity_config")
        )
    }
}
