package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

/**
 * The reply of an image algorithm request: the server [code] (0 is success, -1 a client-side
 * failure), its [errorMessage], the URL of the image that was sent and the request's channel id.
 */
open class AlgorithmResult(
    @get:JvmName("codeValue") val code: Int,
    @get:JvmName("errorMessageValue") val errorMessage: String?,
    @get:JvmName("originalImageUrlValue") val originalImageUrl: String?,
    @get:JvmName("chidValue") val chid: String?,
) {
    fun getCode(): Int = code

    fun getErrorMessage(): String? = errorMessage

    fun getOriginalImageUrl(): String? = originalImageUrl

    fun getChid(): String? = chid

    /** True when the server answered with code 0. */
    val isSuccess: Boolean get() = code == 0

    override fun toString(): String =
        "${javaClass.simpleName}(code=$code, errorMessage=$errorMessage, originalImageUrl=$originalImageUrl, chid=$chid)"
}
