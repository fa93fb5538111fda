package sharemodel

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import kotlinx.serialization.Serializable

/**
 * The saved-files list of the cloud drive home page's share/save card, as the server's data
 * object carries it and the preferences keep it: the files saved from shares ([list]), of which
 * the card shows the first three.
 */
@Serializable
data class SaveFileListData(
    var list: List<FileModel>? = null,
) {
    /** The saved files (same as [list]). */
    val fileList: List<FileModel>?
        get() = list
}
