package com.bririlin.kmp.kmp_clouddrive.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import sharemodel.SharePageMetaData

/**
 * The data of the share-page detail answer: the share ([share]: its id and owner) and the files of
 * the share directory asked for ([list]). [metaData] is the answer's envelope metadata (paging and
 * the like), set after decoding.
 */
@Serializable
data class SharePageDetailResponse(
    val share: Share? = null,
    val list: List<Item> = emptyList(),
) {
    @Transient
    var metaData: SharePageMetaData? = null

    /** The share: its link id ([pwdId]), its owner and title. */
    @Serializable
    data class Share(
        @SerialName("pwd_id") val pwdId: String? = null,
        @SerialName("owner_id") val ownerId: String? = null,
        val title: String? = null,
    )

    /** One file of the share directory. */
    @Serializable
    data class Item(
        val fid: String? = null,
        @SerialName("file_name") val fileName: String? = null,
        @SerialName("pdir_fid") val pdirFid: String? = null,
        /** Content category (1 video). */
        val category: Int? = null,
        /** 1 for a file, 0 for a folder. */
        @SerialName("file_type") val fileType: Int? = null,
        @SerialName("share_fid_token") val shareFidToken: String? = null,
    )
}
