/*
 * Sends every itemState action effect to a PlayerEventCollector bound to this Manipulator.
 */
package com.alrivik.feature.player.ui

suspend fun Manipulator.initData5Block() {
    itemState.actions.collect(PlayerEventCollector(this))
}
