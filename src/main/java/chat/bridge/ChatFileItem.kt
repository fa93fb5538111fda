package chat.bridge

import com.alrivik.chat.qk_export.FileFormatType
import com.alrivik.chat.qk_export.FileSourceType

/**
 * One file a chat is given (a photo, a picked picture or document): where it lies, its cache and
 * resource ids, where it came from, its format, size, title and picture size, and extra values the
 * picker attached. Callers name the path, id and resource values in several ways (path/filePath,
 * fileKey/cacheId, sourcePath/resKey); each pair is one value.
 */
class ChatFileItem @JvmOverloads constructor(
    filePath: String? = null,
    cacheId: String? = null,
    val fileMD5: String? = null,
    sourceType: FileSourceType? = null,
    resKey: String? = null,
    val formatType: FileFormatType? = null,
    val fileSize: Long = 0L,
    val format: String? = null,
    title: String? = null,
    val width: Int = 0,
    val height: Int = 0,
    val extraInfo: Map<String, Any?>? = null,
    /** A type code the caller attaches to the file (0 when none). */
    val typeCode: Int = 0,
    /** A value the caller attaches to the file and reads back itself. */
    val tag: Any? = null,
    val materialId: String? = null,
    fileKey: String? = null,
    sourcePath: String? = null,
    path: String? = null,
    name: String? = null,
) {
    /** Where the file came from (UNKNOWN when not given). */
    val sourceType: FileSourceType = sourceType ?: FileSourceType.UNKNOWN

    /** The local path of the file. */
    val filePath: String? = filePath ?: path

    /** The id of the file in the upload cache. */
    val cacheId: String? = cacheId ?: fileKey

    /** The resource key (or original path) of the file. */
    val resKey: String? = resKey ?: sourcePath

    /** The file's title (its name when no title was given). */
    val title: String? = title ?: name

    val path: String? get() = filePath
    val fileKey: String? get() = cacheId
    val sourcePath: String? get() = resKey
    val name: String? get() = title

    /** The question asked about the picture and its answer, when the file came from a chat turn. */
    var question: String? = null
    var answer: String? = null

    /** A picked picture: its id, name, path and size. */
    constructor(
        id: String?,
        name: String?,
        path: String?,
        width: Int,
        height: Int,
        extraInfo: Map<String, Any?>? = null,
    ) : this(
        filePath = path,
        cacheId = id,
        width = width,
        height = height,
        extraInfo = extraInfo,
        name = name,
    )
}
