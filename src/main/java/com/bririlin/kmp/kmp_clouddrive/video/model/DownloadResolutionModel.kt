package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.Serializable

/**
 * 下载分辨率数据类，包含文件路径、视频高度、视频宽度、旋转角度、Dolby 配置和格式。
 * @property filePath 文件路径
 * @property videoHeight 视频高度
 * @property videoWidth 视频宽度
 * @property videoRotate 视频旋转角度
 * @property dolbyProfile Dolby 配置文件 ID。
 * @property format 视频格式，可为空
 */
@Serializable
data class DownloadResolutionModel @JvmOverloads constructor(
    val filePath: String, 
    val videoHeight: Int, 
    val videoWidth: Int,
    val videoRotate: Int, 
    val dolbyProfile: Int,
    val format: String? = null
)
