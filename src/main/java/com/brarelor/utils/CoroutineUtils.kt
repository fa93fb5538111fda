/*
 * Resumes in two steps, tryResume then completeResume, and does nothing when tryResume yields no
 * token.
 */
package com.brarelor.utils

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.InternalCoroutinesApi

/**
 * 恢复协程；若协程已被恢复或已取消则忽略
 */
@OptIn(InternalCoroutinesApi::class)
fun <T> CancellableContinuation<T>.resumeSafely(value: T) {
    tryResume(value) {}?.let {
        completeResume(it)
    }
}
