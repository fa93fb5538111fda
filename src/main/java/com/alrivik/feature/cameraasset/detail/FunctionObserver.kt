/*
 * Adapts a one-argument Kotlin function to an androidx Observer, passing each onChanged value
 * straight to it.
 */
package com.alrivik.feature.cameraasset.detail

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Wraps a Kotlin function as a LiveData observer; equality follows the wrapped function.
internal class FunctionObserver(
    private val function: Function1<@ParameterName(name = "t") Any, Unit>
) : Observer<Any>, FunctionAdapter {
    override fun onChanged(t: Any) {
        function.invoke(t)
    }

    /**
     * Only objects that are both an Observer and a FunctionAdapter with an equal delegate match,
     * so two wrappers around the same function compare equal.
     */
    override fun equals(other: Any?): Boolean {
        val otherObserver = other as? Observer<*>
        val otherAdapter = other as? FunctionAdapter
        if (otherObserver == null || otherAdapter == null) return false
        return getFunctionDelegate() == otherAdapter.getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * The hash comes from the same delegate, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
