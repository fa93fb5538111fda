package com.bririlin.kmp.base.utils

/** Receives one value when an asynchronous call finishes. */
fun interface ValueCallback<T> {
    fun onReceiveValue(value: T)
}
