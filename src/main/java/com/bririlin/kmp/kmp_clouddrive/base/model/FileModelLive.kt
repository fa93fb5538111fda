@file:JvmName("FileModelLive")

package com.bririlin.kmp.kmp_clouddrive.base.model

/** Whether [model] is a live photo (a still image with a short video). */
fun isLive(model: FileModel?): Boolean = model?.livePhoto == true

/** Whether this file is a live photo. */
@get:JvmName("isLivePhoto")
val FileModel.isLive: Boolean
    get() = livePhoto == true

@JvmName("isLiveFile")
fun FileModel.isLive(): Boolean = livePhoto == true
