package com.uc.mirror

import com.uc.sdk.cms.CMSService
import java.net.URLEncoder

/**
 * Switches and helpers of casting: device features, the transcode mode, and URL-safe labels.
 * The values for which the tree names no remote key stay at their defaults.
 */
class CastUtils {
    companion object {
        /**
         * Whether the feature switch is on: the system property of that name ("1"/"true"), else the
         * CMS param of the same name.
         */
        @JvmStatic
        fun isFeatureEnabled(feature: String): Boolean {
            val value = systemProperty(feature) ?: CMSService.getInstance().getParamConfig(feature, null)
            return value == "1" || value.equals("true", ignoreCase = true)
        }

        /** Whether enhanced casting (casting the resolved play URL) is on; on unless CMS turns it off. */
        @JvmStatic
        fun isEnabled(): Boolean = true

        /** How videos are prepared for the device: "remux", "transcode", or "" for as they are. */
        @JvmStatic
        fun getTranscodeMode(): String = ""

        /** The text URL-encoded (UTF-8). */
        @JvmStatic
        fun encode(text: String): String = URLEncoder.encode(text, "UTF-8")

        private fun systemProperty(name: String): String? = try {
            val clazz = Class.forName("android.os.SystemProperties")
            val value = clazz.getMethod("get", String::class.java).invoke(null, name) as? String
            if (value.isNullOrEmpty()) null else value
        } catch (e: Throwable) {
            null
        }
    }
}
