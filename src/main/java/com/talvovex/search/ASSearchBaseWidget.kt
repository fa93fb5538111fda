/*
 * A base FrameLayout for search screens with a white background. It exposes open hooks for input
 * changes, submit, active state and dismissal, which subclasses override while calling super. Each
 * hook and handleAction first offers the call to surgeonFlag's dispatch when InstrumentAPI reports
 * support for its index. Otherwise the base bodies do nothing and handleAction reports false. A
 * touch-down notifies actionCallback, and easyCollect lets subclasses collect StateFlows in a
 * given scope.
 */
package com.talvovex.search

import app.lookup.ActionHandler
import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

open class ASSearchBaseWidget(
    context: Context,
    val observer: ActionHandler?,
    val actionCallback: SearchStateListener?,
    val openParams: SearchExtras?
) : FrameLayout(context), ActionHandler {

    init {
        setBackgroundColor(ResourceUtil.getColor("default_background_white"))
    }

    @CallSuper
    open fun onInputChanged(query: String?) {
        if (InstrumentAPI.support(surgeonFlag, "4")) {
            surgeonFlag!!.`surgeon$dispatch`("4", arrayOf(this, query))
        }
    }

    @CallSuper
    open fun onSubmit(query: String?) {
        if (InstrumentAPI.support(surgeonFlag, "5")) {
            surgeonFlag!!.`surgeon$dispatch`("5", arrayOf(this, query))
        }
    }

    @CallSuper
    open fun onActiveChanged(isActive: Boolean) {
        if (InstrumentAPI.support(surgeonFlag, "6")) {
            surgeonFlag!!.`surgeon$dispatch`("6", arrayOf(this, isActive))
        }
    }

    @CallSuper
    open fun onDismiss() {
        if (InstrumentAPI.support(surgeonFlag, "7")) {
            surgeonFlag!!.`surgeon$dispatch`("7", arrayOf(this))
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // This runs before children receive the event, so every new touch anywhere in the widget
        // reports false to onKeyboardToggled. The event is still passed on unchanged.
        if (event?.action == MotionEvent.ACTION_DOWN) {
            actionCallback?.onKeyboardToggled(false)
        }
        return super.dispatchTouchEvent(event)
    }

    override fun handleAction(type: Int, params: MutableMap<Any?, Any?>?, values: MutableMap<Any?, Any?>?): Boolean {
        return if (InstrumentAPI.support(surgeonFlag, "8")) {
            surgeonFlag!!.`surgeon$dispatch`("8", arrayOf(this, type, params, values)) as Boolean
        } else false
    }

    protected fun <T> StateFlow<T>.easyCollect(scope: CoroutineScope, block: suspend (T) -> Unit) {
        // Each call starts a new coroutine, and since a StateFlow collection never completes, it
        // runs until scope is cancelled.
        scope.launch {
            collect {
                block(it)
            }
        }
    }

    companion object {
        // 热修复分发入口，支持对应方法序号时调用转交给它
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }

}
