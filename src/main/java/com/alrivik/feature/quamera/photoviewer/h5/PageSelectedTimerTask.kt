/*
 * Runs on a java.util.Timer background thread and only forwards a new PageSetupTask for the viewer
 * to SuspendHelper.runInMain.
 */
package com.alrivik.feature.quamera.photoviewer.h5

import com.alrivik.feature.quamera.dialog.SuspendHelper

import java.util.TimerTask

class PageSelectedTimerTask(private val viewer: CommonPhotoViewer) : TimerTask() {
    override fun run() {
        SuspendHelper.runInMain(PageSetupTask(viewer))
    }
}
