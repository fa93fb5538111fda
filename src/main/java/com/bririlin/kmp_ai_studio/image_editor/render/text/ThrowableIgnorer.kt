/*
 * A function object that takes any Throwable and does nothing.
 */
package com.bririlin.kmp_ai_studio.image_editor.render.text

import app.function.Function1

object ThrowableIgnorer : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) = Unit
}
