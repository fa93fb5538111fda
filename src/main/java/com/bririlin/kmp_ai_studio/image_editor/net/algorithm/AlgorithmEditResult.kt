package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

/**
 * The reply of an algorithm that produces an image: on top of [AlgorithmResult], the result
 * image's URL and, when the server sent it inline, its bytes, plus the keys of the images it
 * refers to.
 */
open class AlgorithmEditResult(
    code: Int,
    errorMessage: String?,
    originalImageUrl: String?,
    chid: String?,
    @get:JvmName("resultImageUrlValue") val resultImageUrl: String?,
    @get:JvmName("resultImageDataValue") val resultImageData: ByteArray? = null,
    @get:JvmName("refKeysValue") val refKeys: List<String> = emptyList(),
) : AlgorithmResult(code, errorMessage, originalImageUrl, chid) {

    fun getResultImageUrl(): String? = resultImageUrl

    fun getResultImageData(): ByteArray? = resultImageData

    fun getRefKeys(): List<String> = refKeys

    override fun toString(): String =
        "${javaClass.simpleName}(code=$code, errorMessage=$errorMessage, resultImageUrl=$resultImageUrl, " +
            "resultImageData=${resultImageData?.size ?: "null"} bytes, chid=$chid)"
}
