/*
 * Represents the outcome of loading home grid icons: icons, a PreparedConfig, both, or nothing.
 * The toString labels differ from the class names; for example, Loaded prints as Ready, which
 * matters when searching logs.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid

internal sealed class CDHomeGridIconLoadResult {
    data class Loaded(val icons: List<CDHomeGridIcon>) : CDHomeGridIconLoadResult() {
        override fun toString(): String = "Ready(icons=$icons)"
    }
    data class Failed(
        val prepared: PreparedConfig,
    ) : CDHomeGridIconLoadResult() {
        override fun toString(): String = "NeedsRecovery(prepared=$prepared)"
    }
    data class Updated(
        val icons: List<CDHomeGridIcon>,
        val prepared: PreparedConfig,
    ) : CDHomeGridIconLoadResult() {
        override fun toString(): String = "ReadyAndRecover(icons=$icons, prepared=$prepared)"
    }
    object Unavailable : CDHomeGridIconLoadResult()
}
