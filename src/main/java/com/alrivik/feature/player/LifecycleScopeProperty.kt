package com.alrivik.feature.player

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope

/**
 * The error-logging lifecycle scope of [createLifecycleScope], as the property the full-screen
 * manipulator launches its collectors in.
 */
val LifecycleOwner.lifecycleScope: CoroutineScope
    get() = createLifecycleScope()

/** The same error-logging lifecycle scope, under the name the manipulator launches its work in. */
fun playerViewScope(owner: LifecycleOwner): CoroutineScope = owner.createLifecycleScope()
