/*
 * Downloads a zip pack from downloadUrl into cacheDir, extracts it into unzipDir and fills each
 * item's local Lottie paths from the extracted tree through TelmeNiaFiller. A cache check comes
 * first: when the URL saved in KeyValueStore equals downloadUrl and both the zip and unzipDir
 * still exist, the download is skipped and the existing tree is reused. The URL is saved only
 * after download, extraction and filling have all finished, so an interrupted run never marks a
 * pack as cached. Every return path in run ends by posting the item list to the callback, whether
 * the items were filled, partly filled or left as they were.
 */
package app.landazo

import android.content.Context
import app.archive.ZipArchiver
import app.function.ItemsCallback
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.model.TelmeNiaCardItem
import com.uc.base.net.unet.HttpException
import com.uc.base.net.unet.quick.Http
import com.alrivik.feature.homepage.operation.ainavilottie.ClickThrottle
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.thread.ThreadManager
import fv2.KeyValueStore
import app.io.IoUtils
import mediatype.MediaTypeUtil
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

class TelmeNiaBigPackDownloader(
    val downloadUrl: String,
    val cacheDir: File,
    val context: Context,
    val unzipDir: File,
    val items: List<TelmeNiaCardItem>,
    val callback: ItemsCallback?
) : Runnable {

    override fun run() {
        // The zip name comes from the URL through MediaTypeUtil.getFileName, which is also passed
        // a fixed default name.
        val zipFileName = MediaTypeUtil.getFileName(downloadUrl, "nu_valvatec_pack.zip")
        val targetFilePath = cacheDir.absolutePath + File.separator + zipFileName
        val targetFile = File(targetFilePath)

        // A null stored value becomes empty, so the comparison below always works on a non-null
        // String.
        val lastUrl = KeyValueStore.getString(
            context,
            "sp_home_nu",
            "nu_pack_url",
            ""
        ) ?: ""

        // All three conditions must hold for a cache hit; the network is not checked on this path.
        if (lastUrl == downloadUrl && unzipDir.exists() && targetFile.exists()) {
            ClickThrottle.log(
                "HomeNaviOpsCMSModel",
                "TelmeNia big pack hit cache, reuse parentUnzipDir=${unzipDir.absolutePath}"
            )
            TelmeNiaFiller.fillItemsFromRootDir(items, unzipDir)
            postItemsCallback()
            return
        }
        // Without a network the items are reported unchanged, keeping whatever local paths they
        // already had.
        if (!NetworkUtil.isNetworkConnected()) {
            ClickThrottle.log(
                "HomeNaviOpsCMSModel",
                "TelmeNia startDownloadTaskRoot no_network"
            )
            postItemsCallback()
            return
        }
        // A failed delete is only logged; FileOutputStream below still writes over the same path.
        if (targetFile.exists()) {
            val deleted = targetFile.delete()
            if (!deleted) {
                ClickThrottle.log(
                    "HomeNaviOpsCMSModel",
                    "TelmeNia failed to delete old big zip: $targetFilePath"
                )
            }
        }

        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null

        try {
            ClickThrottle.log(
                "HomeNaviOpsCMSModel",
                "TelmeNia start download big zip imgDownloadUrl=$downloadUrl"
            )
            val response = Http.get(downloadUrl).execute()

            // A null response, a non-OK error code and a missing body are all treated as one
            // failure; the log records the error and whether the body was null.
            if (response == null || response.error() != HttpException.OK || response.responseBody() == null) {
                val e = response?.error()
                val body = response?.responseBody()
                ClickThrottle.log(
                    "HomeNaviOpsCMSModel",
                    "TelmeNia connect_error big zip, url=$downloadUrl, error=$e, bodyNull=${body == null}"
                )
                postItemsCallback()
                return
            }

            inputStream = response.responseBody().syncBodyStream()
            outputStream = FileOutputStream(targetFile)

            // Copies in 2048-byte chunks until read returns -1 at end of stream, writing only the
            // len bytes actually read each time.
            val buffer = ByteArray(2048)
            var len: Int
            while (inputStream.read(buffer).also { len = it } != -1) {
                outputStream.write(buffer, 0, len)
            }
            outputStream.flush()
        } catch (e: Exception) {
            ClickThrottle.log(
                "HomeNaviOpsCMSModel",
                "TelmeNia download big zip failed imgDownloadUrl=$downloadUrl, e=$e"
            )
            postItemsCallback()
            return
        } finally {
            // Runs on success, failure and the early return above alike, so neither stream stays
            // open.
            IoUtils.closeQuietly(inputStream)
            IoUtils.closeQuietly(outputStream)
        }

        // The old extraction is wiped before extracting, so files from an earlier pack cannot
        // linger and be picked up by findValidDir.
        if (unzipDir.exists()) {
            unzipDir.deleteRecursively()
        }
        unzipDir.mkdirs()

        try {
            val start = System.currentTimeMillis()
            ZipArchiver.extractAll(
                targetFilePath,
                unzipDir.absolutePath
            )
            ClickThrottle.log(
                "HomeNaviOpsCMSModel",
                "TelmeNia big zip unzip completed in ${System.currentTimeMillis() - start} ms, parentUnzipDir=${unzipDir.absolutePath}"
            )
        } catch (e: Exception) {
            ClickThrottle.log(
                "HomeNaviOpsCMSModel",
                "TelmeNia big zip unzip failed, url=$downloadUrl, e=$e"
            )
            postItemsCallback()
            return
        }

        // Blocks until the task for each item has finished, so the URL below is saved only after
        // filling is done.
        TelmeNiaFiller.fillItemsFromRootDir(items, unzipDir)

        KeyValueStore.putString(
            context,
            "sp_home_nu",
            "nu_pack_url",
            downloadUrl
        )
        ClickThrottle.log(
            "HomeNaviOpsCMSModel",
            "TelmeNia startDownloadTaskRoot finished, big pack url saved"
        )

        postItemsCallback()
    }

    /**
     * With a null callback nothing is posted; otherwise the callback receives the same items list
     * that was filled in place.
     */
    private fun postItemsCallback() {
        callback?.let { cb ->
            ThreadManager.post(2) {
                cb.invoke(items)
            }
        }
    }
}
