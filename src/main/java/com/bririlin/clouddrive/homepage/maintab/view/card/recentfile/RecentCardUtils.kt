/*
 * Helpers for the recent-files card: a text-width check for file titles, the widget name chosen
 * from the card's shape and content, and the per-user display type.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile

import android.graphics.Paint
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.file.model.response.RecentFilesModel
import com.alrivik.ui.resource.ResourceUtil
import app.clouddrive.data.PrefsUtils
import kotlin.math.min

fun hasOverflowingTitle(
    fileModels: List<FileModel>,
    startIndex: Int,
    endIndex: Int,
    titleMaxWidth: Float
): Boolean {
    // The end is clamped to the list size, so endIndex 5 with 3 files checks indexes 0 to 2. A
    // start at or past that bound checks nothing and returns false. A null file name is measured
    // as empty text at 11dp.
    for (i in startIndex until min(endIndex, fileModels.size)) {
        val title = fileModels[i].fileName ?: ""
        val titlePaint = Paint().apply { textSize = ResourceUtil.dpToPx(fontSize.toFloat()).toFloat() }
        if (titlePaint.measureText(title) > titleMaxWidth) {
            return true
        }
    }
    return false
}

/**
 * 获取最近文件卡片组件名称。
 * @param model 页面需要展示的 model
 */
fun getRecentWidgetName(model: RecentFilesModel): String {
    // `all` is true for an empty file list, so an empty model with neither card flag falls through
    // to the videos widget. The two card flags are checked first and override the category test.
    val isAllVideos = model.files.all { it.category == 1 }
    return when {
        model.isMultiFileCard -> "RecentBackupWidget"
        model.isSingleFileCard -> "RecentImagesWidget"
        isAllVideos -> "RecentVideosWidget"
        else -> "RecentCommonFilesWidget"
    }
}

/**
 * 获取最近文件展示类型配置
 * @return 是否为类型 1，未登录时为否
 */
fun isRecentFilesTypeOne(): Boolean {
    // Logged-out users get 2, so the result is false. Logged-in users read a per-user long that
    // defaults to 1, so an unset value gives true.
    val count = if (!UserInfoProxy.getInstance().isLoggedIn) 2L else
        PrefsUtils.getLongForUser(
            FAIRY_CLOUD_HOME_RECENT_FILES_TYPE,
            CLOUD_HOME_RECENT_FILES_TYPE_1.toLong()
        )
    return count == CLOUD_HOME_RECENT_FILES_TYPE_1.toLong()
}

private const val FAIRY_CLOUD_HOME_RECENT_FILES_TYPE = "flutter.cloud_alvania_home_recent_files_type"
private const val CLOUD_HOME_RECENT_FILES_TYPE_1 = 1
private const val fontSize = 11
