package com.alrivik.feature.video.anthology

import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders

/**
 * The Glide model of a cloud-drive thumbnail URL: the request carries the cloud-drive cookie and
 * referer, as the anthology item views send them. Null for a null or empty URL.
 */
fun String?.toGlideUrl(): GlideUrl? {
    if (isNullOrEmpty()) {
        return null
    }
    val headers = LazyHeaders.Builder()
        .addHeader("Cookie", CloudDriveCookieModel.getInstance().getKuusCookie(0))
        .addHeader("Referer", CloudDriveCookieModel.getReferer())
        .build()
    return GlideUrl(this, headers)
}
