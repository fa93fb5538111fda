/*
 * Returns a Triple argument's third element as String, or an empty string when it is null.
 */
package com.alrivik.feature.relay

import functional.Callback2

class TripleThirdOrEmptyMapper : Callback2<Any?, Any?> {
    override fun invoke(o: Any?): Any? {
        val triple = o as Triple<*, *, *>
        val third = triple.third as String?
        return third ?: ""
    }
}
