/*
 * Records a "resource" diagnostic for a file, marked ok when its facts say it exists; nothing
 * happens while diagnostics are off.
 */
package com.alrivik.livephotokit

object LivePhotoDiagnosticMedia {
    fun inspect(path: String, role: String, video: Boolean) {
        LivePhotoDiagnostics.safe(Unit) {
            if (!LivePhotoDiagnostics.isEnabled()) return@safe
            val facts = LivePhotoDiagnostics.fileFacts(path)
            LivePhotoDiagnostics.record(
                "resource",
                if (facts["file_exists"] == true) "ok" else "error",
                facts + mapOf(
                    LivePhotoDiagnosticFields.RESOURCE_ROLE to role,
                    LivePhotoDiagnosticFields.VALIDATION_SCOPE to if (video) "video_file_only" else "image_file_only"
                )
            )
        }
    }
}
