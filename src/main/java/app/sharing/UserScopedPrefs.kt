/*
 * Reads and writes string settings scoped to the signed-in user by suffixing each key with the
 * uid. InstrumentAPI dispatch slots "1" and "2" can take over either call.
 */
package app.sharing

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import app.account2.AccountServiceImpl
import app.config.ConfigFacade

object UserScopedPrefs {

    fun getUserString(key: String, defaultValue: String): String {
        return if (InstrumentAPI.support(surgeonFlag, "1")) {
            surgeonFlag!!.`surgeon$dispatch`("1", arrayOf(this, key, defaultValue)) as String
        } else {
            val uid = AccountServiceImpl.getUid()
            if (uid.isNullOrEmpty()) {
                defaultValue
            } else {
                // With no uid, reads return the default and writes are dropped, so nothing is
                // stored under a bare key. Key "theme" with uid "42" maps to "theme_42".
                ConfigFacade.getDefault().getString("${key}_$uid", defaultValue)
            }
        }
    }

    fun putUserString(key: String, value: String) {
        if (InstrumentAPI.support(surgeonFlag, "2")) {
            surgeonFlag!!.`surgeon$dispatch`("2", arrayOf(this, key, value))
        } else {
            val uid = AccountServiceImpl.getUid()
            if (!uid.isNullOrEmpty()) {
                ConfigFacade.getDefault().putString("${key}_$uid", value)
            }
        }
    }

    private var surgeonFlag: ISurgeon? = null
}
