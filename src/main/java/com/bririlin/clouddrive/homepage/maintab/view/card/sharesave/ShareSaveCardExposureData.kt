package com.bririlin.clouddrive.homepage.maintab.view.card.sharesave

/**
 * 文中保存卡片曝光数据类
 *
 * @param tab1Count 最近保存 tab 项目数
 * @param tab2UpdateTime 转存更新 tab 时间
 * @param tab2Viewed 转存更新tab 更新文件是否浏览过了
 * @param updateNum 转存更新 tab 更新文件数
 */
data class ShareSaveCardExposureData (
    val tab1Count: String,
    val tab2UpdateTime: String,
    val tab2Viewed: String,
    val updateNum: Int,
)
