/*
 * Holds a response made of decoded JSON results and an optional list of raw image byte arrays,
 * plus a Chunk holder and byte codes for one piece of such data. Every field of the nested
 * serializable classes defaults to null, so JSON lacking any key still decodes.
 */
package com.bririlin.kmp_ai_studio.image_editor.util.bytes.v3

import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.LabelInfo
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

class BytesV3Response(
    imageJsons: List<BytesV3Response.JsonResult>,
    imageBytesList: List<ByteArray>?
) {
    @Serializable
    data class JsonResult(
        val code: Int? = null,
        val msg: String? = null,
        val data: ImageJsonData? = null
    )

    @Serializable
    data class ImageJsonData(
        val queryImgUrl: String? = null,
        val retImgUrl: String? = null,
        val fid: String? = null,
        val extJson: JsonElement? = null,
        val labelInfos: List<LabelInfo>? = null,
        val logData: JsonElement? = null
    )

    val imageJsons: List<JsonResult>
    /**
     * May be null, unlike imageJsons, so callers must check it before indexing.
     */
    val imageBytesList: List<ByteArray>?

    init {
        this.imageJsons = imageJsons
        this.imageBytesList = imageBytesList
    }

    /**
     * The constructor only stores its five arguments and never checks len against chunk.size or
     * the range of remaining.
     */
    class Chunk(dataType: Byte, fileType: Byte, len: Int, remaining: Int, chunk: ByteArray) {
        val dataType: Byte
        val fileType: Byte
        val len: Int //chunk 长度
        val remaining: Int //剩余chunk数目
        val chunk //数据
                : ByteArray

        /*
     * @param dataType 数据类型
     * @param len 数据chunk的长度
     * @param remaining 剩余chunk的数目
     * @param chunk 数据
     */
        init {
            this.dataType = dataType
            this.fileType = fileType
            this.len = len
            this.remaining = remaining
            this.chunk = chunk
        }
    }

    /**
     * The data-type and file-type codes reuse the same byte values, so a byte is read through the
     * field it sits in.
     */
    companion object {
        const val DATA_TYPE_JSON: Byte = 1
        const val DATA_TYPE_IMAGE: Byte = 2
        const val FILE_TYPE_PNG: Byte = 1
        const val FILE_TYPE_JPEG: Byte = 2
        const val FILE_TYPE_JPG: Byte = 3
    }
}
