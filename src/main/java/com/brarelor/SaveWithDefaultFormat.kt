/*
 * Starts saving the given bitmap in the given format, using the route's cloud-save setting; a null
 * bitmap starts nothing.
 */
package com.brarelor

import android.graphics.Bitmap

suspend fun BrareLorMainViewController.saveWithDefaultFormat(bitmap: Bitmap?, defaultFormat: String) {
    val userComment = this.getWaterMarkUserCommentValue()
    bitmap?.let {
        this.startSaveProcess(
            it,
            defaultFormat,
            userComment,
            this.config.routeData.isCloudSave,
            true
        )
    }
}
