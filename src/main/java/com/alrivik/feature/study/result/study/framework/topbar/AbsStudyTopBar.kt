/*
 * An abstract FrameLayout top bar for a study-result screen that keeps the presenter it was built
 * with and registers as a lifecycle observer. Each member first passes the companion's surgeonFlag
 * and its own string key to InstrumentAPI.support. When that returns true, the call goes to the
 * flag's dispatch with this and the arguments, and any result comes back from there. The flag sits
 * in the companion, so one value serves every instance.
 */
package com.alrivik.feature.study.result.study.framework.topbar

import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleObserver
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.feature.study.result.study.framework.window.AbsStudyResultPresenter
import com.alrivik.feature.study.result.study.framework.window.BottomBarLayout
import jsapi.JsApiCallback
import org.json.JSONObject
import util.ViewUtils

abstract class AbsStudyTopBar @JvmOverloads constructor(context: Context, presenter: AbsStudyResultPresenter<*>) : FrameLayout(context), LifecycleObserver {
    /**
     * Under key "1", the getter returns whatever the dispatch yields, cast to
     * AbsStudyResultPresenter, in place of the stored field.
     */
    protected val presenter: AbsStudyResultPresenter<*> = presenter
        get() {
            val surgeon = surgeonFlag
            if (InstrumentAPI.support(surgeon, "1")) {
                return surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this)) as AbsStudyResultPresenter<*>
            }
            return field
        }


    /**
     * By default the bar fills the parent's width and is 60 dp tall, converted to pixels by
     * ViewUtils.dpToPx, and is wrapped with this view in a new BottomBarLayout on every call.
     */
    open fun getParams(): BottomBarLayout {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "2")) {
            return surgeon!!.`surgeon$dispatch`("2", arrayOf<Any?>(this)) as BottomBarLayout
        }
        return BottomBarLayout(this, LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(60)))
    }

    open fun sendEvent(eventName: String, data: JSONObject?, callback: JsApiCallback?) {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon!!.`surgeon$dispatch`("4", arrayOf<Any?>(this, eventName, data, callback))
            return
        }
    }

    open fun postEvent(eventName: String, data: JSONObject?) {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon!!.`surgeon$dispatch`("3", arrayOf<Any?>(this, eventName, data))
            return
        }
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
