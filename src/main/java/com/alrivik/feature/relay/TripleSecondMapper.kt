/*
 * Returns a Triple argument's second element cast to CharSequence; other inputs throw.
 */
package com.alrivik.feature.relay

import functional.Callback2

class TripleSecondMapper : Callback2<Any?, Any?> {
    override fun invoke(o: Any?): Any? {
        val triple = o as Triple<*, *, *>
        return triple.second as CharSequence
    }
}
