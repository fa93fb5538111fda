package com.alrivik.feature.clouddrive.signin

/**
 * The outcome of a check-in query: whether it went through (true also when the activity is off),
 * and the day's tasks it returned (empty when none or when it failed).
 */
data class CheckinQueryResult(
    @JvmField val success: Boolean,
    @JvmField val tasks: List<CloudSignInActivityTask>
)
