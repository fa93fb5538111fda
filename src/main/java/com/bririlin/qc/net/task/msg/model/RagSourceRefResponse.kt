package com.bririlin.qc.net.task.msg.model

import kotlinx.serialization.Serializable

/**
 * The answer to asking where the sources of an answer are cited: the server's code (0 is success)
 * and message, and per source key the places that cite it.
 */
@Serializable
data class RagSourceRefResponse(
    val code: Int = 0,
    val msg: String? = null,
    val data: Map<String, RefGroup?>? = null,
) {
    /** The citations of one source. */
    @Serializable
    data class RefGroup(
        val items: List<RefItem>? = null,
    )

    /** One citation: the cited passage and the details of the source. */
    @Serializable
    data class RefItem(
        val ref: String? = null,
        val detail: RefDetail? = null,
    )

    /** What is known of a cited source: its summary. */
    @Serializable
    data class RefDetail(
        val summary: String? = null,
    )
}
