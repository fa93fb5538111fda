package com.alrivik.feature.player.activity

import functional.Callback2
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

class PlayerErrorResultCallback(
    private val notified: AtomicBoolean,
    private val callback: Callback2<JSONObject, Unit>
) : Callback2<Any?, Any?> {
    override fun invoke(error: Any?): Any? {
        (error as Throwable?)?.let {
            val errorResult = JSONObject()
                .put("success", false)
                .put("code", "PLAYER_CHANGED")
            if (notified.compareAndSet(false, true)) {
                callback.invoke(errorResult)
            }
        }
        return Unit
    }
}
