/*
 * Immutable top and bottom inset pair, both zero by default.
 */
package com.alrivik.feature.player.ui

internal data class SafeInsets(
    val topInset: Int = 0,
    val bottomInset: Int = 0,
) {
    companion object {
        val DEFAULT = SafeInsets(0, 0)
    }
}
