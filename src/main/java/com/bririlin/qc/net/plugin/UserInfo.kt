package com.bririlin.qc.net.plugin

/**
 * The signed-in user's credentials that [onRequestUserInfo] stores on a request and sends as
 * headers: the session token ([sign]), the credential derived from [vcode] ([kps]), the clock value
 * the credential was made from ([vcode]) and the user id ([uid]).
 */
data class UserInfo(
    val sign: String?,
    val kps: String?,
    val vcode: String,
    val uid: String?
)
