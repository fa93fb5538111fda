package com.alrivik.feature.study.result.study.framework.bottombar

import jsapi.JsApiCallback
import org.json.JSONObject

/** The bottom bar of a study result window, as the presenter reaches it with events. */
interface StudyBottomBar {

    /** An event sent to every part of the result window. */
    fun dispatchEvent(eventName: String, value: JSONObject?)

    /** An event for the bar that may answer through [callback]. */
    fun handleEvent(eventName: String, param: JSONObject?, callback: JsApiCallback?)
}
