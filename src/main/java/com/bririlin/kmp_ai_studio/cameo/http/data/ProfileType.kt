package com.bririlin.kmp_ai_studio.cameo.http.data

/**
 * Which cameo profiles a list request asks for; value is what the API's "type" parameter takes.
 */
enum class ProfileType(val value: String) {
    RECOMMEND("recommend"),
    HOT("hot"),
    FRIEND("friend"),
    RECENT("recent"),
}
