/*
 * Supplies the cloud drive base URL: the production host when the current environment matches
 * either production value, and the pre-release host otherwise.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.services

import env.AudioBinderInterface
import com.bririlin.kmp.kmp_clouddrive.net.CloudDriveBaseRequest
import com.bririlin.kmp.kmp_clouddrive.net.CloudDriveEnvironment

object CloudDriveApiRequest : CloudDriveBaseRequest() {
    override fun getBaseUrl(): String {
        val envConfig = CloudDriveEnvironment
        return when (AudioBinderInterface.instance.currentEnv()) {
            // Any environment other than these two, including an unrecognized one, falls through
            // to the pre-release host.
            envConfig.productionEnv(), envConfig.productionAltEnv() ->
                "https://drive-api.example"
            else ->
                "https://assistant-chat-pre.example"
        }
    }
}
