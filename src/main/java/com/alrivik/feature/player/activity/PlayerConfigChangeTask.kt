package com.alrivik.feature.player.activity

import org.json.JSONObject

class PlayerConfigChangeTask(val key: String): Runnable {
    override fun run() {
        PlayerActivityBridge.dispatchEventOn(
            eventName = "QKEVT_PlayerActivityConfigChanged", param = JSONObject()
                .put("key", this.key)
        )
    }
}
