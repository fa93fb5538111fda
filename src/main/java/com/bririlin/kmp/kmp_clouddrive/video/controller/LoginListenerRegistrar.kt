/*
 * Registers the controller's callback as a login listener on the shared account service instance
 * each time it is invoked.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import app.account2.AccountServiceImpl
import kotlinx.coroutines.CoroutineScope

internal class LoginListenerRegistrar(
    private val controller: MorePanelController,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        AccountServiceImpl.instance.addLoginListener(controller.callback)
    }
}
