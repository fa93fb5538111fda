/*
 * Holds the download list's three filter selections (entry, file type, status) as process-wide
 * state and applies them to task lists. Each filter has a lazily created menu model that supplies
 * its option keys and readable labels, and the entry menu takes its options from
 * DownloadEntryConfigs. A caller changes one selection through applyFilter, which stores it and
 * re-filters, while putFilterParams copies the current selections into request arguments.
 * Selections persist between calls, so each filterTasks uses whatever was last applied.
 */
package app.download

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadFilterItem
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadFilterModel
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadFilterType
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2

object DownloadFilters {

    // 大分类
    private const val FILE_TYPE_VIDEO = "video"
    private const val FILE_TYPE_M3U8 = "m3u8"
    private const val FILE_TYPE_AUDIO = "audio"
    private const val FILE_TYPE_DOCUMNET = "doc"
    private const val FILE_TYPE_PIC = "pic"
    private const val FILE_TYPE_APK = "apk"
    private const val FILE_TYPE_ARCHIVE = "archive"
    private const val FILE_TYPE_OTHER = "other"

    // 视频扩展名
    private val VIDEO_EXTENSIONS = arrayOf(
        "mp4",
        "wmv",
        "rm",
        "rmvb",
        "mpeg",
        "mpg",
        "avi",
        "mov",
        "asf",
        "3gp",
        "flv",
        "mkv",
        "f4v",
        "vob",
        "swf",
        "vdat",
        "dat",
        "rmvb",
        "mwv",
        "navi",
        "real",
        "m3u8"
    ).toSet()

    // m3u8扩展名
    private val M3U8_EXTENSIONS = arrayOf("m3u8").toSet()

    // 压缩包扩展名
    private val ARCHIVE_EXTENSIONS = arrayOf(
        "rar",
        "zip",
        "7z",
        "iso",
        "bz2",
        "7-zip",
        "gz",
        "xz",
        "tar",
        "tar.gz",
        "tar.xz",
        "tar.bz2",
    ).toSet()

    // APK扩展名
    private val APK_EXTENSIONS = arrayOf("apk").toSet()

    // 文档扩展名
    private val DOC_EXTENSIONS = arrayOf(
        "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "dot",
        "txt", "wps", "wpss", "wpt", "dotx", "docm",
    ).toSet()

    // 图片扩展名
    private val PIC_EXTENSIONS = arrayOf(
        "jpg", "jpeg", "png", "gif", "bmp", "svg", "dng", "webp", "tiff"
    ).toSet()

    // 音频扩展名
    private val AUDIO_EXTENSIONS = arrayOf(
        "mp3", "wav", "ogg", "flac", "aac", "wma", "m4a"
    ).toSet()

    // 状态过滤的值
    private const val VALUE_STATUS_FINISH = "finish"

    private const val VALUE_STATUS_CONTINUE = "continue"
    private const val VALUE_STATUS_FAIL = "fail"
    private const val VALUE_STATUS_ALL = "all"

    // 状态过滤
    private val statusFilter = lazy {
        // Created once on first use; the list order is the menu order, with all first.
        return@lazy object : DownloadFilterModel {
            override fun getFilterType() = DownloadFilterType.STATUS

            override fun getFilterList(): List<String> {
                return arrayListOf(
                    VALUE_STATUS_ALL,
                    VALUE_STATUS_FINISH,
                    VALUE_STATUS_CONTINUE, VALUE_STATUS_FAIL
                )
            }

            override fun convert2Readable(value: String): String {
                return when (value) {
                    VALUE_STATUS_ALL -> "全部"
                    VALUE_STATUS_FINISH -> "已完成"
                    VALUE_STATUS_CONTINUE -> "下载中"
                    // Any value outside the four keys gets an empty label.
                    VALUE_STATUS_FAIL -> "失败"
                    else -> ""
                }
            }
        }
    }

