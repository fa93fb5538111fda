/*
 * Holds prebuilt StatEvent descriptors for the recent-files card on the cloud drive home page and
 * sends them through StatAgent.onEvent. Each report method merges arguments from commonStatArgs or
 * fileStatArgs with the caller's extras. Map.plus lets later maps override earlier keys, so extras
 * override shared keys, except in reportHideStatus where status is applied last. The blank-display
 * and file-list reports pass 2201; every other method passes 2101. The extension functions are
 * members of this object, so callers must import them or call them inside with(CloudHomeStats).
 */
package clouddrive.homestat

import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.bririlin.kmp.kmp_clouddrive.file.model.response.RecentFilesModel
import com.alrivik.business.stat.StatAgent
import app.cloud.stats.collectStats
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil

object CloudHomeStats {
    private val blankClickEvent = StatEvent.ofWithArg(
        "page_clouddrive_home",
        "recent_file_blank_click",
        StrUtil.concat4("a2s0k", "homepage", "recent_file_blank", "click"),
        "clouddrive"
    )
    private val blankDisplayEvent = StatEvent.ofWithArg(
        "page_clouddrive_home",
        "recent_file_blank_display",
        StrUtil.concat4("a2s0k", "homepage", "recent_file_blank", "display"),
        "clouddrive"
    )
    private val collectionMoreEvent = StatEvent.ofWithArg(
        "page_clouddrive_home",
        "recent_collection_more",
        StrUtil.concat4("a2s0k", "homepage", "recent", "collection_more"),
        "clouddrive"
    )
    private val folderEvent = StatEvent.ofWithArg(
        "page_clouddrive_home",
        "recent_folder",
        StrUtil.concat4("a2s0k", "homepage", "recent", "folder"),
        "clouddrive"
    )
    /**
     * Used only by reportRecentFiles; filelistAltEvent is built from the same arguments.
     */
    private val filelistEvent = StatEvent.ofWithArg(
        "page_clouddrive_home",
        "recent_filelist",
        StrUtil.concat4("a2s0k", "homepage", "recent", "files"),
        "clouddrive"
    )
    private val collectionEvent = StatEvent.ofWithArg(
        "page_clouddrive_home",
        "recent_collection",
        StrUtil.concat4("a2s0k", "homepage", "recent", "collection"),
        "clouddrive"
    )
    private val guideFilesEvent = StatEvent.ofWithArg(
        "page_clouddrive_home",
        "recent_guide_files",
        StrUtil.concat4("a2s0k", "homepage", "recent", "guide_files"),
        "clouddrive"
    )

    fun reportBlankClick() {
        StatAgent.onEvent(
            2101,
            blankClickEvent,
            commonStatArgs()
        )
    }

    fun reportBlankDisplay() {
        StatAgent.onEvent(
            2201,
            blankDisplayEvent,
            commonStatArgs()
        )
    }

    /**
     * Null entries are dropped before collectStats. An empty or all-null list still sends the
     * event with the common arguments and extras.
     */
    fun List<RecentFilesModel?>.reportRecentFiles(
        extra: Map<String, String> = emptyMap<String, String>()
    ) {
        StatAgent.onEvent(
            2201,
            filelistEvent,
            filterNotNull().collectStats().plus(commonStatArgs()).plus(extra)
        )
    }

    fun RecentFilesModel.reportCollection(
        fid: String,
        extra: Map<String, String> = emptyMap<String, String>()
    ) {
        StatAgent.onEvent(
            2101,
            collectionEvent,
            fileStatArgs(fid).plus(extra)
        )
    }

    fun RecentFilesModel.reportFileAction(
        fid: String,
        extra: Map<String, String> = emptyMap<String, String>()
    ) {
        // Logged-out users are counted under guideFilesEvent, and logged-in users under
        // filelistAltEvent. Both get the same file arguments.
        if (!UserInfoProxy.getInstance().isLoggedIn()) {
            StatAgent.onEvent(
                2101,
                guideFilesEvent,
                fileStatArgs(fid).plus(extra)
            )
        } else {
            StatAgent.onEvent(
                2101,
                filelistAltEvent,
                fileStatArgs(fid).plus(extra)
            )
        }
    }

    /**
     * Declared between methods; it is still initialized with the object, before any method can
     * run.
     */
    private val hideEvent = StatEvent.ofWithArg(
        "page_clouddrive_home",
        "recent_hide",
        StrUtil.concat4("a2s0k", "homepage", "recent", "hide"),
        "clouddrive"
    )

    fun reportHideStatus(status: String, extra: Map<String, String> = emptyMap<String, String>()) {
        // Added last, so this status wins over any status key in the common arguments or extras.
        val args = mapOf("status" to status)
        StatAgent.onEvent(
            2101,
            hideEvent,
            commonStatArgs().plus(extra).plus(args)
        )
    }

    fun RecentFilesModel.reportCollectionMore(
        extra: Map<String, String> = emptyMap<String, String>()
    ) {
        // The model's own reportParams come first, so the common arguments and extras override any
        // keys they share with it.
        val args: Map<String, String> = reportParams
        StatAgent.onEvent(
            2101,
            collectionMoreEvent,
            args.plus(commonStatArgs()).plus(extra)
        )
    }

    private val moreEvent = StatEvent.ofWithArg(
        "page_clouddrive_home",
        "recent_more",
        StrUtil.concat4("a2s0k", "homepage", "recent", "more"),
        "clouddrive"
    )

    fun reportMoreClick(extra: Map<String, String> = emptyMap<String, String>()) {
        StatAgent.onEvent(
            2101,
            moreEvent,
            commonStatArgs().plus(extra)
        )
    }

    /**
     * Used by reportFileAction for logged-in users; it has the same page, name and spm parts as
     * filelistEvent.
     */
    private val filelistAltEvent = StatEvent.ofWithArg(
        "page_clouddrive_home",
        "recent_filelist",
        StrUtil.concat4("a2s0k", "homepage", "recent", "files"),
        "clouddrive"
    )

    fun RecentFilesModel.reportFolderClick(
        fid: String,
        extra: Map<String, String> = emptyMap<String, String>()
    ) {
        StatAgent.onEvent(
            2101,
            folderEvent,
            fileStatArgs(fid).plus(extra)
        )
    }
}
