package app.live.scan

import android.content.Intent
import android.net.Uri
import com.alrivik.livephotokit.LivePhotoKit
import java.io.File

class MediaScanBroadcast(
    private val sourcePath: String?,
    private val targetPath: String?
) : Runnable {
    override fun run() {
        val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        // Directory of the source, cut at the last separator of the target path
        val avifDirDataPath =
            sourcePath!!.substring(0, targetPath!!.lastIndexOf("/"))
        val avifDirUri = Uri.fromFile(File(avifDirDataPath))
        scanIntent.setData(avifDirUri)
        LivePhotoKit.getInstance().getContext().sendBroadcast(scanIntent)
    }
}
