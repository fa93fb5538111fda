package com.alrivik.feature.relay.req

/**
 * One file of a relayed task: its name, where it can be downloaded ([url]) and its size in bytes.
 */
class FileInfo {
    var name: String? = null
    var url: String? = null
    var size: Long = 0L
}
