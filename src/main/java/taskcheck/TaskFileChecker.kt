package taskcheck

import android.text.TextUtils
import com.bririlin.browser.R
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2
import com.alrivik.ui.resource.ResourceUtil
import java.io.File

/**
 * Checks the file of a download the page could not open: whether it was deleted after the
 * download, and otherwise which tip to show.
 */
object TaskFileChecker {

    /** A finished download whose file is no longer on the device. */
    fun isFileDeleted(task: DownloadTask2?): Boolean {
        if (task == null || !task.isCompleted) return false
        val path = task.getFilePath()
        return !TextUtils.isEmpty(path) && !File(path!!).exists()
    }

    /** The tip for a download whose file was not deleted: none known, or it could not be opened. */
    fun getTip(task: DownloadTask2?): String? {
        if (task == null) return null
        return if (TextUtils.isEmpty(task.getFilePath())) {
            ResourceUtil.getString(R.string.download_open_file_not_exists_tips)
        } else {
            ResourceUtil.getString(R.string.download_open_file_fail_tips)
        }
    }
}
