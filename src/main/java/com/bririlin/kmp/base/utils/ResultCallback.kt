package com.bririlin.kmp.base.utils

/** Receives one value when an asynchronous call finishes. */
fun interface ResultCallback<T> {
    fun onReceiveValue(value: T)
}
