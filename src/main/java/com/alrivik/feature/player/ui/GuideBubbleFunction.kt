/*
 * Forwards changes in the guide bubble group's visibility to the manipulator, as a (Boolean) ->
 * Unit function.
 */
package com.alrivik.feature.player.ui

internal class GuideBubbleFunction(
    private val manipulator: Manipulator
) : (Boolean) -> Unit {

    override fun invoke(p1: Boolean) {
        manipulator.onGuideBubbleGroupVisibilityChanged(p1)
    }
}
