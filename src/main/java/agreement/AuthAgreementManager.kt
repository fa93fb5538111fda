package agreement

import android.content.Context
import appcontext.AppContextHolder

/**
 * Whether the user has agreed to the AI service agreement that chat asks for before the first
 * question. The tree names no remote service for it, so the agreement is kept locally, in a plain
 * preference; until the user agrees it is off.
 */
object AuthAgreementManager {

    private const val PREFS_NAME = "chat_auth_agreement"
    private const val KEY_AGREED = "agreed"

    /** The answer to a request for the agreement. */
    class AgreementResult(private val agreed: Boolean) {
        fun isAgreed(): Boolean = agreed
    }

    private fun prefs() =
        AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun hasAgreed(): Boolean = prefs().getBoolean(KEY_AGREED, false)

    /** The user agreed on the agreement card: the agreement is stored and [callback] told. */
    fun requestAgreement(callback: (AgreementResult) -> Unit) {
        confirm()
        callback(AgreementResult(hasAgreed()))
    }

    /** Stores that the user agreed. */
    fun confirm() {
        prefs().edit().putBoolean(KEY_AGREED, true).apply()
    }
}
