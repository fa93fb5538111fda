/*
 * Holds five size tiers, each built from a pair of numbers, plus a list of reminder titles; any
 * key missing from decoded input keeps the default declared here.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only extraLarge, ultraLarge and the title list use snake_case keys; default pairs climb by 5 per
 * tier, from 25/30 to 45/50.
 */
@Serializable
data class ViewingDistanceReminderCmsConfig(
    val compact: ViewingDistanceThresholdCmsConfig = ViewingDistanceThresholdCmsConfig(
        25,
        30
    ),
    val medium: ViewingDistanceThresholdCmsConfig = ViewingDistanceThresholdCmsConfig(
        30,
        35
    ),
    val large: ViewingDistanceThresholdCmsConfig = ViewingDistanceThresholdCmsConfig(
        35,
        40
    ),
    @SerialName("extra_large")
    val extraLarge: ViewingDistanceThresholdCmsConfig = ViewingDistanceThresholdCmsConfig(
        40,
        45
    ),
    @SerialName("ultra_large")
    val ultraLarge: ViewingDistanceThresholdCmsConfig = ViewingDistanceThresholdCmsConfig(
        45,
        50
    ),
    @SerialName("viewing_distance_reminder_titles")
    val viewingDistanceReminderTitles: List<String> = emptyList(),
)
