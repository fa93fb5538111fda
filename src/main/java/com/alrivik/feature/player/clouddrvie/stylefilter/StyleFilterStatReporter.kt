/*
 * Turns readiness snapshots into flat string maps for statistics, at most once per stage until
 * reset. reportPlaybackCheck records the first readiness it receives, and later calls return null.
 * reportPanelOpen returns null until that record exists. After that it fires once, pairing the
 * recorded readiness with the caller's latest one.
 */
package com.alrivik.feature.player.clouddrvie.stylefilter

class StyleFilterStatReporter {
    private var latestReadiness: StyleFilterReadiness? = null
    private var panelOpened = false

    fun reset() {
        latestReadiness = null
        panelOpened = false
    }

    fun reportPlaybackCheck(
        readiness: StyleFilterReadiness
    ): Map<String, String>? {
        if (latestReadiness != null) {
            return null
        }
        latestReadiness = readiness
        return buildStatMap(
            stage = "playback_check",
            readiness = readiness,
            latest = readiness,
            tabVisible = "not_checked"
        )
    }

    fun reportPanelOpen(
        latest: StyleFilterReadiness,
        tabVisible: Boolean
    ): Map<String, String>? {
        // Panel stats describe the readiness captured at playback check, so nothing is reported
        // before one.
        val readiness = latestReadiness ?: return null
        if (panelOpened) {
            return null
        }
        panelOpened = true
        return buildStatMap(
            stage = "panel_open",
            readiness = readiness,
            latest = latest,
            tabVisible = if (tabVisible) "1" else "0"
        )
    }

    /**
     * Booleans become "1" or "0". Only ready and reason come from latest; the other detail fields
     * come from the recorded readiness. A count never set stays -1 and is sent as "-1".
     */
    private fun buildStatMap(
        stage: String,
        readiness: StyleFilterReadiness,
        latest: StyleFilterReadiness,
        tabVisible: String
    ): Map<String, String> {
        return mapOf(
            "stat_version" to "1",
            "stage" to stage,
            "ready" to if (readiness.ready) "1" else "0",
            "reason" to readiness.reason,
            "latest_ready" to if (latest.ready) "1" else "0",
            "latest_reason" to latest.reason,
            "tab_visible" to tabVisible,
            "apollo_support" to readiness.apolloSupport,
            "func_switch" to readiness.funcSwitch,
            "cms_filter_count" to readiness.cmsFilterCount.toString(),
            "catalog_filter_count" to readiness.catalogFilterCount.toString(),
            "image_checked_count" to readiness.imageCheckedCount.toString(),
            "image_expected_count" to readiness.imageExpectedCount.toString(),
        )
    }
}