    // 文件类型过滤
    private val fileTypeFilter = lazy {
        object : DownloadFilterModel {
            override fun getFilterType() = DownloadFilterType.FILE_TYPE

            override fun getFilterList() = listOf(
                "all",
                FILE_TYPE_APK,
                FILE_TYPE_ARCHIVE,
                FILE_TYPE_DOCUMNET,
                FILE_TYPE_PIC,
                FILE_TYPE_VIDEO,
                FILE_TYPE_AUDIO,
                FILE_TYPE_M3U8,
                FILE_TYPE_OTHER,
            )

            override fun convert2Readable(value: String): String {
                return when (value) {
                    FILE_TYPE_APK -> "APK"
                    FILE_TYPE_ARCHIVE -> "压缩包"
                    FILE_TYPE_DOCUMNET -> "文档"
                    FILE_TYPE_PIC -> "图片"
                    FILE_TYPE_VIDEO -> "视频"
                    FILE_TYPE_AUDIO -> "音频"
                    FILE_TYPE_M3U8 -> "M3U8"
                    FILE_TYPE_OTHER -> "其他"
                    // Matches the literal "all" listed first in getFilterList, since that string
                    // equals VALUE_STATUS_ALL.
                    VALUE_STATUS_ALL -> "全部"
                    else -> ""
                }
            }
        }
    }

    // 入口过滤
    private val entryFilter = lazy {
        object : DownloadFilterModel {

            override fun getFilterType() = DownloadFilterType.ENTRY

            /**
             * Rebuilt on each call: all and the built-in web entry come first, then CMS entry keys
             * in the map's insertion order, skipping any key already listed so the web entry is
             * not repeated.
             */
            override fun getFilterList(): List<String> {
                val result = mutableListOf(VALUE_STATUS_ALL, "quark_web")
                result.addAll(DownloadEntryConfigs.loadEntryConfigs().keys.filter { it !in result })
                return result
            }

            override fun convert2Readable(value: String): String {
                return when (value) {
                    VALUE_STATUS_ALL -> "全部"
                    else -> DownloadEntryConfigs.getEntryNames()[value] ?: ""
                }
            }
        }
    }

    /**
     * Every type starts at all. applyFilter only overwrites values, and DownloadFilterType has
     * exactly the three cases handled in getFilterModel, so these three keys stay present; the
     * non-null assertions in filterTasks rely on that.
     */
    private val filterValues = mutableMapOf<DownloadFilterType, String>(
        DownloadFilterType.FILE_TYPE to "all",
        DownloadFilterType.ENTRY to "all",
        DownloadFilterType.STATUS to "all",
    )

    /**
     * Iterates the three types in the order they are declared in filterValues.
     */
    private val filterTypes: Set<DownloadFilterType> = filterValues.keys

    /**
     * 填充过滤参数到请求参数中
     */
    fun putFilterParams(args: MutableMap<String, String>) {
        // Sends the stored keys unchanged, e.g. a file-type choice of pic becomes
        // type_filter_by=pic.
        args["entry_filter_by"] = filterValues[DownloadFilterType.ENTRY] ?: "all"
        args["type_filter_by"] = filterValues[DownloadFilterType.FILE_TYPE] ?: "all"
        args["status_filter_by"] = filterValues[DownloadFilterType.STATUS] ?: "all"
    }

