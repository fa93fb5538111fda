/*
 * Sends a save-button click to the controller's save-format popup after a login check. When the
 * active tool panel is a CommonToolPanel, the panel's right-container click handling runs first
 * and gets the login-then-popup step as its callback. Any other panel goes straight to the login
 * check. Both paths end in showSaveFormatPopup with the same fromPanel value.
 */
package com.brarelor

import com.brarelor.panel.CommonToolPanel
import com.brarelor.utils.LoginHelper
import com.talvovex.view.SaveButtonView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

/**
 * Handles save-button click events for the AI editor.
 */
internal class SaveButtonListener(
    private val controller: BrareLorMainViewControllerV2
) : SaveButtonView.SaveClickListener {

    override fun onSaveClick(fromPanel: Boolean): Boolean {
        if (InstrumentAPI.support(surgeonFlag, "1")) {
            return surgeonFlag!!.`surgeon$dispatch`("1", arrayOf(this, fromPanel)) as Boolean
        }
        val host = controller
        val currentPanel = host.toolPanelsContainer.currentPanel
        if (currentPanel is CommonToolPanel) {
            currentPanel.onBottomLayoutRightContainerClick {
                showSaveFormatAsync(host, fromPanel)
            }
        } else {
            LoginHelper.requireLogin {
                showSaveFormat(host, fromPanel)
            }
        }
        // The click is reported as consumed before the login or panel callback has run; only the
        // instrumented path can return a different result.
        return true
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null

        /**
         * These helpers live in the companion object, so their dispatch arguments start with host
         * rather than a listener instance.
         */
        private fun showSaveFormatAsync(host: BrareLorMainViewControllerV2, fromPanel: Boolean) {
            if (InstrumentAPI.support(surgeonFlag, "3")) {
                surgeonFlag!!.`surgeon$dispatch`("3", arrayOf(host, fromPanel))
                return
            }
            LoginHelper.requireLogin {
                showSaveFormatOnMain(host, fromPanel)
            }
        }

        private fun showSaveFormatOnMain(host: BrareLorMainViewControllerV2, fromPanel: Boolean) {
            if (InstrumentAPI.support(surgeonFlag, "2")) {
                surgeonFlag!!.`surgeon$dispatch`("2", arrayOf(host, fromPanel))
                return
            }
            host.showSaveFormatPopup(fromPanel)
        }

        private fun showSaveFormat(host: BrareLorMainViewControllerV2, fromPanel: Boolean) {
            if (InstrumentAPI.support(surgeonFlag, "4")) {
                surgeonFlag!!.`surgeon$dispatch`("4", arrayOf(host, fromPanel))
                return
            }
            host.showSaveFormatPopup(fromPanel)
        }
    }
}
