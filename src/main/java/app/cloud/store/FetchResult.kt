/*
 * Pairs a producer with the item it returned, or null.
 */
package app.cloud.store

import app.clouddrive.urls.MessageScene
import app.messagecenter.MessageCenterItem

data class FetchResult(
    val producer: MessageScene,
    val item: MessageCenterItem?,
)
