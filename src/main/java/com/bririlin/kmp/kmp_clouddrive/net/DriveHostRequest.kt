/*
 * Resolves the drive service base URL on every getBaseUrl call from the current
 * CloudDriveEnvironment, matched in order against the constants held by AppBarOffsetListener.page.
 */
package com.bririlin.kmp.kmp_clouddrive.net

import clouddrive.CloudDriveEnvironment

public object DriveHostRequest : CloudDriveBaseRequest() {
    override fun getBaseUrl(): String {
        val env = CloudDriveEnvironment.instance.getCurrentEnv()
        val page = AppBarOffsetListener.page
        // Each named environment gets its own host here, including separate dailyUde and sit
        // hosts, and an unmatched environment falls back to the prod host.
        return if (env == page.prod()) {
            "https://drive-m.cloudapp.example"
        } else if (env == page.gray()) {
            "https://drive-gray.cloudapp.example"
        } else if (env == page.pre()) {
            "http://pre-drive.cloudapp.example"
        } else if (env == page.preQa()) {
            "http://pre-drive-qa.cloudapp.example"
        } else if (env == page.dailyUde()) {
            "http://clouddrive.daily.ude.devnet.example"
        } else if (env == page.sit()) {
            "http://clouddrive-sit.daily.ude.devnet.example"
        } else {
            "https://drive-m.cloudapp.example"
        }
    }
}
