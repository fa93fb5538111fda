/*
 * Picks the album API base URL by comparing the current CloudDriveEnvironment value, read on every
 * getBaseUrl call, against the environment constants from AppBarOffsetListener.page in order.
 */
package com.bririlin.kmp.kmp_clouddrive.net

import clouddrive.CloudDriveEnvironment

internal object AlbumHostRequest : CloudDriveBaseRequest() {
    override fun getBaseUrl(): String {
        val env = CloudDriveEnvironment.instance.getCurrentEnv()
        val page = AppBarOffsetListener.page
        // prod, gray and any unmatched environment share one host, and dailyUde and sit share
        // another, so only pre and preQa get hosts of their own.
        return if (env == page.prod()) {
            "https://api-album.cloudapp.example"
        } else if (env == page.gray()) {
            "https://api-album.cloudapp.example"
        } else if (env == page.pre()) {
            "https://pre-api-album.cloudapp.example"
        } else if (env == page.preQa()) {
            "https://pre-api-album-qa.cloudapp.example"
        } else if (env == page.dailyUde() || env == page.sit()) {
            "http://cloud-drive-album-api.ude.devnet.example"
        } else {
            "https://api-album.cloudapp.example"
        }
    }
}
