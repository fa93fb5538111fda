/*
 * Callback that ignores its argument and always returns the string "?".
 */
package com.alrivik.feature.clouddrive.newshare

import functional.Callback2

class UnknownStringMapper : Callback2<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        return "?"
    }
}
