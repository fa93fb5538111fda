package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

/** The reply of the tagging algorithm: the [labels] found in the image and the mask types. */
class FetchTagResult(
    code: Int,
    errorMessage: String?,
    originalImageUrl: String?,
    chid: String?,
    resultImageUrl: String?,
    resultImageData: ByteArray?,
    refKeys: List<String>,
    val labels: List<LabelInfo>,
    val maskTypes: Map<UInt, Int>,
) : AlgorithmEditResult(code, errorMessage, originalImageUrl, chid, resultImageUrl, resultImageData, refKeys) {

    val labelInfos: List<LabelInfo> get() = labels
}
