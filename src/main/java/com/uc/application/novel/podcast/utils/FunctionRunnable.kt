/*
 * Calls the given function each time onSkinUpdate is called.
 */
package com.uc.application.novel.podcast.utils

import b60.SkinAware

class FunctionRunnable(private val function: () -> Unit) : SkinAware {
    override fun onSkinUpdate() {
       function.invoke()
    }
}
