package groupcard

import app.drive.DriveApi

/**
 * The group card of the cloud drive home page, as its view model drives it: besides the drive
 * operations of [DriveApi] (show a conversation with setGroup, refresh the list, fetch the latest
 * messages of a conversation), it takes pages of the conversation list as JSON and tells which
 * conversation it shows.
 */
interface GroupCardView : DriveApi {

    /**
     * The id of the conversation the card shows; a tap opens its detail page only while it is
     * the cached current conversation.
     */
    val defaultPathName: String?

    /** A page of the conversation list, as JSON {"list": [conversation, ...]}. */
    fun handleGroupMessage(listJson: String)
}
