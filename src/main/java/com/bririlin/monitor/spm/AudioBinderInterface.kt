package com.bririlin.monitor.spm

import android.view.View

/**
 * Watches a tracked provider view: on attaching it rebuilds the spm data of its tree and runs an
 * exposure pass; on detaching its data is dropped.
 */
class AudioBinderInterface(private val view: View) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(v: View) {
        SpmDynamicProcessor.refreshView(view)
        SpmDynamicProcessor.postProcess(view)
    }

    override fun onViewDetachedFromWindow(v: View) {
        SpmDynamicProcessor.unbindView(view)
    }
}
