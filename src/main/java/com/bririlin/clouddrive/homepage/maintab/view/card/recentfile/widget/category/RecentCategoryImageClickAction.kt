/*
 * Handles a click on one image tile of the recent-images card. It first reports a stats event that
 * includes the tile's 1-based position. If the tile shows the "more" state, it opens the
 * recent-files Flutter page. Otherwise, it builds an argument map from the card and the file list
 * and passes it with the file to CloudDriveRouter.isFlutterReady. invoke returns Unit on both
 * paths.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.category

import android.view.View
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RecentCardModel
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.component.common.RecentImageView
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import app.clouddrive.home2.HomeCardStats
import app.clouddrive2.CloudDriveRouter
import functional.Callback2
import hg.JsonProvider
import kotlinx.serialization.builtins.ListSerializer
import camera.anim.FileModelConverter

class RecentCategoryImageClickAction(
    val file: FileModel,
    val index: Int,
    val imageView: RecentImageView,
    val cardModel: RecentCardModel,
    val fileList: List<FileModel>,
) : Callback2<View, Any> {
    /**
     * The position is reported 1-based, so tile 0 is sent as "1" under img_list, and fid falls
     * back to an empty string.
     */
    override fun invoke(p1: View): Any {
        with(HomeCardStats) { FileModelConverter.toCloudFileItem(file).reportRecentFiles(
            file.fid.orEmpty(),
            mapOf("img_list" to "${index + 1}"),
        ) }
        // The "more" state is read from the tile at click time, not stored when the action is
        // built.
        if (imageView.isShowMore()) {
            CloudDriveRouter.openFlutterPage(
                "/clouddrive/recent_files",
                mapOf("title" to "最近文件", "fileSource" to "ex_offline_video"),
            )
        } else {
            // The login state is read once for each of the two toolbar flags, and event_tm is the
            // card's event time minus 1. The data list has at least 3 entries, or the whole list
            // if it is shorter, and always reaches the clicked index. For example, index 0 takes 3
            // files and index 3 takes 4.
            val args = mapOf<String, Any>(
                "bizCallEntry" to "native_home_recent",
                "withContainer" to true,
                "shouldShowFooterToolBar" to UserInfoProxy.getInstance().isLogin(),
                "shouldShowDetailButton" to UserInfoProxy.getInstance().isLogin(),
                "record_id" to cardModel.recordId(),
                "uploadAction" to false,
                "sceneEntry" to "native_home_recent",
                "curr_index" to index,
                "event_tm" to (cardModel.eventTime() - 1L),
                "data" to JsonProvider.instance().encode(ListSerializer(FileModel.serializer()), fileList.take(maxOf(3, index + 1))),
            )
            // The non-"more" path ends here, with the clicked file and the map passed together.
            CloudDriveRouter.isFlutterReady(file, args)
        }
        return Unit
    }
}
