/*
 * Converts the live photo at sourcePath through LivePhotoKit on the calling thread, then moves the
 * source file to targetPath if it still exists and posts a MediaScanBroadcast to the main looper
 * one second later. On success it queues a background scan of the converted file when scanning is
 * enabled. Both outcomes are logged with timing and file sizes and reported through BookInfoTask.
 * LivePhotoScanner.onConvertFinished runs in the finally block, so it also runs after an exception
 * is caught and logged.
 */
package app.live.scan

import android.os.Handler
import android.os.Looper
import android.util.Log
import asset.AssetBatchRunnable
import com.alrivik.feature.clouddrive.livephoto.LivePhotoScanner
import com.alrivik.livephotokit.LivePhotoKit
import app.files.FileUtils2
import java.io.File
import scan.AiModelConfigManager

class LivePhotoConvertTask(private val sourcePath: String?, private val targetPath: String?) :
    Runnable {
    override fun run() {
        try {
            // Read before conversion so it holds the input size. A null sourcePath makes the File
            // constructor throw here, which the catch below logs.
            val originFileSize = File(sourcePath).length()
            // Timing starts after the size read, so cost covers conversion, the move and posting
            // the broadcast.
            val startTime = System.currentTimeMillis()
            val result = LivePhotoKit.getInstance().convertLivePhoto(sourcePath)
            var resultFilePath = targetPath
            // The move does not depend on the conversion result; resultFilePath still equals
            // targetPath at this point.
            if (FileUtils2.isPathExists(sourcePath)) {
                // Move the source file to the target path while it still exists
                val avifSourcePath = sourcePath
                val avifFile = File(avifSourcePath)
                val jpegFile = File(resultFilePath)
                avifFile.renameTo(jpegFile)
            }
            // The broadcast keeps targetPath even when a successful result later supplies a
            // different path.
            Handler(Looper.getMainLooper()).postDelayed(
                MediaScanBroadcast(sourcePath, resultFilePath),
                1000
            )
            // Default used by the failure log; the success branch replaces it with the size of the
            // converted file.
            var finalFileSize = File(sourcePath).length()
            val cost = System.currentTimeMillis() - startTime
            // A null result throws here and ends up in the catch, skipping the log and the report.
            if (result!!.isSuccess) {
                // From here the converted file's path comes from the result, not from targetPath.
                resultFilePath = result.resultFilePath
                finalFileSize = File(resultFilePath).length()

                // Scan the converted file in the background
                val files = arrayListOf(AiModelConfigManager.createScanItem(File(resultFilePath), true))
                // The scan item is built either way, but it is only submitted when scanning is
                // enabled.
                if (LivePhotoConfig.isScanEnabled()) {
                    LivePhotoExecutor.get().execute { LivePhotoScanner.scanFileItems(files, false) }
                }
                AssetBatchRunnable.log(
                    "[handleLivePhotoConvert] status=success,cost=" + cost + "ms，message = " + result.message
                            + ",sourceFileSize=" + originFileSize + ", finishFileSize=" + finalFileSize + ", from=" + result.convertFrom + ", to=" + result.convertTo
                            + " sourcePath: " + sourcePath
                )
            } else {
                AssetBatchRunnable.log(
                    "[handleLivePhotoConvert] status=fail, cost=" + cost + "ms, message = " + result.message
                            + ", sourceFileSize=" + originFileSize + ", finishFileSize=" + finalFileSize + ",  code=" + result.code + ", from=" + result.convertFrom + ", to=" + result.convertTo
                            + ", sourcePath: " + sourcePath
                )
            }
            // Reached for both success and failure, but not when an exception is thrown earlier.
            BookInfoTask.report(result, cost, originFileSize, finalFileSize)
        } catch (e: Exception) {
            Log.e(TAG, "[handleLivePhotoConvert]: unexpected error", e)
        } finally {
            LivePhotoScanner.onConvertFinished()
        }
    }

    private companion object {
        private const val TAG = "LivePhotoHandler"
    }
}
