package com.bririlin.kmp.kmp_clouddrive.net

/**
 * Names of the cloud drive's server environments, as [clouddrive.CloudDriveEnvironment] gives the
 * current one: production, and the gray (alternate production) environment that shares its hosts.
 */
object CloudDriveEnvironment {
    const val PRODUCTION = clouddrive.CloudDriveEnvironment.ENV_PROD
    const val PRODUCTION_ALT = "gray"

    fun productionEnv(): String = PRODUCTION

    fun productionAltEnv(): String = PRODUCTION_ALT
}
