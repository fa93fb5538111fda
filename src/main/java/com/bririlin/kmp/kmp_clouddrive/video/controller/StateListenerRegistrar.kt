/*
 * Hands the controller's callback to AccountHolder.register whenever run is called.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import account.AccountHolder

internal class StateListenerRegistrar(
    private val controller: MorePanelController,
) {

    suspend fun run() {
        AccountHolder.register(controller.callback)
    }
}
