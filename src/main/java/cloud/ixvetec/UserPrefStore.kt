package cloud.ixvetec

import account.AccountHolder
import appcontext.AppContextHolder
import storage.SharedPrefsHelper

// Values are kept per user: the key is suffixed with the uid, and nothing is read or written without one.
object UserPrefStore {

    fun getString(key: String, defaultValue: String): String {
        val uid = AccountHolder.account.uid
        // Without a uid, reads return the default and writes are dropped.
        if (uid.isNullOrEmpty()) return defaultValue
        // The stored key is key_uid; for example, "lang" with uid 42 becomes "lang_42".
        return SharedPrefsHelper.getString(AppContextHolder.getContext(), "${key}_$uid", defaultValue)
    }

    fun putString(key: String, value: String) {
        val uid = AccountHolder.account.uid
        if (uid.isNullOrEmpty()) return
        SharedPrefsHelper.putString(AppContextHolder.getContext(), "${key}_$uid", value)
    }
}
