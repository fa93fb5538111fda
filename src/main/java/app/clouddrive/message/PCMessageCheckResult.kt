package app.clouddrive.message

import com.alrivik.feature.clouddrive.tornevo.model.MutualPCMessageModel

/**
 * 接收 pc messgae 界面检测结果定义
 */
data class PCMessageCheckResult(
    val canShowOnThisWindow: Boolean,

    var isSendToMePage: Boolean = false,
    var isVideoPage: Boolean = false,
    var isAsrPage: Boolean = false,

    var results: List<MutualPCMessageModel>? = null
)
