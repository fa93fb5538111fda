/*
 * Callback that casts its argument to String and returns whether it is not blank, as a boxed
 * Boolean.
 */
package com.alrivik.feature.clouddrive.newshare

import functional.Callback2

class NotBlankPredicate2 : Callback2<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        val text = value as String
        return text.isNotBlank()
    }
}
