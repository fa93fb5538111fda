/*
 * End result of a prepare step: READY, FAILED or TIMEOUT, with PENDING before then.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu.overlay

internal enum class NuCardV2PrepareTerminal {
    PENDING,
    READY,
    FAILED,
    TIMEOUT
}
