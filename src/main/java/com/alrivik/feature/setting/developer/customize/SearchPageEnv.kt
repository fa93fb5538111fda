/*
 * Loads the search page's file upload and invite environment numbers from KeyValueStore on first
 * access, and as a side effect pushes the upload number to UploaderRequestApi.
 */
package com.alrivik.feature.setting.developer.customize

import com.bririlin.kmp.kmp_clouddrive.upload.search.http.UploaderRequestApi
import appcontext.AppContextHolder
import fv2.KeyValueStore

object SearchPageEnv {

    val fileUploadEnv: Int

    val inviteEnv: Int

    init {
        KeyValueStore.initialize(AppContextHolder.getContext())
        fileUploadEnv = KeyValueStore.getStringValue("search_page_file_upload_env", "0").toInt()
        // The uploader gets this environment only when this object is first touched, so uploads
        // made before any access to it are not configured by it.
        UploaderRequestApi.setEnvironment(fileUploadEnv)
        inviteEnv = KeyValueStore.getStringValue("search_page_invite_env", "0").toInt()
    }
}
