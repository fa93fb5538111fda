package historyui

/** Hears the chat-history title edit dialog: save with the entered title, or cancel. */
interface BookShelfFeedLoadCallback {
    fun onSaveTitleClick(title: String)

    fun onCancelClick()
}
