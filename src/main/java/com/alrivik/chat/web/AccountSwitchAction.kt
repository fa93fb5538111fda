package com.alrivik.chat.web

/** What the chat window asks of its page (ContentWebVModel.handleAction). */
sealed class AccountSwitchAction {
    /** Put the focus into the input bar. */
    object CMSStoreSingleton : AccountSwitchAction()

    /** Load the window's page url (with the upload and inset parameters). */
    object LoadUrl : AccountSwitchAction()

    /** Run the script in the page. */
    data class InjectJs(val script: String) : AccountSwitchAction()

    /** Show the keyboard of the input bar. */
    object PopViewListener : AccountSwitchAction()
}
