/*
 * Carries the outcome of a media pick: a result code, the chosen items, and send and scene options
 * for the caller.
 */
package app.model

import album.AlbumMediaItem

data class PickOriginResult(
    val code: Int = -1,
    val data: List<AlbumMediaItem> = emptyList(),
    val directSend: Boolean = false,
    val sendText: String = "",
    val aiToolScene: String = "",
    val presetScene: String? = null,
    val sugList: List<String>? = null,
    val uploadSessionId: String? = null,
)
