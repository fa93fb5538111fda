package com.bririlin.kmp_ai_studio.image_editor.util.bytes.v3.ext

import kotlinx.serialization.Serializable

/** The extension data the editor stores with an edit-history file. */
object HistoryExt {

    /**
     * What the client notes on a history file: the last operation made on it, the editor it was
     * made in, the id of the draft it belongs to, the id of the request that made it and the scene
     * of the template it was made from (e.g. "create").
     */
    @Serializable
    data class ClientExt(
        val lastOperation: String? = null,
        val editor: String? = null,
        val draftId: String? = null,
        val reqId: String? = null,
        val templateScene: String? = null,
        /** The cloud-drive file id, for files that came from the cloud drive. */
        val fid: String? = null,
    )
}
