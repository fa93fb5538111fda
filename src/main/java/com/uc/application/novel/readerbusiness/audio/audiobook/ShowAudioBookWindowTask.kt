/*
 * Running the task removes the given window through NovelDispatchManager and clears the commercial
 * manager's current ad.
 */
package com.uc.application.novel.readerbusiness.audio.audiobook

import com.uc.application.novel.controllers.NovelDispatchManager
import com.uc.application.novel.readerbusiness.audio.AudioBookWindow
import com.norveza.platform.audio.commercialize.AudioCommercialManager
import com.alrivik.ui.base.environment.windowmanager.AbsWindow

class ShowAudioBookWindowTask(private val window: AbsWindow?) : Runnable {

    override fun run() {
        // The cast throws if the window is null or is not an AudioBookWindow; in that case the ad
        // is not cleared.
        NovelDispatchManager.getInstance().removeWindow(window as AudioBookWindow, true)
        AudioCommercialManager.getInstance().commercialAd = null
    }
}
