package com.alrivik.feature.clouddrive.signin

import androidx.annotation.Keep

/**
 * The cloud drive sign-in activity's configuration: whether the activity runs, its activity ids,
 * app id, module code and the asac value of its signed requests.
 *
 * The tree names no CMS resource for it (the fields of [CloudSignInActivityConfigData] are what
 * such a resource carries), so the configuration stays at its default: the activity off.
 */
object CloudSignInActivityCmsModel {

    @Keep
    data class Config(
        val enabled: Boolean,
        val activityIds: List<String>,
        val appId: String,
        val moduleCode: String,
        val baxiaAsac: String
    )

    private val defaultConfig = Config(
        enabled = false,
        activityIds = emptyList(),
        appId = "",
        moduleCode = "",
        baxiaAsac = ""
    )

    @JvmStatic
    fun getConfig(): Config = defaultConfig
}
