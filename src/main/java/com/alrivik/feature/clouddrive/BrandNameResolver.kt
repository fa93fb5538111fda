package com.alrivik.feature.clouddrive

import android.os.Build
import app.util.SystemPropertyUtils
import java.util.Locale

class BrandNameResolver : () -> String {
    override fun invoke(): String {
        val brand = Build.BRAND
        val brandLowerCase = brand.lowercase(Locale.ROOT)
        val aliasKey = aliases()[brandLowerCase]
        // Unmapped brands yield an empty string. Lowercasing with Locale.ROOT keeps the lookup
        // independent of the device locale.
        return if (aliasKey != null) {
            SystemPropertyUtils.getSystemProperty(aliasKey, "")
        } else {
            ""
        }
    }
}

/** The system property that holds the market name, by lowercase brand (the device utils' table). */
@Suppress("UNCHECKED_CAST")
private fun aliases(): Map<String, String> =
    CloudDriveDeviceUtils.`access$getMarketNameKeys$cp`() as Map<String, String>
