/*
 * Holds a collect outcome: collected and first-collect flags plus the collected value.
 */
package com.norveza.platform.community.quark.data.collect

import androidx.annotation.Keep

@Keep
data class CollectResult<T : Any>(
    val isCollected: Boolean,
    val isFirstCollect: Boolean,
    val collect: T,
)
