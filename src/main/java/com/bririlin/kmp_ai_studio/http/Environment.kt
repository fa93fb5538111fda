package com.bririlin.kmp_ai_studio.http

/**
 * The AI studio server environment the app talks to: production, pre-release or test.
 */
enum class Environment {
    PROD,
    PRE,
    TEST,
}
