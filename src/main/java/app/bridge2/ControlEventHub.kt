/*
 * Provides one StatListener to hand out, whose five callbacks each pair a ChatStatLogger call with
 * the same call on a delegate. init must run before the first callback, because the delegate field
 * is lateinit and is read on every event.
 */
package app.bridge2

import app.camera.contract.PageInfo
import app.camera.contract.StatEvent

/**
 * 控件/曝光事件转发：先交给 ChatStatLogger 记录（失败时忽略），再转发给注入的代理监听。
 */
object ControlEventHub {

    /**
     * Set only by init; reading it earlier throws UninitializedPropertyAccessException. The Lazy
     * puts off building the delegate until the first event reaches it.
     */
    private lateinit var lazyDelegate: Lazy<StatListener>

    /**
     * Created when the object is first accessed, so it can be handed out before init; only its
     * callbacks need the delegate.
     */
    val listener: StatListener = object : StatListener {
        override fun onPageView(event: StatEvent?, params: Map<String, String>?) {
            runCatching {
                ChatStatLogger.logCustomEvent(2001, event, params)
            }
            // This call sits outside runCatching, so an exception from the delegate reaches the
            // caller, while one from the logger does not.
            lazyDelegate.value.onPageView(event, params)
        }

        override fun onPageExpose(event: StatEvent?, params: Map<String, String>?) {
            runCatching {
                ChatStatLogger.logExposure(event, params)
            }
            lazyDelegate.value.onPageExpose(event, params)
        }

        override fun onClick(
            id: Int,
            controlEvent: StatEvent,
            params: Map<String, String>?,
        ) {
            runCatching {
                ChatStatLogger.logUtControl(controlEvent, params)
            }
            lazyDelegate.value.onClick(id, controlEvent, params)
        }

        override fun onViewExpose(pageInfo: PageInfo?, params: Map<String, String>?) {
            runCatching {
                ChatStatLogger.logPageProperties(pageInfo, params)
            }
            lazyDelegate.value.onViewExpose(pageInfo, params)
        }

        override fun onEvent(
            eventName: String?,
            eventId: Int,
            controlName: String,
            arg2: String?,
            params: Map<String, String>?,
        ) {
            runCatching {
                ChatStatLogger.logCustomControl(eventName, eventId, controlName, arg2, params)
            }
            lazyDelegate.value.onEvent(eventName, eventId, controlName, arg2, params)
        }
    }

    fun init(delegate: Lazy<StatListener>) {
        lazyDelegate = delegate
    }
}
