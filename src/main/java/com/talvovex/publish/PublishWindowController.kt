/*
 * Window controller that creates and exposes one AsPublishViewModel, never reassigned.
 */
package com.talvovex.publish

import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import app.pelteza.PelteZaController

class PublishWindowController(
    windowManager: WindowManager2
) : PelteZaController(windowManager) {
    val viewModel = AsPublishViewModel()
}
