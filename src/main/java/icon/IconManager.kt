package icon

import android.graphics.drawable.Drawable
import app.fileicon.FileTypeIcons
import com.alrivik.ui.resource.ResourceUtil
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel

/**
 * Hands out the icon shown for a file in a file list, chosen by the extension of its name the way
 * the cloud drive's lists choose theirs ([FileTypeIcons]); an unknown extension gets the "others"
 * icon.
 */
class IconManager private constructor() {

    /** The icon for a file named [fileName] (for example "report.xlsx" gives the sheet icon). */
    fun getFileIcon(fileName: String): Drawable? =
        with(FileTypeIcons) { ResourceUtil.getDrawable(FileModel(fileName = fileName).getFileIcon()) }

    companion object {
        private val INSTANCE = IconManager()

        @JvmStatic
        fun getInstance(): IconManager = INSTANCE
    }
}