    /**
     * 过滤任务
     */
    fun filterTasks(downloadData: List<DownloadTask2>): List<DownloadTask2> {
        // A task is kept only when it passes the status, file-type and entry checks in that order.
        // A stored value that no branch names passes its check, which is how all works for status
        // and file type.
        val result = mutableListOf<DownloadTask2>()
        for (task in downloadData) {
            var isMatch = false
            if ((when (filterValues[DownloadFilterType.STATUS]!!) {
                    VALUE_STATUS_FINISH -> task.isCompleted
                    // In progress means neither completed nor failed.
                    VALUE_STATUS_CONTINUE -> !task.isCompleted && !task.isFailed
                    VALUE_STATUS_FAIL -> task.isFailed
                    else -> true
                })
            ) {
                // Compares task.format by exact string equality against the lowercase sets, so a
                // format that differs only in case does not match.
                if ((when (filterValues[DownloadFilterType.FILE_TYPE]!!) {
                        // VIDEO_EXTENSIONS also contains m3u8, so a task with format m3u8 passes
                        // both the video and the M3U8 choices.
                        FILE_TYPE_VIDEO -> VIDEO_EXTENSIONS.contains(task.format)
                        FILE_TYPE_M3U8 -> M3U8_EXTENSIONS.contains(task.format)
                        FILE_TYPE_ARCHIVE -> ARCHIVE_EXTENSIONS.contains(task.format)
                        FILE_TYPE_APK -> APK_EXTENSIONS.contains(task.format)
                        FILE_TYPE_DOCUMNET -> DOC_EXTENSIONS.contains(task.format)
                        FILE_TYPE_PIC -> PIC_EXTENSIONS.contains(task.format)
                        FILE_TYPE_AUDIO -> AUDIO_EXTENSIONS.contains(task.format)
                        // The task's category is the first set in this order that contains its
                        // format, and the task matches only when that category is other, meaning
                        // its format is in no set. Example: format m3u8 is found in
                        // VIDEO_EXTENSIONS first, so it counts as video and is excluded here.
                        FILE_TYPE_OTHER -> {
                            when {
                                VIDEO_EXTENSIONS.contains(task.format) -> FILE_TYPE_VIDEO
                                M3U8_EXTENSIONS.contains(task.format) -> FILE_TYPE_M3U8
                                ARCHIVE_EXTENSIONS.contains(task.format) -> FILE_TYPE_ARCHIVE
                                APK_EXTENSIONS.contains(task.format) -> FILE_TYPE_APK
                                DOC_EXTENSIONS.contains(task.format) -> FILE_TYPE_DOCUMNET
                                PIC_EXTENSIONS.contains(task.format) -> FILE_TYPE_PIC
                                AUDIO_EXTENSIONS.contains(task.format) -> FILE_TYPE_AUDIO
                                else -> FILE_TYPE_OTHER
                            } == filterValues[DownloadFilterType.FILE_TYPE]
                        }

                        else -> true
                    })
                ) {
                    // Entry has no pass-through branch of its own: all keeps every task, and any
                    // other key keeps only tasks whose entry equals it.
                    if ("all" == filterValues[DownloadFilterType.ENTRY]!!) {
                        isMatch = true
                    } else if (task.entry == filterValues[DownloadFilterType.ENTRY]) {
                        isMatch = true
                    }
                }
            }

            if (isMatch) {
                result.add(task)
            }
        }
        return result
    }

    fun applyFilter(
        tasks: List<DownloadTask2>?,
        filterType: DownloadFilterType,
        filterKey: String
    ): List<DownloadTask2> {
        // The selection is stored before the empty check, so it persists even when there is
        // nothing to filter; null or empty input yields an empty list.
        filterValues[filterType] = filterKey
        return if (tasks.isNullOrEmpty()) {
            listOf()
        } else {
            filterTasks(tasks)
        }
    }

    /**
     * Returns all for a type that has no stored value.
     */
    fun getFilterValue(type: DownloadFilterType) = filterValues[type] ?: "all"

    fun getFilterTypes() = filterTypes

    /** The choices of the type's filter menu, in the model's order. */
    fun getFilterItems(type: DownloadFilterType): List<DownloadFilterItem> =
        getFilterModel(type).getFilterList().map { DownloadFilterItem(it) }

    /**
     * Returns the cached model for the type, creating it on its first request.
     */
    fun getFilterModel(type: DownloadFilterType): DownloadFilterModel {
        return when (type) {
            DownloadFilterType.FILE_TYPE -> fileTypeFilter.value
            DownloadFilterType.ENTRY -> entryFilter.value
            DownloadFilterType.STATUS -> statusFilter.value
        }
    }
}
