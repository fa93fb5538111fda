package uploadcache

import android.content.Context
import android.content.SharedPreferences
import appcontext.AppContextHolder

/**
 * The cloud drive's stored notes about the backup device and its damaged uploads. They are kept
 * in the app's preferences and cleared when an upload outcome makes them stale.
 */
object BackupDeviceStore {

    private const val PREFS = "cloud_backup_device_store"
    private const val KEY_DAMAGED_RECORD = "damaged_record"

    private fun prefs(): SharedPreferences? =
        AppContextHolder.getContext()?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Keeps the JSON of the latest damaged upload record. */
    @JvmStatic
    fun saveDamagedRecord(json: String) {
        prefs()?.edit()?.putString(KEY_DAMAGED_RECORD, json)?.apply()
    }

    /** The JSON of the latest damaged upload record, or null. */
    @JvmStatic
    fun getDamagedRecord(): String? = prefs()?.getString(KEY_DAMAGED_RECORD, null)

    /** Forgets everything stored. */
    @JvmStatic
    fun clear() {
        prefs()?.edit()?.clear()?.apply()
    }
}
