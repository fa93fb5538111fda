/*
 * Stores each received value in windowHolder, a shared ref cell, so code holding the same ref can
 * read the window later; null clears it.
 */
package com.alrivik.feature.clouddrive.newshare

import android.webkit.ValueCallback

import com.alrivik.ui.base.environment.windowmanager.AbsWindow

import kotlin.jvm.internal.Ref

class WindowValueCallback(
    private val windowHolder: Ref.ObjectRef<AbsWindow?>
) : ValueCallback<Any> {
    override fun onReceiveValue(value: Any?) {
        windowHolder.element = value as AbsWindow?
    }
}
