/*
 * A no-op handler that accepts any Throwable and discards it.
 */
package com.bririlin.kmp_ai_studio.image_editor.render.text

import app.function.Function1

object InnerThrowableIgnorer : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) = Unit
}
