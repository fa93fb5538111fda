/*
 * Shows each emitted string as a short toast through the shared ToastManager. INSTANCE is one
 * reusable collector exposed as a Java field.
 */
package com.brarelor.panel.resource

import android.widget.Toast
import com.alrivik.ui.toast.ToastManager
import kotlinx.coroutines.flow.FlowCollector

class ToastMessageCollector<T> : FlowCollector<String> {
    override suspend fun emit(value: String) {
        ToastManager.getInstance().showToast(value, Toast.LENGTH_SHORT)
    }

    companion object {
        @JvmField
        val INSTANCE: ToastMessageCollector<*> = ToastMessageCollector<Any>()
    }
}
