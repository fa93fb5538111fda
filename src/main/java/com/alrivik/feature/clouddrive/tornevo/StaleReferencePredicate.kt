/*
 * Matches weak references whose referent has been cleared or is exactly the target.
 */
package com.alrivik.feature.clouddrive.tornevo

import java.lang.ref.WeakReference

internal class StaleReferencePredicate(private val target: Any?) : (WeakReference<Any?>) -> Boolean {
    override fun invoke(input: WeakReference<Any?>): Boolean{
        val value = input.get()
        // This uses identity (===), so an equal but distinct object does not match.
        return value == null || value === target
    }
}
