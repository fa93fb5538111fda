/*
 * Maps the current CloudDriveEnvironment to the social API base URL, worked out again on every
 * getBaseUrl call against the AppBarOffsetListener.page environment constants.
 */
package com.bririlin.kmp.kmp_clouddrive.net

import clouddrive.CloudDriveEnvironment

internal object SocialHostRequest : CloudDriveBaseRequest() {
    override fun getBaseUrl(): String {
        val env = CloudDriveEnvironment.instance.getCurrentEnv()
        val page = AppBarOffsetListener.page
        // pre and preQa share one host, dailyUde and sit share another, and any unmatched
        // environment falls back to the prod host.
        return if (env == page.prod()) {
            "https://drive-social-api.cloudapp.example"
        } else if (env == page.gray()) {
            "https://gray-drive-social-api.cloudapp.example"
        } else if (env == page.pre()) {
            "https://pre-drive-social-api.corpnet.example"
        } else if (env == page.preQa()) {
            "https://pre-drive-social-api.corpnet.example"
        } else if (env == page.dailyUde() || env == page.sit()) {
            "http://cloud-drive-social-api.ude.devnet.example"
        } else {
            "https://drive-social-api.cloudapp.example"
        }
    }
}
