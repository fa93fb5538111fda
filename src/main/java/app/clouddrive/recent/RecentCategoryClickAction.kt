/*
 * Handles a tap on a recent-files category card by choosing one of three destinations and opening
 * it through CloudDriveNavigator. When batch merging is on and the response holds more than one
 * file, a Flutter page listing the whole batch opens. Otherwise, a non-empty routeUrl sends the
 * file to a series page, and an empty one opens the single file with home-recent tracking fields.
 * The class is a Function1<View, Unit>, so it can be set directly as a click handler, and the
 * tapped view itself is never read.
 */
package app.clouddrive.recent

import android.view.View
import app.clouddrive3.CloudDriveNavigator
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.component.category.RecentCategoryCommonFilesItemView
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.file.model.response.RecentFilesModel
import com.alrivik.feature.clouddrive.CloudDriveHelper

class RecentCategoryClickAction(
    private val mergeBatch: Boolean,
    private val filesResponse: RecentFilesModel,
    private val fileModel: FileModel,
    private val routeUrl: String,
    private val itemView: RecentCategoryCommonFilesItemView,
    private val seriesInfo: Map<String, Any?>?,
    private val sceneData: Map<String, Any?>?
) : Function1<View, Unit> {
  override fun invoke(view: View): Unit {
    val viewType: Int = RecentCategoryCommonFilesItemView.VIEW_TYPE
    val category: Int? = fileModel.category
    // For example, mergeBatch true with totalFiles 3 opens the batch page, while totalFiles 1
    // falls through to the single-file paths even when merging is on.
    if (mergeBatch && filesResponse.totalFiles > 1) {
      CloudDriveNavigator.openFlutterView("/clouddrive/recent_category_files",
          mapOf(

          "filesModel" to filesResponse.toJsonMap(),

          "haveMergeBatchName" to true,

          "pageEntry" to "native_home_recent",

          "fileType" to (category ?: 0).toString(),

          "fileSource" to "ex_offline_video",

          "subTitle" to filesResponse.displayTitle)
      )
    } else {
      // routeUrl only acts as a switch here, and its text is not passed to any page.
      if (routeUrl.length > 0) {
        val seriesId: String = (seriesInfo?.get("series_id") as String?).orEmpty()
        val platform: String = (seriesInfo?.get("platform") as String?).orEmpty()
        val source: String = (seriesInfo?.get("source") as String?).orEmpty()
        // Series keys that are absent reach this check as empty strings.
        if (CloudDriveHelper.isCompilationAllowed(platform, source)) {
          CloudDriveNavigator.openFlutterView("/clouddrive/video_compilation_page",
              mapOf("series_info" to (seriesInfo as Map<String, Any>))
          )
        } else {
          // The series fields are rebuilt into a fresh map, with empty strings for absent keys, so
          // the file view always receives all five keys.
          val seriesName: String = (seriesInfo?.get("series_name") as String?).orEmpty()
          var type: String = ""
          val typeValue: String? = seriesInfo?.get("type") as String?
          if (typeValue != null) {
            type = typeValue
          }
          CloudDriveNavigator.openFileView(fileModel,

          mapOf(

          "native_openType" to "series_router",

          "series_info" to mapOf(

          "series_name" to seriesName,

          "series_id" to seriesId,

          "platform" to platform,

          "source" to source,

          "type" to type))
          )
        }
      } else {
        // Audio files (category 2) are reported with their own entry
        val notAudio: Boolean = category != 2
        CloudDriveNavigator.openFileView(fileModel,

        mapOf(

        "bizCallEntry" to (if (notAudio) "native_home_recent" else "audio_recent"),

        "source" to (if (notAudio) "native_home_recent" else "audio_recent"),

        "sceneEntry" to "native_home_recent",

        "sceneData" to sceneData,

        "withContainer" to true,

        "nativeScene" to "native_home_recent")
        )
      }
    }
  }
}
