/*
 * An interface whose only member is a two-value enum of entry types.
 */
package com.bririlin.kmp_ai_studio.cameo.invitation

interface ICameoInviterContext {

    enum class EntryType { BTN, DEEPLINK }

}
