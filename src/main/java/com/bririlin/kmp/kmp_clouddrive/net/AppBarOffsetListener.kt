package com.bririlin.kmp.kmp_clouddrive.net

import clouddrive.CloudDriveEnvironment

/**
 * Gives the host requests the names of the server environments that
 * [CloudDriveEnvironment.getCurrentEnv] can report, through [page].
 */
internal object AppBarOffsetListener {

    val page: EnvNames = EnvNames

    object EnvNames {
        fun prod(): String = CloudDriveEnvironment.ENV_PROD

        fun gray(): String = "gray"

        fun pre(): String = "pre"

        fun preQa(): String = "pre_qa"

        fun dailyUde(): String = "daily_ude"

        fun sit(): String = "sit"
    }
}
