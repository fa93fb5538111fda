/*
 * Snapshot of ambient-light and gravity sensor statuses and readings; the defaults are inactive
 * statuses and null readings.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

data class EyeCareSensorState(
    val ambientLightStatus: EyeCareSensorStatus = EyeCareSensorStatus.Inactive,
    val gravityStatus: EyeCareSensorStatus = EyeCareSensorStatus.Inactive,
    val lux: Float? = null,
    val screenTiltDegrees: Double? = null,
    val screenTiltTimestampNs: Long? = null,
)
