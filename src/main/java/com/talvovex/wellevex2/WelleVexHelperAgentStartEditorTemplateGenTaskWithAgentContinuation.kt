/*
 * Holds a continuation frame with a label and four untyped slots and keeps a reference to a
 * SurgeonFlagHolder; resuming it records the result and then throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.talvovex.wellevex2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class WelleVexHelperAgentStartEditorTemplateGenTaskWithAgentContinuation(
    private val outer: SurgeonFlagHolder,
    completion: Continuation<Any?>
) : ContinuationImpl(completion) {

    var label: Int = 0
    var l0: Any? = null
    var l1: Any? = null
    var l2: Any? = null
    var l3: Any? = null
    var result: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the sign bit of label and leaves its lower bits as they were.
        label = label or Integer.MIN_VALUE
        // Resuming this continuation always fails with a NullPointerException.
        throw NullPointerException()
    }

}
