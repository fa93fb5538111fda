package com.bririlin.kmp.base.net

/** Adds the headers a request needs (authentication, signatures) before it is sent. */
interface AudioBinderInterface {
    fun addHeaders(headers: MutableMap<String, String>)
}
