/*
 * Another no-op Throwable handler that behaves the same as ThrowableIgnorer.
 */
package com.bririlin.kmp_ai_studio.image_editor.render.text

import app.function.Function1

object ThrowableIgnorerTwo : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) = Unit
}
