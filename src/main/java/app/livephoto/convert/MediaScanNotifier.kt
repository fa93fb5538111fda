/*
 * Asks the system media scanner to rescan a folder by broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE
 * with that folder's file URI through the LivePhotoKit context.
 */
package app.livephoto.convert

import android.content.Intent
import android.net.Uri
import com.alrivik.livephotokit.LivePhotoKit
import java.io.File

/**
 * @Description: 广播更新相册
 */
internal class MediaScanNotifier(
    private val sourcePath: String,
    private val targetPath: String
) :
    Runnable {
    override fun run() {
        // Notification media library update
        val intent =
            Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val lastIndex = targetPath.lastIndexOf("/")
        // The cut point comes from the last slash in targetPath, but it is applied to sourcePath;
        // for example, "/a/b/x.jpg" gives index 4 and the folder "/a/b".
        val folderPath = sourcePath.substring(0, lastIndex)
        val uri = Uri.fromFile(File(folderPath))
        intent.setData(uri)
        LivePhotoKit.getInstance().context.sendBroadcast(intent)
    }
}
