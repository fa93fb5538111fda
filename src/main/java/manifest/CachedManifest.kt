package manifest

import android.content.Context
import appcontext.AppContextHolder

/**
 * The manifest of assets kept on this device only (those with a local fid and no server fid yet):
 * what the user named them. A rename of such an asset touches no server, only this manifest.
 * It also gives the app context to the local stores that open their databases through it.
 */
class CachedManifest private constructor() {

    private fun prefs(): android.content.SharedPreferences? =
        getContext()?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** Names the local asset [localFid] [fileName]; false when there is no context to store it. */
    @Synchronized
    fun updateFileName(localFid: String, fileName: String): Boolean {
        val prefs = prefs() ?: return false
        return prefs.edit().putString(KEY_NAME_PREFIX + localFid, fileName).commit()
    }

    /** The name given to the local asset [localFid], or null when it was never renamed. */
    @Synchronized
    fun getFileName(localFid: String): String? = prefs()?.getString(KEY_NAME_PREFIX + localFid, null)

    /** Forgets the local asset [localFid], e.g. once it was uploaded. */
    @Synchronized
    fun remove(localFid: String) {
        prefs()?.edit()?.remove(KEY_NAME_PREFIX + localFid)?.apply()
    }

    companion object {
        private const val PREFS_NAME = "cached_asset_manifest"
        private const val KEY_NAME_PREFIX = "name_"

        @JvmStatic
        val instance: CachedManifest by lazy { CachedManifest() }

        /** The application context. */
        @JvmStatic
        fun getContext(): Context? = AppContextHolder.getContext()
    }
}
