package com.alrivik.chat_native.dialog

import androidx.fragment.app.FragmentManager

/** The loading box of a chat page: at most one is shown at a time. */
class PageHelper {

    private var loadingDialog: LoadingDialog? = null

    /** Shows a loading box with [message]; one already shown is closed first. */
    fun showLoadingDialog(manager: FragmentManager, message: String) {
        dismissLoadingDialog()
        loadingDialog = LoadingDialog().also { it.show(manager, message) }
    }

    fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }
}
