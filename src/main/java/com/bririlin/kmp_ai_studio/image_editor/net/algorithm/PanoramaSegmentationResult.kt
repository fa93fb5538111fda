package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

/**
 * The reply of a panorama segmentation: the mask image, the dot-line mask bytes, and per mask
 * value the kind of region it marks ([maskTypes], flags built from [PANORAMA], [HUMAN],
 * [MAIN_BODY] and [MAIN_BODY_HUMAN]).
 */
open class PanoramaSegmentationResult(
    code: Int,
    errorMessage: String?,
    originalImageUrl: String?,
    chid: String?,
    resultImageUrl: String?,
    resultImageData: ByteArray?,
    refKeys: List<String>,
    @get:JvmName("resultDotLineImageDataValue") val resultDotLineImageData: ByteArray?,
    @get:JvmName("maskTypesValue") val maskTypes: Map<UInt, Int>,
) : AlgorithmEditResult(code, errorMessage, originalImageUrl, chid, resultImageUrl, resultImageData, refKeys) {

    fun getResultDotLineImageData(): ByteArray? = resultDotLineImageData

    fun getMaskTypes(): Map<UInt, Int> = maskTypes

    /** The mask values whose region has [flag] set. */
    fun masksOf(flag: Int): List<UInt> = maskTypes.filterValues { it and flag != 0 }.keys.toList()

    companion object {
        /** A plain region of the panorama. */
        const val PANORAMA: Int = 1

        /** A person. */
        const val HUMAN: Int = 1 shl 1

        /** The main subject. */
        const val MAIN_BODY: Int = 1 shl 2

        /** A person who is the main subject. */
        const val MAIN_BODY_HUMAN: Int = 1 shl 3
    }
}
