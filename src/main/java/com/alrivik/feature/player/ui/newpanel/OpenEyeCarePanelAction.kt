/*
 * Function object that opens the given more panel's eye-care panel when invoked.
 */
package com.alrivik.feature.player.ui.newpanel

class OpenEyeCarePanelAction(
    private val panel: NewVideoMorePanel,
) : () -> Unit {

    override fun invoke() {
        panel.openEyeCarePanel()
    }
}
