/*
 * Once the upload service reports ready, this looks up where the video part starts inside a live
 * photo file and sends that offset back to Dart. LivePhotoKit parses the path in check-only mode,
 * using the hint from LiveConvertSwitch. The reply is handed to IntResultTask instead of calling
 * result here.
 */
package app.flutter.bridge

import android.text.TextUtils
import app.livephoto.convert.LiveConvertSwitch
import com.uc.framework.fileupdown.upload.FileUploadManager2
import com.alrivik.feature.clouddrive.upload.UploadServiceManager
import com.alrivik.livephotokit.LivePhotoKit
import com.alrivik.livephotokit.ParseConfig
import com.alrivik.livephotokit.ViVoParseMode
import com.ucweb.common.util.thread.ThreadManager
import io.flutter.plugin.common.MethodChannel

class LivePhotoOffsetCallback(
        private val filePath: String,
        private val result: MethodChannel.Result
) : UploadServiceManager.ServiceReadyCallback {
    override fun onServiceReady(uploadManager: FileUploadManager2?) {
        LiveConvertSwitch.init()
        // -1 is the reply when the path is empty or the parse does not succeed.
        var videoOffset = -1
        if (!TextUtils.isEmpty(filePath)) {
            val isHeic = LiveConvertSwitch.isHeic(filePath)
            val parseConfig =
                    ParseConfig(
                            filePath,
                            LiveConvertSwitch.parseHintFor(filePath),
                            ViVoParseMode.CHECK_FILE_ONLY
                    )
            val parseResult = LivePhotoKit.getInstance().parse(parseConfig)
            if (parseResult.isSuccess) {
                videoOffset = parseResult.videoOffset.toInt()
            }
        }
        // ThreadManager.post(2, ...) is the same call RalleVioFileBridge uses to reach the main
        // thread.
        ThreadManager.post(2, IntResultTask(result, videoOffset))
    }
}
