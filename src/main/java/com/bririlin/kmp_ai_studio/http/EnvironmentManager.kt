package com.bririlin.kmp_ai_studio.http

/**
 * Switches the AI studio server environment (developer settings). The hosts themselves are kept
 * by ServerHostConfig; once set here the environment no longer follows the config.
 */
object EnvironmentManager {
    fun setEnvironment(environment: Environment) {
        ServerHostConfig.setEnvironment(environment)
    }
}
