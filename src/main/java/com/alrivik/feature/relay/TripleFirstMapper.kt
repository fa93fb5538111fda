/*
 * Returns a Triple argument's first element cast to CharSequence; other inputs throw.
 */
package com.alrivik.feature.relay

import functional.Callback2

class TripleFirstMapper : Callback2<Any?, Any?> {
    override fun invoke(o: Any?): Any? {
        val triple = o as Triple<*, *, *>
        return triple.first as CharSequence
    }
}
