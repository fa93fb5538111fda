/*
 * A predicate that matches a toast entry whose tag equals key; an entry of any other type throws
 * ClassCastException.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import functional.Callback2

class ToastKeyMatcher(private val key: String) : Callback2<Any, Boolean> {
    override fun invoke(entry: Any): Boolean {
        return (entry as AbstractBottomLeftToastElementView.ToastEntry).tag == key
    }
}
