/*
 * Immutable readiness snapshot whose defaults mark unchecked values: reason not_checked, both
 * statuses unknown and every count -1.
 */
package com.alrivik.feature.player.clouddrvie.stylefilter

data class StyleFilterReadiness(
    val ready: Boolean = false,
    val reason: String = "not_checked",
    val apolloSupport: String = "unknown",
    val funcSwitch: String = "unknown",
    val cmsFilterCount: Int = -1,
    val catalogFilterCount: Int = -1,
    val imageCheckedCount: Int = -1,
    val imageExpectedCount: Int = -1,
)
