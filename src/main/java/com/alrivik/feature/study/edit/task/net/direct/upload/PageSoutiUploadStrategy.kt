/*
 * Replaces only the single-image URL with fixed hosts and ignores uploadParams. Batch uploads
 * still use the parent's batch URL.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import cms.CmsConfig
import com.alrivik.feature.setting.developer.customize.CameraDevSettings
import directupload.UploadParams

class PageSoutiUploadStrategy : FileDirectUploadStrategy() {
    override fun buildImageUploadPath(uploadParams: UploadParams?): String {
        val urlPath = (if (useV3TokenCheckApi()) {
            "/api/photo/v3/img/bytes"
        } else {
            "/api/photo/v1/img/bytes"
        })
        val host = if (CameraDevSettings.isPubEnv()) {
            "https://preview.example"
        } else {
            // Only whether the CMS string is empty matters: a non-empty value, including the
            // default, selects the primary host, and an empty one selects the fallback.
            if (CmsConfig.getString("cms_use_study_new_url_host", "https://primary.example")!!.isNotEmpty()) "https://primary.example" else "https://fallback.example"
        }
        return "$host$urlPath"
    }
}
