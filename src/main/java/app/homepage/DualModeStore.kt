/*
 * Persists the home page's dual-mode settings in the key-value store under the "sp_home_page"
 * group, always using the app-wide context. Each accessor first checks the ISurgeon field: when
 * InstrumentAPI.support accepts that accessor's key, the call and its arguments go to
 * surgeon$dispatch and the result is cast to the accessor's type; otherwise the store is read or
 * written directly. The bubble data ids share one joined string, so addBubbleDataId and
 * hasBubbleDataId depend on the same "|" format. The last two accessors skip the redirect check
 * and always touch the store.
 */
package app.homepage

import android.text.TextUtils
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import appcontext.AppContextHolder
import fv2.KeyValueStore

object DualModeStore {
    @Transient
    private var `$surgeonFlag`: ISurgeon? = null

    /**
     * Reads 0 when nothing has been stored; the setter writes any Int without a range check, so
     * whatever is set is read back unchanged.
     */
    var dualModeState: Int
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "1")) {
                (surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this)) as Int)
            } else KeyValueStore.getIntValue(
                AppContextHolder.getAppContext(),
                "sp_home_page",
                "key_dual_mode_state",
                0
            )
        }
        set(state) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon!!.`surgeon$dispatch`("2", arrayOf<Any?>(this, state))
            } else KeyValueStore.setIntValue(
                AppContextHolder.getAppContext(),
                "sp_home_page",
                "key_dual_mode_state",
                state
            )
        }

    /**
     * Reads "cms_default" until setDualModeSwitchReason has stored a reason under the same key.
     */
    val dualModeSwitchReason: String
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "3")) {
                (surgeon!!.`surgeon$dispatch`("3", arrayOf<Any?>(this)) as String)
            } else KeyValueStore.getStringValue(
                AppContextHolder.getAppContext(),
                "sp_home_page",
                "key_dual_mode_switch_reason",
                "cms_default"
            )
        }

    fun setDualModeSwitchReason(reason: String) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon!!.`surgeon$dispatch`("4", arrayOf<Any?>(this, reason))
        } else KeyValueStore.setStringValue(
            AppContextHolder.getAppContext(),
            "sp_home_page",
            "key_dual_mode_switch_reason",
            reason
        )
    }

    fun hasBubbleDataId(dataId: String): Boolean {
        val surgeon = `$surgeonFlag`
        return if (InstrumentAPI.support(surgeon, "5")) {
            (surgeon!!.`surgeon$dispatch`("5", arrayOf<Any?>(
                this,
                dataId
            )) as Boolean)
        } else {
            // An empty id returns false before the store is read, so an empty id never matches the
            // joined string.
            if (TextUtils.isEmpty(dataId)) {
                return false
            }
            val saved = KeyValueStore.getStringValue(
                AppContextHolder.getAppContext(),
                "sp_home_page",
                "key_dual_mode_bubble_dataIds",
                ""
            )
            // Ids are kept as one string joined by "|", for example "|a|b". The check looks for
            // the id bounded by "|" on both sides, so only a whole stored id matches.
            (saved!! + "|").contains("|" + dataId + "|")
        }
    }

    /**
     * Appends "|" and then the id to the stored string, so starting from "" adding "a" then "b"
     * stores "|a|b", and hasBubbleDataId("a") then checks "|a|b|" for "|a|", which matches. No
     * duplicate check is made: adding the same id twice stores it twice, and hasBubbleDataId still
     * answers true.
     */
    fun addBubbleDataId(dataId: String) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon!!.`surgeon$dispatch`("6", arrayOf<Any?>(this, dataId))
        } else {
            val saved = KeyValueStore.getStringValue(
                AppContextHolder.getAppContext(),
                "sp_home_page",
                "key_dual_mode_bubble_dataIds",
                ""
            )
            KeyValueStore.setStringValue(
                AppContextHolder.getAppContext(),
                "sp_home_page",
                "key_dual_mode_bubble_dataIds",
                saved + "|" + dataId
            )
        }
    }

    /**
     * Reads "" until setDualModeToggleLastDataId has stored a value; the getter is redirected by
     * key "8" and the setter by key "7".
     */
    val dualModeToggleLastDataId: String
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "8")) {
                (surgeon!!.`surgeon$dispatch`("8", arrayOf<Any?>(this)) as String)
            } else KeyValueStore.getStringValue(
                AppContextHolder.getAppContext(),
                "sp_home_page",
                "key_dual_mode_toggle_last_data_id",
                ""
            )
        }

    fun setDualModeToggleLastDataId(dataId: String) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon!!.`surgeon$dispatch`("7", arrayOf<Any?>(this, dataId))
        } else KeyValueStore.setStringValue(
            AppContextHolder.getAppContext(),
            "sp_home_page",
            "key_dual_mode_toggle_last_data_id",
            dataId
        )
    }

    /**
     * How the home page last activated the chat: "cache" once it opened a chat window; "" until
     * then.
     */
    fun getLastActivateType(): String = KeyValueStore.getStringValue(
        AppContextHolder.getAppContext(),
        "sp_home_page",
        "key_dual_mode_last_activate_type",
        ""
    ) ?: ""

    /**
     * Writes the type straight to the store with no redirect check, and getLastActivateType reads
     * the same key back.
     */
    fun setLastActivateType(type: String) {
        KeyValueStore.setStringValue(
            AppContextHolder.getAppContext(),
            "sp_home_page",
            "key_dual_mode_last_activate_type",
            type
        )
    }
}
