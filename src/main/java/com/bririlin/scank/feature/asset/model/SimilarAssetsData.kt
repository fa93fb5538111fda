package com.bririlin.scank.feature.asset.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The asset server's answer to the similar-assets check: whether scattered files of one category
 * were found ([isEnable]), their file ids to merge into a folder, how many there are, and the
 * preview images the home page guide shows of them.
 */
@Serializable
class SimilarAssetsData {
    /** True when similar files were found and the guide should offer to organize them. */
    @SerialName("enable")
    var isEnable: Boolean = false

    /** The server file ids of the similar files. */
    var fids: List<String>? = null

    /** The number of similar files. */
    var subFileCnt: Int = 0

    /** Preview image urls of some of the files. */
    var imagePreviewUrl: List<String>? = null
}
