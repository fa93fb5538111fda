/*
 * Handles a tap on an image in a recent-files card. It first reports a stats event with the
 * image's 1-based position. If the image view shows "more", it opens the Flutter recent-files
 * page; otherwise it opens the file viewer for the tapped file, passing container settings and a
 * JSON list of files.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.category

import android.view.View
import app.clouddrive3.CloudDriveNavigator
import fileicon.response
import serialization.listSerializer
import clouddrive.homestat.CloudHomeStats
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RecentDocAssembleModel
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.component.common.RecentImageView
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import codec.JsonCodec

/**
 * 最近文件图片点击
 */
class RecentImageClickAction(
    @JvmField val file: FileModel,
    @JvmField val index: Int,
    @JvmField val imageView: RecentImageView,
    @JvmField val model: RecentDocAssembleModel,
    @JvmField val files: List<FileModel>
) : (Any) -> Unit {
    /**
     * The argument must be a View, or the cast below throws ClassCastException.
     */
    override fun invoke(view: Any) {
        val index = this.index
        // 图打点
        (view as View).let {
            // img_list is the 1-based position, so index 0 reports "1"; a null fid is sent as an
            // empty string.
            CloudHomeStats.reportFileAction(
                response = file.response,
                fileId = file.fid ?: "",
                extra = mapOf("img_list" to (this@RecentImageClickAction.index + 1).toString()) // 第几张图
            )
        }
        if (imageView.isShowMore) {
            // 显示更多
            val pageFragment = "/clouddrive/recent_files"
            val params = mapOf(
                "title" to "最近文件",
                "fileSource" to "ex_offline_video"
            )
            CloudDriveNavigator.openFlutterPage(pageFragment, params)
        } else {
            // 打开图片浏览器，适配容器
            val params = mapOf(
                "bizCallEntry" to "native_home_recent",
                "withContainer" to true,// 是否使用container
                "shouldShowFooterToolBar" to UserInfoProxy.instance().isLoggedIn,
                "shouldShowDetailButton" to UserInfoProxy.instance().isLoggedIn,// 是否显示详情按钮
                "record_id" to model.recordId,// 容器的recordId
                "uploadAction" to false,// 容器的uploadAction
                "sceneEntry" to "native_home_recent",// 容器的sceneEntry
                "curr_index" to this@RecentImageClickAction.index,// 容器的index
                "event_tm" to model.eventTime - 1,// 容器的event_tm
                "data" to JsonCodec.json.encodeToString(listSerializer(FileModel.serializer()), files.take(maxOf(3, index + 1))),
            )
            // data sends files.take(maxOf(3, index + 1)), so at least the first three files,
            // stretched to include the tapped one: index 1 sends 3 files, index 5 sends 6, and a
            // shorter list sends all it has.
            CloudDriveNavigator.openFileView(file, params)
        }
    }
}
