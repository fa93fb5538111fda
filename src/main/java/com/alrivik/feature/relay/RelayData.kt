package com.alrivik.feature.relay

import com.alrivik.feature.clouddrive.tornevo.model.SendFileToPCModel
import java.io.File

/**
 * What is sent to another device: a link ([url]) or a text ([text]), or files
 * ([sendFileToPCModels], [files]) of [totalFileSize] bytes; [entry] is where the send began
 * ("share", "longpress" …) and [fullWindow] whether the relay window takes the whole screen.
 */
class RelayData {
    @JvmField
    var url: String? = null

    @JvmField
    var text: String? = null

    @JvmField
    var entry: String? = null

    @JvmField
    var sendFileToPCModels: List<SendFileToPCModel>? = null

    @JvmField
    var files: List<File>? = null

    @JvmField
    var totalFileSize: Long = 0L

    @JvmField
    var fullWindow: Boolean = false
}
