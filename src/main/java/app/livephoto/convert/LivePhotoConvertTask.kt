/*
 * Converts one live photo file through LivePhotoKit, then moves the source file to the target path
 * and reports the outcome. The work runs as a Runnable. It always tells LivePhotoScanner that the
 * task has finished, even if something is thrown. After conversion it schedules a delayed
 * MediaScanNotifier on the main thread. It logs a success or failure line and passes the timing
 * and sizes to LivePhotoConvertStats. On success it can also hand the result file to the scanner
 * on a background executor.
 */
package app.livephoto.convert

import android.os.Handler
import android.os.Looper
import com.alrivik.feature.clouddrive.livephoto.LivePhotoScanner
import com.alrivik.livephotokit.LivePhotoKit
import filemodel.FileEntryFactory
import app.files.FileUtils2
import logger.LivePhotoLogger
import java.io.File

/**
 * @Description: 实况照片转换任务
 */
class LivePhotoConvertTask(
    private val sourcePath: String,
    private val targetPath: String
) : Runnable {
    /**
     * The finally block runs for Errors as well as Exceptions, so the scanner is told the task
     * finished exactly once per run.
     */
    override fun run() {
        try {
            convert()
        } finally {
            LivePhotoScanner.onConvertTaskFinished()
        }
    }

    private fun convert() {
        val path = this.sourcePath
        try {
            // The size is read before conversion so it can be compared with the finished size;
            // File.length gives 0 for a missing file.
            val sourceSize = File(path).length()
            val startTime = System.currentTimeMillis()
            val convertResult =
                LivePhotoKit.getInstance().convertLivePhoto(path)
            if (FileUtils2.isPathExists(path)) {
                File(path).renameTo(File(targetPath))
            }

            // The notifier is posted to the main looper with a 1000 ms delay, so it runs after
            // this method has returned.
            Handler(Looper.getMainLooper()).postDelayed(
                MediaScanNotifier(
                    path, targetPath
                ),
                1000
            )
            //统计及提醒
            var finishFileSize = File(path).length()
            val cost = System.currentTimeMillis() - startTime
            // On failure, finishFileSize keeps the length read from the source path.
            if (!convertResult.isSuccess) {
                LivePhotoLogger.log(
                    "[handleLivePhotoConvert] status=" + "fail" + ", cost=" + cost + "ms, message = " + convertResult?.msg + ", sourceFileSize=" + sourceSize + ", finishFileSize=" + finishFileSize + ""
                            + ",  code=" + convertResult?.code + ", from=" + convertResult?.convertFrom + ", to=" + convertResult?.convertTo + ", sourcePath: " + path
                )
            } else {
                // On success, the finished size comes from the result file that the kit reports.
                val resultf = File(convertResult.resultFilePath);
                finishFileSize = resultf.length();
                val res = arrayListOf(FileEntryFactory.create(resultf, true))
                // Scanning runs on a separate executor, so this thread does not wait for it.
                if (LiveConvertSwitch.isScanEnabled()) {
                    QcWebServiceLazyImpl.executor().execute {
                        LivePhotoScanner.scanFiles(res, false)
                    }
                }

                LivePhotoLogger.log(
                    "[handleLivePhotoConvert] status=" + "success" + "," + "cost=" + cost + "ms" + "，message = " + convertResult?.msg + "," + "sourceFileSize=" + sourceSize + ", finishFileSize=" + finishFileSize + ", from=" + convertResult?.convertFrom + ", to=" + convertResult?.convertTo + " sourcePath: " + path
                )
            }
            // Both branches reach this report; a thrown exception skips it and goes to
            // reportError.
            LivePhotoConvertStats.reportResult(convertResult, cost, sourceSize, finishFileSize);
        } catch (e: Exception) {
            LivePhotoLogger.log("[handleLivePhotoConvert]: unexpected error " + e.message)
            // A null exception message is reported as an empty string.
            LivePhotoConvertStats.reportError(e.message ?: "", path);
        }
    }
}
