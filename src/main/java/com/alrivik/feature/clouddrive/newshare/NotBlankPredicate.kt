/*
 * Predicate callback that returns true when the string has any non-whitespace character.
 */
package com.alrivik.feature.clouddrive.newshare

import functional.Callback2

class NotBlankPredicate : Callback2<String, Boolean> {
    override fun invoke(p1: String): Boolean {
        return p1.isNotBlank()
    }
}
