/*
 * Sends click and display statistics for the recent-files card on the cloud drive home page. Each
 * event is a prebuilt StatEvent constant. Every report method merges the shared arguments from
 * StatArgs with per-file parameters and caller extras, then hands them to StatAgent.track. Several
 * report methods are extensions on CloudFileItem or on a list of them, so the receiver supplies
 * its own parameters.
 */
package app.clouddrive.home2

import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.bririlin.kmp.kmp_clouddrive.file.model.response.CloudFileItem
import com.alrivik.business.stat.StatAgent
import cloud.braledor.stats.buildStats
import spm.ParamBuilder
import stat.StatEvent

/**
 * 云盘首页卡片统计上报
 * 管理最近文件卡片的上报逻辑
 */
object HomeCardStats {

    /**
     * Event descriptors are built once, when the object is first used; each pairs an event name
     * with ParamBuilder values for the same page and area.
     */
    private val BLANK_CLICK = StatEvent.of(
        "page_clouddrive_home",
        "recent_file_blank_click",
        ParamBuilder.build(
            "a2s0k",
            "homepage",
            "recent_file_blank",
            "click"
        ),
        "clouddrive"
    )

    private val BLANK_DISPLAY = StatEvent.of(
        "page_clouddrive_home",
        "recent_file_blank_display",
        ParamBuilder.build(
            "a2s0k",
            "homepage",
            "recent_file_blank",
            "display"
        ),
        "clouddrive"
    )

    private val COLLECTION_MORE = StatEvent.of(
        "page_clouddrive_home",
        "recent_collection_more",
        ParamBuilder.build(
            "a2s0k",
            "homepage",
            "recent",
            "collection_more"
        ),
        "clouddrive"
    )

    private val FOLDER = StatEvent.of(
        "page_clouddrive_home",
        "recent_folder",
        ParamBuilder.build(
            "a2s0k",
            "homepage",
            "recent",
            "folder"
        ),
        "clouddrive"
    )

    private val FILE_LIST = StatEvent.of(
        "page_clouddrive_home",
        "recent_filelist",
        ParamBuilder.build(
            "a2s0k",
            "homepage",
            "recent",
            "files"
        ),
        "clouddrive"
    )

    private val COLLECTION = StatEvent.of(
        "page_clouddrive_home",
        "recent_collection",
        ParamBuilder.build(
            "a2s0k",
            "homepage",
            "recent",
            "collection"
        ),
        "clouddrive"
    )

    private val GUIDE_FILES = StatEvent.of(
        "page_clouddrive_home",
        "recent_guide_files",
        ParamBuilder.build(
            "a2s0k",
            "homepage",
            "recent",
            "guide_files"
        ),
        "clouddrive"
    )

    private val MORE = StatEvent.of(
        "page_clouddrive_home",
        "recent_more",
        ParamBuilder.build(
            "a2s0k",
            "homepage",
            "recent",
            "more"
        ),
        "clouddrive"
    )

    private val HIDE = StatEvent.of(
        "page_clouddrive_home",
        "recent_hide",
        ParamBuilder.build(
            "a2s0k",
            "homepage",
            "recent",
            "hide"
        ),
        "clouddrive"
    )

    /**
     * Same arguments as FILE_LIST; only reportRecentFiles sends it, for logged-in users.
     */
    private val RECENT_FILELIST_ALT = StatEvent.of(
        "page_clouddrive_home",
        "recent_filelist",
        ParamBuilder.build(
            "a2s0k",
            "homepage",
            "recent",
            "files"
        ),
        "clouddrive"
    )

    /* ===== 上报方法 ===== */

    fun reportBlankClick() {
        StatAgent.track(2101, BLANK_CLICK, StatArgs.getStatArgs())
    }

    fun reportBlankDisplay() {
        StatAgent.track(2201, BLANK_DISPLAY, StatArgs.getStatArgs())
    }

    fun List<CloudFileItem>.reportSelectionEvent(extra: Map<String, String> = emptyMap()) {
        // With Kotlin map plus, later maps win on duplicate keys, so extra overrides StatArgs,
        // which overrides the keys built from the list.
        val statArgs = buildStats(this) + StatArgs.getStatArgs() + extra
        StatAgent.track(2201, FILE_LIST, statArgs)
    }

    fun CloudFileItem.reportCollectionFile(fid: String, extra: Map<String, String> = emptyMap()) {
        StatAgent.track(2101, COLLECTION, StatArgs.getFileStatArgs(this, fid) + extra)
    }

    fun CloudFileItem.reportFileMore(extra: Map<String, String> = emptyMap()) {
        // Unlike the fid-based reports, no fid is passed; the item's statParams() supply the file
        // parameters.
        StatAgent.track(2101, COLLECTION_MORE, statParams() + StatArgs.getStatArgs() + extra)
    }

    fun CloudFileItem.reportRecentFiles(fid: String, extra: Map<String, String> = emptyMap()) {
        // Logged-out users are reported under GUIDE_FILES, logged-in users under the recent file
        // list event.
        if (!UserInfoProxy.getInstance().isLogin) {
            StatAgent.track(2101, GUIDE_FILES, StatArgs.getFileStatArgs(this, fid) + extra)
        } else {
            StatAgent.track(2101, RECENT_FILELIST_ALT, StatArgs.getFileStatArgs(this, fid) + extra)
        }
    }

    fun reportStatus(status: String, extra: Map<String, String> = emptyMap()) {
        // status is added last, so it overrides any status key in extra or in the shared
        // arguments; extra status=x with status=shown sends shown.
        StatAgent.track(2101, HIDE, StatArgs.getStatArgs() + extra + mapOf("status" to status))
    }

    fun reportHideClick(extra: Map<String, String> = emptyMap()) {
        // Sends the MORE event, while reportStatus is the one that sends HIDE.
        StatAgent.track(2101, MORE, StatArgs.getStatArgs() + extra)
    }

    fun CloudFileItem.reportRecentFileDefault(fid: String, extra: Map<String, String> = emptyMap()) {
        // Sends the same FILE_LIST event as reportSelectionEvent, but with id 2101 and one file's
        // parameters instead of the whole list.
        StatAgent.track(2101, FILE_LIST, StatArgs.getFileStatArgs(this, fid) + extra)
    }

    fun CloudFileItem.reportFolderFile(fid: String, extra: Map<String, String> = emptyMap()) {
        // Same argument merge as reportRecentFileDefault, under the FOLDER event.
        StatAgent.track(2101, FOLDER, StatArgs.getFileStatArgs(this, fid) + extra)
    }
}
