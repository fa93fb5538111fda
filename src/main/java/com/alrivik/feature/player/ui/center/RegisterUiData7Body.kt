/*
 * Feeds each itemStore event to a RegisterUiData7Emitter built around this manipulator.
 */
package com.alrivik.feature.player.ui.center

internal suspend fun CenterViewManipulator.registerUiData7Body() {
    itemStore.events()
        .collect(RegisterUiData7Emitter(this@registerUiData7Body))
}
