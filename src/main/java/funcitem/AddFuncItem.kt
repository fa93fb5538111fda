package funcitem

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem

/**
 * The "add" tile at the end of the chat input's attachment bar: not a file, it has no path and is
 * never uploaded; the bar keeps at most one, after the files, while more files may be added.
 */
class AddFuncItem : UploadItem("")
