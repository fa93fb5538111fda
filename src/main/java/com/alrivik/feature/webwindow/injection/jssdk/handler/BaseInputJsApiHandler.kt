/*
 * Lets a page open and close the compose editor. Show parses the arguments into a
 * ComposeEditorConfig and sends it on the message bus, while hide posts the raw arguments. Each
 * replies OK at once. Auth always passes, and calls are not forced onto the main thread.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler

import com.alibaba.fastjson.JSON
import com.uc.base.jssdk.JSApiResult
import com.alrivik.brarelor.base.editor.ComposeEditorConfig
import com.ucweb.common.util.msg.MessageDef
import jsapi.JsApiCallback
import jsapi.JsApiHandler
import messaging.MessageBus
import org.json.JSONObject

class BaseInputJsApiHandler : JsApiHandler {

    override fun checkAuth(method: String?, apiName: String?, url: String?): Boolean {
        return true
    }

    override fun execute(
        method: String?,
        args: JSONObject?,
        callbackId: Int,
        url: String?,
        callback: JsApiCallback?
    ): String {
        if (method == "base.showInputComponent") {
            // The page is shown without a config when the arguments can't be parsed
            var config: ComposeEditorConfig? = null
            try {
                config = JSON.parseObject(args?.toString(), ComposeEditorConfig::class.java)
            } catch (e: Exception) {
            }
            MessageBus.getInstance().send(MessageDef.MSG_SHOW_COMPOSE_EDITOR_PAGE, 0, 0, config)
            // The OK result only means the message was handed to the bus, not that the editor page
            // is visible.
            callback?.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
        } else if (method == "base.hideInputComponent") {
            MessageBus.getInstance().post(MessageDef.MSG_HIDE_COMPOSE_EDITOR_PAGE, 0, 0, args)
            callback?.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
        }
        return ""
    }

    override fun shouldInvokeInMainThread(method: String?): Boolean {
        return false
    }
}
