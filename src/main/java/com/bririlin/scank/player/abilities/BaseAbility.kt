package com.bririlin.scank.player.abilities

/**
 * An ability of the scan-kit player (playback control, web control ...). The player's ability
 * manager holds it, hands it to the layers by the interfaces it implements, and calls [onDestroy]
 * once when the player is destroyed. An ability that is also a lifecycle observer follows the
 * player's lifecycle through the manager.
 */
abstract class BaseAbility {

    /** Releases what the ability holds; an ability that holds nothing keeps this default. */
    open fun onDestroy() {
    }
}
