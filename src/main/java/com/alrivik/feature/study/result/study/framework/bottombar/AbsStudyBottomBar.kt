/*
 * A base bottom bar for the study result page that turns user actions into requests for other
 * parts of the app. Adding to the mistake list, printing and opening the camera each become a
 * named event sent to the shared presenter. Opening the wrong-book page instead posts a LOAD_URL
 * message on the message bus. The event and lifecycle methods do nothing here, so subclasses
 * override only the ones they need.
 */
package com.alrivik.feature.study.result.study.framework.bottombar

import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import cms.CmsConfig
import com.alrivik.feature.study.result.study.framework.window.AbsStudyResultPresenter
import com.alrivik.feature.webwindow.WebWindowParams
import com.ucweb.common.util.msg.MessageDef
import jsapi.JsApiCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import messaging.MessageBus
import org.json.JSONObject

abstract class AbsStudyBottomBar(
    context: Context,
    protected val presenter: AbsStudyResultPresenter<*>
) : FrameLayout(context), LifecycleObserver, StudyBottomBar {

    /**
     * Uses the main dispatcher so launched work can touch views; the SupervisorJob keeps one
     * child's failure from cancelling the other children.
     */
    protected val mScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Both event methods are empty by default; subclasses override them to react to named events
     * that carry JSON payloads.
     */
    override fun dispatchEvent(eventName: String, value: JSONObject?) {
    }

    override fun handleEvent(eventName: String, param: JSONObject?, callback: JsApiCallback?) {
    }

    /**
     * Each lifecycle hook is open and empty, and it fires only after the bar is added as an
     * observer of a Lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {
    }

    protected fun addToMistake() {
        // Sends no payload; the presenter's handling of the event name decides what happens.
        presenter.notifyEvent(
            "QuestionSearchAddToMistake",
            null
        )
    }

    protected fun openWrongBookPage() {
        val windowParams = WebWindowParams()
        // URL comes from CMS config, with a built-in fallback
        val url: String = CmsConfig.getParam(
            "cms_result_page_wrong_book_url",
            "https://notebook.example/home?uc_param_str=utkpddprfrlo&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3Aqk_long_clk%400%7Cqk_enable_gesture%3Afalse&x_render_type=ssr&entry=paisou_bar#/index"
        )
        // The page URL travels in tabId and is opened through a LOAD_URL message instead of
        // directly.
        windowParams.tabId = url
        windowParams.pageType = 1
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, windowParams)
    }

    protected fun printQuestion() {
        val json = JSONObject()
        // Unlike the other actions, the print event carries a JSON payload with a type field.
        json.put("type", "wifi")
        presenter.notifyEvent(
            "QuestionSearchPrint",
            json
        )
    }

    protected fun openCamera() {
        presenter.notifyEvent("QuestionSearchOpenCamera", null)
    }

}
