package com.bririlin.kmp.kmp_clouddrive.base.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * A file of the cloud drive as the server describes it: its id (fid), name, parent folder,
 * category and type, size, times, thumbnails, media details and where it came from.
 *
 * fileType is 0 for a file and 1 for a folder's entry of another kind as the server sends it;
 * category is the server's content category (2 is video).
 */
@Serializable
data class FileModel(
    var fid: String? = null,
    @SerialName("file_name")
    var fileName: String? = null,
    /** The part of [fileName] a search matched, which a shortened name keeps in view. */
    @SerialName("file_name_hl")
    var fileNameHl: String? = null,
    @SerialName("pdir_fid")
    var pFid: String? = null,
    @SerialName("pdir_name")
    var pdirName: String? = null,
    var category: Int? = null,
    @SerialName("file_type")
    var fileType: Int = 0,
    @SerialName("format_type")
    var formatType: String? = null,
    var size: Long? = null,
    @SerialName("file_size")
    var fileSize: Long? = null,
    @SerialName("updated_at")
    var updatedAt: Long? = null,
    var thumbnail: String? = null,
    @SerialName("big_thumbnail")
    var bigThumbnail: String? = null,
    var duration: Long? = null,
    @SerialName("credit_name")
    var creditName: String = "",
    @SerialName("file_source")
    var fileSource: String? = null,
    @SerialName("save_as_status")
    var saveAsStatus: Int? = null,
    @SerialName("file_struct")
    var fileStruct: FileStruct? = null,
    @SerialName("video_width")
    var videoWidth: Int? = null,
    @SerialName("video_height")
    var videoHeight: Int? = null,
    @SerialName("video_max_resolution")
    var videoMaxResolution: String? = null,
    @SerialName("l_shot_at")
    var lShotAt: Long? = null,
    @SerialName("media_recent_progress")
    var mediaRecentProgress: String? = null,
    @SerialName("live_photo")
    var livePhoto: Boolean? = null,
    @SerialName("parent_fid")
    var parentFid: String? = null,
    @SerialName("file_cover")
    var fileCover: String? = null,
    @SerialName("last_play_pos")
    var lastPlayPos: Long? = null,
    @SerialName("include_items")
    var includeItems: Int? = null,
    @SerialName("series_info_v2")
    var seriesInfoV2: JsonObject? = null,
    @SerialName("recall_info")
    var recallInfo: JsonObject? = null,
    @SerialName("event_extra")
    var eventExtra: EventExtra? = null,
    @SerialName("video_rotate")
    var videoRotate: Int? = null,
    @SerialName("preview_url")
    var previewUrl: String? = null,
    /** Face boxes found on the cover, each as four coordinates (left, top, right, bottom). */
    @SerialName("cover_face_boundary")
    var coverFaceBoundary: List<List<Double>>? = null,
    /** Set by the server when the file's content is damaged; badMsg says how. */
    @SerialName("bad_content")
    var isFileDamaged: Boolean = false,
    @SerialName("bad_msg")
    var badMsg: String? = null,
    /** The series the file belongs to, when the server lists it in one. */
    @SerialName("series_id")
    var seriesId: String? = null,
    /** Where the file's series comes from. */
    var source: String? = null,
    /** The storage namespace of the file (as in the player's name_space). */
    @SerialName("name_space")
    var nameSpace: Int? = null,
    /** The file's label as the server sends it ("RAW" for a raw photo). */
    var labels: String? = null,
) : Shareable {

    /** What the server records of the user's use of the file: how far it was played, in ms. */
    @Serializable
    data class EventExtra(
        @SerialName("play_progress")
        val playProgress: Long = 0L,
    )

    /** True for a folder, which the server marks with file_type 0. */
    val isFolder: Boolean
        get() = fileType == 0

    /** Shows taller than wide; rotations of 90 and 270 swap the stored sides. */
    val isVerticalVideo: Boolean
        get() {
            val w = videoWidth ?: 0
            val h = videoHeight ?: 0
            val rotated = videoRotate == 90 || videoRotate == 270
            val shownW = if (rotated) h else w
            val shownH = if (rotated) w else h
            return shownW > 0 && shownH > 0 && shownW < shownH
        }

    /** The id that tells this file apart from others: its fid, or "" when it has none. */
    val uniqueId: String
        get() = fid.orEmpty()

    /**
     * What the file holds: with [folderFirst] a folder is [ContentType.FOLDER]; otherwise the type its
     * name's extension tells, else the server's category (1 video, 2 audio, 3 image, 4 doc,
     * 7 archive, 8 app), else [ContentType.OTHERS].
     */
    fun getFileContentType(folderFirst: Boolean): ContentType {
        if (folderFirst && isFolder) return ContentType.FOLDER
        val byName = fileGetFileType(fileName)
        if (byName != null && byName != ContentType.OTHERS) return byName
        return when (category) {
            1 -> ContentType.VIDEO
            2 -> ContentType.AUDIO
            3 -> ContentType.IMAGE
            4 -> ContentType.DOC
            7 -> ContentType.ARCHIVE
            8 -> ContentType.APP
            else -> ContentType.OTHERS
        }
    }

    /** Whether the file is an office document (doc, sheet, slides or pdf), shown by its type icon. */
    val isOfficeType: Boolean
        get() = getFileContentType(false).let {
            it == ContentType.DOC || it == ContentType.XLS || it == ContentType.PPT || it == ContentType.PDF
        }

    /** [getFileContentType] as the stat params report it ("file_type"), e.g. "video" or "folder". */
    fun getFileContentTypeUt(folderFirst: Boolean): String = getFileContentType(folderFirst).name.lowercase()
}
