package com.bririlin.kmp_ai_studio.agent.net

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The content of a generated image card: its status ("processing", "failed"...), aspect ratio,
 * when it times out, the error, the images in their three descriptions, extra metadata, the
 * number of images and when it was made.
 */
@Serializable
data class AssetBatchRunnable(
    val status: String = "",
    val ratio: String = "1:1",
    val finishTime: Long = 0L,
    val errorMsg: String = "",
    val materialTypes: List<AccountSwitchAction> = emptyList(),
    val straightCutOutList: List<AccountExitAction> = emptyList(),
    val materialList: List<BookCaptureProcessor> = emptyList(),
    val metaData: JsonElement? = null,
    val queuePosition: Int = 1,
    val createTime: Long = 0L,
)
