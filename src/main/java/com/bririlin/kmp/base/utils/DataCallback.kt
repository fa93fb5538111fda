package com.bririlin.kmp.base.utils

/** Receives one value when an asynchronous call finishes. */
fun interface DataCallback<T> {
    fun onReceiveValue(value: T)
}
