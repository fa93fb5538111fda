/*
 * Describes one recent-files record decoded with kotlinx.serialization, and derives from it
 * display titles, card-style flags and flat string maps for statistics reporting. Every derived
 * property is a getter recomputed on each access from the stored fields, so changes to the mutable
 * `files` list show up immediately. The collection helpers (`collectionTitle`, `collectionType`)
 * feed both the whole-record and the single-file report maps. The companion helpers format each
 * file for the ";"-joined lists.
 */
package com.bririlin.kmp.kmp_clouddrive.file.model.response

import com.bririlin.kmp.kmp_clouddrive.base.model.AppCmsConstants
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.base.model.FileStruct
import com.bririlin.kmp.kmp_clouddrive.base.model.getFileSuffix
import com.bririlin.kmp.kmp_clouddrive.video.model.response.SeriesInfo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

import mi.JsonCodec
import mi.JsonUtils

/**
 * 最近文件数据模型
 */
@Serializable
data class RecentFilesModel(
    @SerialName("record_id")
    val recordId: String = "",
    val source: String = "",
    val platform: String = "",
    @SerialName("max_tm")
    val eventTime: Long = 0L,
    @SerialName("min_tm")
    val minTime: Long = 0L,
    @SerialName("total_files")
    val totalFiles: Int = 0,
    var files: List<FileModel> = emptyList(),
    val titles: RecentFilesTitles? = null,
    @SerialName("merge_series_info")
    val mergeSeriesInfo: SeriesInfo? = null,
    @SerialName("merge_audio_playlist")
    val audioPlayMap: Map<String, JsonElement>? = null,
    @SerialName("server_tm")
    var serverTm: Long = 0L
) {

    // region: 属性

    /**
     * 获取上报参数
     */
    val reportParams: Map<String, String>
        get() {
            // Each list keeps the order of `files`, so entry i in every list refers to the same
            // file; with files "f1" and "f2" this yields "f1;f2", and with no files every list is
            // an empty string.
            val fidList = files.map { it.fid }.joinToString(";")
            val fileSourceList = files.map { it.fileSource ?: "" }.joinToString(";")
            // A file without `fileStruct` contributes an empty segment, so the separator count
            // still matches the other lists.
            val fileStructList = files.joinToString(";", transform = { RecentFilesModel.getFileStructJson(it) })
            val fileTypeList = files.joinToString(";") { getFileContentType(it) }
            val formatList = files.joinToString(";") { getFileFormat(it) }
            // The platform lookup is used without a null check, while the source lookup below may
            // return null, which here becomes "".
            val fromOs = RecentReportPlatformType.fromValue(platform).statValue
            val fromOp = RecentFilesSourceType.fromValue(source)?.statValue ?: ""
            val titleList = files.map { it.fileName ?: "" }.joinToString(";")
            // "1" only when a series name or an audio name resolved through `collectionTitle`.
            val subtitle = if (collectionTitle.isNotEmpty()) "1" else "0"

            // `view_num` comes from the server's `totalFiles`, not `files.size`, so it can exceed
            // the number of fids listed.
            return mapOf(
                "fid_list" to fidList,
                "file_source" to fileSourceList,
                "file_struct" to fileStructList,
                "file_type" to fileTypeList,
                "format" to formatList,
                "from_os" to fromOs,
                "from_op" to fromOp,
                "title" to titleList,
                "view_num" to totalFiles.toString(),
                "collection_title" to collectionTitle,
                "subtitle" to subtitle,
                "entry" to "quarkhome_card",
                "ev_ct" to "clouddrive",
                "tab_name" to "最近文件",
                "is_collection" to collectionType,
            )
        }

    // endregion

    // region: 方法

    /**
     * 获取单个文件的上报参数
     */
    fun getReportParamsForFile(fid: String): Map<String, String> {
        // Only the first match for `fid` is reported; an unknown fid yields an empty map rather
        // than partial parameters.
        val file = files.firstOrNull { it.fid == fid } ?: return emptyMap()
        return mapOf(
            "file_id" to fid,
            "file_source" to (file.fileSource ?: ""),
            "file_struct" to (file.fileStruct?.let {
                // Unlike the list version, a missing struct is reported as "{}", and a null source
                // type falls back to "view" instead of "".
                JsonCodec.getJson().encodeToString(FileStruct.serializer(), it)
            } ?: "{}"),
            "file_type" to file.getFileContentTypeUt(false),
            "format" to getFileSuffix(file.fileName ?: ""),
            "folder_title" to (file.pdirName ?: "文件"),
            "entry" to "quarkhome_card",
            "ev_ct" to "clouddrive",
            "tab_name" to "最近文件",
            "is_collection" to collectionType,
            "collection_title" to collectionTitle,
            "title" to (file.fileName ?: ""),
            "subtitle" to if (collectionTitle.isNotEmpty()) "1" else "0",
            "from_os" to RecentReportPlatformType.fromValue(platform).statValue,
            "from_op" to (RecentFilesSourceType.fromValue(source)?.statValue ?: "view"),
        )
    }

    /**
     * 转换为 JSON Map
     */
    fun toJsonMap(): Map<String, Any> {
        // Encodes through this class's own serializer, so keys use the `@SerialName` names such as
        // "max_tm" and "record_id".
        val jsonElement = JsonCodec.getJson().encodeToJsonElement(serializer(), this)
        return JsonUtils.toMap(jsonElement.jsonObject)
    }

    /**
     * 获取音频播放列表的 String 映射
     * 将 JsonElement 类型的值解包为实际的字符串
     */
    fun getAudioPlayMapAsStrings(): Map<String, String> {
        if (audioPlayMap == null) return emptyMap()

        // `JsonNull` must be matched before `JsonPrimitive` because it is a subtype whose content
        // is the text "null". Objects and arrays keep their JSON text.
        return audioPlayMap.mapValues { (_, value) ->
            when (value) {
                is JsonNull -> ""
                is JsonPrimitive -> value.content
                else -> value.toString()
            }
        }
    }

     // endregion

    // region: 扩展属性

    /**
     * 获取合集名称
     * 优先使用 mergeSeriesInfo.seriesName，如果为空则使用 audioName
     */
    val collectionTitle: String
        get() = if (!mergeSeriesInfo?.seriesName.isNullOrEmpty()) {
            // `seriesName` wins only when it is non-empty; an empty or null name falls through to
            // the audio name.
            mergeSeriesInfo?.seriesName.orEmpty()
        } else {
            audioName
        }

    /**
     * 获取音频名称
     * 从 audioPlayMap 中获取 name 字段
     */
    val audioName: String
        get() {
            if (audioPlayMap == null) return ""
            val nameValue = audioPlayMap["name"] ?: return ""
            // `jsonPrimitive` throws if "name" holds an object or array. A JSON null gives a null
            // `contentOrNull`, which becomes "".
            return nameValue.jsonPrimitive.contentOrNull ?: ""
        }

    /**
     * 获取主要标题
     * 取 titles.label，为空时返回空字符串
     */
    val primaryTitle: String
        get() = titles?.label ?: ""

    /**
     * 获取次要标题
     * 取 titles.title，为空时返回空字符串
     */
    val secondaryTitle: String
        get() = titles?.title ?: ""

    /**
     * 默认标题
     * 根据数据来源类型返回默认显示文本
     */
    private val defaultTitle: String
        get() {
            // With a known source type, its own display text is used for the platform; otherwise
            // the platform display text is suffixed with "查看".
            val sourceType = RecentFilesSourceType.fromValue(source)
            return sourceType?.display(RecentReportPlatformType.fromValue(platform))
                ?: ("${RecentReportPlatformType.fromValue(platform).display}查看")
        }

    /**
     * 获取显示标题（优先使用 secondaryTitle）
     */
    val displayTitle: String
        get() = if (secondaryTitle.isNotEmpty()) secondaryTitle else defaultTitle

    /**
     * 获取显示名称（优先使用 primaryTitle）
     */
    val displayName: String
        get() = if (primaryTitle.isNotEmpty()) primaryTitle else defaultTitle

    /**
     * 是否是备份数据
     */
    val isBackup: Boolean
        get() = source == RecentFilesSourceType.BACKUP.value ||
                source == RecentFilesSourceType.BACKUP_QQ.value ||
                source == RecentFilesSourceType.BACKUP_WX.value

    /**
     * 是否是多文件卡片
     */
    val isMultiFileCard: Boolean
        get(): Boolean {
            // 配置中的来源不使用多文件卡片样式
            val sources = AppCmsConstants.cloudRecentSourceList
            // Sources listed in the CMS configuration always opt out, regardless of category or
            // file count.
            if (!sources.isNullOrEmpty() && sources.contains(source)) {
                return false
            }

            // 仅备份或上传来源、且首个文件分类不为 3 和 1 时使用多文件卡片样式
            val firstFile = files.firstOrNull() ?: return false
            // For example, an upload whose first file has category 2 and `totalFiles` 3 is a
            // multi-file card; with `totalFiles` 1 it is not.
            val shouldShowMultiFileCard =
                (isBackup || source == RecentFilesSourceType.UPLOAD_FILE.value) &&
                firstFile.category != 3 && firstFile.category != 1
            return shouldShowMultiFileCard && totalFiles > 1
        }

    /**
     * 是否是单文件卡片
     */
    val isSingleFileCard: Boolean
        get(): Boolean {
            // 配置中的来源不使用单文件卡片样式
            val sources = AppCmsConstants.cloudRecentSourceList
            if (!sources.isNullOrEmpty() && sources.contains(source)) {
                return false
            }

            // 检查是否是需要单文件卡片样式的项目
            val firstFile = files.firstOrNull() ?: return false
            // Category 3 qualifies for any source, but category 1 qualifies only for backups.
            // Because the multi-file check excludes both categories, the two card flags are never
            // true together.
            val shouldShowSingleFileCard =
                firstFile.category == 3 ||
                (isBackup && firstFile.category == 1)
            return shouldShowSingleFileCard
        }

    /**
     * 获取合集类型
     */
    val collectionType: String
        get() {
            // A series id takes precedence, so a record with both series id and audio map reports
            // "1". The title still comes from `seriesName` and can therefore be the audio name.
            return when {
                !mergeSeriesInfo?.seriesId.isNullOrEmpty() -> "1"  // 剧集合集
                !audioPlayMap.isNullOrEmpty() -> "2"  // 音频集合
                else -> "0"
            }
        }

    // endregion

    companion object {
        // region: 静态方法

        /**
         * 获取文件格式
         */
        fun getFileFormat(file: FileModel): CharSequence {
            // Folders report "folder" regardless of their name; files report the suffix derived
            // from the name, or from "" when the name is null.
            return if (file.isFolder) "folder" else getFileSuffix(file.fileName ?: "")
        }

        /**
         * 获取文件内容类型
         */
        fun getFileContentType(file: FileModel): CharSequence {
            return file.getFileContentTypeUt(false)
        }

        /**
         * 获取文件结构 JSON
         */
        fun getFileStructJson(file: FileModel): CharSequence {
            // Returns "" rather than "{}" for a missing struct, matching the empty segments used
            // in the joined report list.
            val json = file.fileStruct?.let {
                JsonCodec.getJson().encodeToString(FileStruct.serializer(), it)
            }
            return json ?: ""
        }

        // endregion
    }
}
