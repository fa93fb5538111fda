package cloud.ixvetec

import account.AccountHolder
import fv2.KeyValueStore

// Values are kept per user: the key is suffixed with the uid, and nothing is read or written without one.
object UserPrefStore {

    fun getString(key: String, defaultValue: String): String {
        val uid = AccountHolder.account.uid
        // Without a uid, reads return the default and writes are dropped.
        if (uid.isNullOrEmpty()) return defaultValue
        // The stored key is key_uid; for example, "lang" with uid 42 becomes "lang_42".
        return KeyValueStore.getString("${key}_$uid", defaultValue)
    }

    fun putString(key: String, value: String) {
        val uid = AccountHolder.account.uid
        if (uid.isNullOrEmpty()) return
        KeyValueStore.putString("${key}_$uid", value)
    }
}
