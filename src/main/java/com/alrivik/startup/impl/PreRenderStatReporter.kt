/*
 * Forwards each event two ways: as {key: data} inside a payload sent to the pre-render manager,
 * and as the bare data posted on the event bus under key.
 */
package com.alrivik.startup.impl

import app.callback2.EventCallback
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager
import org.json.JSONObject
import appstate.EventBusHolder
import appstate.PayloadBuilder

class PreRenderStatReporter : EventCallback {

    override fun onEvent(key: String, data: Map<String, *>) {
        val json = JSONObject(data)

        // Exceptions are swallowed, so if the first send throws, the bus post is skipped too.
        try {
            val detail = JSONObject().also { it.put(key, json) }
            CameraWebPreRenderManager.getInstance().sendEvent(PayloadBuilder.build(detail.toString()), false)
            EventBusHolder.getInstance().post(key, json)
        } catch (e: Exception) {
            // Reporting failures are ignored
        }
    }
}
