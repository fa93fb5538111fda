/*
 * Hides the controller's header while the keyboard dialog is shown and shows it again on cancel;
 * the insert, replace and confirm callbacks do nothing.
 */
package com.brarelor

import com.brarelor.keyboard.KeyboardCallback

class KeyboardListener(private val controller: BrareLorMainViewControllerV2) : KeyboardCallback {
    override fun onInsertText(s: String) {

    }

    override fun onCancel() {
        controller.headerView.show()
    }

    override fun onConfirm() {

    }

    override fun onReplaceText(s: String) {

    }

    override fun onDialogShow() {
        controller.headerView.hide()
    }


}
