package com.bririlin.qc.api

/**
 * How the stream of an answer sends its cards: [NONE] sends each frame whole, while
 * [MULTI_IFRAME_DEDUPLICATION] sends only new cards of the iframe message, which the client
 * merges. [type] is the merge version sent in the request and read from the remote config.
 */
enum class QcSseIncrementalStrategy(val type: Int) {
    NONE(0),
    MULTI_IFRAME_DEDUPLICATION(1),
}
