/*
 * Chooses the media service base URL for the current CloudDriveEnvironment, which is read fresh on
 * each getBaseUrl call and compared in order with the AppBarOffsetListener.page constants.
 */
package com.bririlin.kmp.kmp_clouddrive.net

import clouddrive.CloudDriveEnvironment

internal object MediaHostRequest : CloudDriveBaseRequest() {
    override fun getBaseUrl(): String {
        val env = CloudDriveEnvironment.instance.getCurrentEnv()
        val page = AppBarOffsetListener.page
        // Hosts come in pairs: prod with gray, pre with preQa, and dailyUde with sit, while any
        // other value reaches the final else branch.
        return if (env == page.prod()) {
            "https://media-drive.cloudapp.example"
        } else if (env == page.gray()) {
            "https://media-drive.cloudapp.example"
        } else if (env == page.pre()) {
            "https://pre-media-drive.cloudapp.example"
        } else if (env == page.preQa()) {
            "https://pre-media-drive.cloudapp.example"
        } else if (env == page.dailyUde() || env == page.sit()) {
            "http://clouddrive-media.ude.devnet.example"
        } else {
            "https://clouddrive-media.cloudapp.example"
        }
    }
}
