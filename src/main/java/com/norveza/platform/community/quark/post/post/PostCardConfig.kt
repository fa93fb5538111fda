package com.norveza.platform.community.quark.post.post

import android.content.Context
import com.norveza.platform.framework.util.DpUtils

/**
 * 卡片配置
 */
class PostCardConfig(
    private val context: Context,
    val sceneType: Int,
    val statPage: String,
    /**
     * 间距config
     */
    val spacingDip: Int = DpUtils.dipToPx(12),

    /**
     * 是否显示背景满屏边框
     */
    val showBorder: Boolean = true,

    /**
     * 图片默认列数
     */
    val columnCount: Int = 4,

    /**
     * 是否展示头像
     */
    val showAvatar: Boolean = true,
    val listener: PostItemListener? = null
) {

    /**
     * Fixes showBorder to true and keeps every other default, so listener stays null.
     */
    constructor(context: Context, sceneType: Int, page: String) :
            this(context, sceneType, page, showBorder = true)

    constructor(context: Context, sceneType: Int, statPage: String, listener: PostItemListener?) :
            this(context, sceneType, statPage, showBorder = true, listener = listener)

    /**
     * Whether the card shows the post's circle; on by default, a page that is itself a circle's
     * may turn it off.
     */
    var isShowCircle: Boolean = true

    /**
     * Scene types 11 and 5 both count as post scenes.
     */
    fun isPostScene() = sceneType == 11 || sceneType == 5

    /**
     * Types 2 and 1 count as detail scenes, so no type is both a post and a detail scene.
     */
    fun isDetailScene() = sceneType == 2 || sceneType == 1
}
