@file:JvmName("FileModelExtKt")

package app.fileicon

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.file.model.response.RecentFilesModel

/**
 * Known document type names.
 */
private val documentTypes = listOf(
    "身份证","银行卡","户口本","社保卡","驾驶证","出生证明","营业执照","结婚证","护照"
)

/**
 * A map to store the text of a file.
 * The key is a [FileModel], and the value is the text.
 */
private val texts = mutableMapOf<FileModel, String>()
/**
 * A map to store the label assigned to a file.
 * The key is a [FileModel], and the value is the assigned label.
 */
private val fileLabels = mutableMapOf<FileModel, String>()
/**
 * A map to store a count for a file.
 * The key is a [FileModel], and the value is the count.
 */
private val counts = mutableMapOf<FileModel, Int>()

/**
 * A map to store the response model of a file.
 * The key is a [FileModel], and the value is the [RecentFilesModel] response.
 */
private val responses = mutableMapOf<FileModel, RecentFilesModel>()

/**
 * Extension property to get the response associated with a FileModel.
 * Returns a default empty RecentFilesModel if no response is found.
 *
 * @return The [RecentFilesModel] response, or an empty one if not present.
 */
var FileModel.response: RecentFilesModel
    get() = responses[this] ?: RecentFilesModel()
    set(value: RecentFilesModel) { responses[this] = value }


/**
 * Extension property to get the text of a FileModel.
 * Returns an empty string if no text is found.
 *
 * @return The text, or an empty string if not present.
 */
var FileModel.text: String
    get() = texts[this] ?: ""
    set(value) { texts[this] = value }

/**
 * Extension property to get the assigned label from a FileModel.
 * Returns an empty string if no label is found.
 *
 * @return The assigned label, or an empty string if not present.
 */
var FileModel.label: String
    get() = fileLabels[this] ?: ""
    set(value) { fileLabels[this] = value }

/**
 * Extension property to get the count for a FileModel.
 * Returns 0 if no count is found.
 *
 * @return The count, or 0 if not present.
 */
var FileModel.count: Int
    get() = counts[this] ?: 0
    set(value) { counts[this] = value }
