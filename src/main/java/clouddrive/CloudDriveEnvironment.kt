package clouddrive

import android.content.Context
import appcontext.AppContextHolder

/**
 * The server environment the cloud drive's requests go to: production unless a debug setting
 * stored another ("gray", "pre", "pre_qa", "daily_ude", "sit"); the request classes pick their
 * hosts by it.
 */
class CloudDriveEnvironment private constructor() {

    /** The current environment's name; [ENV_PROD] when none is stored or no context is ready. */
    fun getCurrentEnv(): String {
        val context: Context = AppContextHolder.getContext() ?: return ENV_PROD
        val env = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_ENV, null)
        return if (env.isNullOrEmpty()) ENV_PROD else env
    }

    companion object {
        const val ENV_PROD = "prod"
        private const val PREFS_NAME = "clouddrive_env"
        private const val KEY_ENV = "env"

        @JvmStatic
        val instance: CloudDriveEnvironment by lazy { CloudDriveEnvironment() }
    }
}
