/*
 * Ties the cloud download manager's concurrency to the DOWNLOAD speed mode. Entering RUNNING saves
 * the current task mode and sets concurrency to -1, and leaving RUNNING puts the saved mode back.
 * enable and disable drive the state machine, and getSpeedModeListener exposes it to other
 * callers.
 */
package com.alrivik.feature.clouddrive.download

import com.uc.framework.fileupdown.download.DownloadLog
import com.alrivik.feature.clouddrive.speedmode.CDSpeedModeScene
import com.alrivik.feature.clouddrive.speedmode.CDSpeedModeState
import app.speedmode.SpeedModeStateMachine

// Saves the download task mode while speed mode is running and restores it afterwards
object CDSpeedModeHelper {
    /**
     * Zero means nothing is saved. onExit restores only a non-zero value and then resets it to
     * zero, so a second exit does not restore it again.
     */
    @JvmStatic
    var savedMode: Int = 0
    private val speedModeListener: SpeedModeStateMachine = object : SpeedModeStateMachine(CDSpeedModeScene.DOWNLOAD) {
        override fun onEnter(state: CDSpeedModeState) {
            if (state == CDSpeedModeState.RUNNING) {
                savedMode = CloudDownloadManager.getInstance().taskMode
                CloudDownloadManager.getInstance().setConcurrencyOnce(-1)
                DownloadLog.createLogger("CDDownloadSpeedModeHelper").logEvent("speedModeSmartParamsApplied", "savedTaskMode", savedMode)
            }
        }

        override fun onExit(state: CDSpeedModeState) {
            if (state == CDSpeedModeState.RUNNING) {
                if (savedMode != 0) {
                    CloudDownloadManager.getInstance().setConcurrencyOnce(savedMode)
                    savedMode = 0
                    DownloadLog.createLogger("CDDownloadSpeedModeHelper").logEvent("restoredNormalMode")
                }
            }
        }
    }

    fun enable() {
        speedModeListener.toRunning()
    }

    fun disable() {
        speedModeListener.toExit()
        speedModeListener.toIdle()
    }

    fun getSpeedModeListener(): SpeedModeStateMachine {
        return speedModeListener
    }
}
