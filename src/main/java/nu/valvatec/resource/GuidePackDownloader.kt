/*
 * Downloads a zip pack of card resources from a url, unpacks it into a directory and then binds
 * every card's local Lottie paths from it. When the key-value store records the same url and both
 * the zip and the unpacked directory exist, the download is skipped and the existing files are
 * reused. Otherwise it deletes the old zip, streams the new one to the cache, wipes and
 * re-extracts the unpack directory and only then stores the url. ResourceBatchLoader blocks this
 * task until all cards are resolved, and every exit path posts the item list to onReady through
 * ThreadManager.
 */
package nu.valvatec.resource

import android.content.Context
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.helper.TelmeNiaGate
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.model.TelmeNiaCardItem
import com.uc.base.net.unet.HttpException
import com.uc.base.net.unet.quick.Http
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.thread.ThreadManager
import callback.Callback2
import fv2.KeyValueStore
import gu2.ZipExtractUtil
import ioutil.IoCloseUtil
import fileutil.NuFileNamer
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

class GuidePackDownloader(
    private val url: String,
    private val cacheDir: File,
    private val context: Context,
    private val unzipDir: File,
    private val items: List<TelmeNiaCardItem>,
    private val onReady: Callback2<List<TelmeNiaCardItem>, Unit>?
) : Runnable {

    override fun run() {
        val fileName = NuFileNamer.buildFileName(url, "nu_valvatec_pack.zip")
        val zipPath = cacheDir.absolutePath + File.separator + fileName
        val zipFile = File(zipPath)
        val cachedUrl = KeyValueStore.getString(context, "sp_home_nu", "nu_pack_url", "")
        // A missing stored url is treated as an empty string, so it never matches a real url.
        val sameUrl = (cachedUrl ?: "") == url
        // Reuse the already unpacked pack when it was downloaded from the same url.
        if (sameUrl && unzipDir.exists() && zipFile.exists()) {
            ResourceBatchLoader.loadCards(items, unzipDir)
            postItemsCallback()
            return
        }
        if (!NetworkUtil.m()) {
            TelmeNiaGate.logGate("[v1-res] 父图包下载中止：无网络 | url=$url")
            postItemsCallback()
            return
        }
        // A failed delete is only logged; FileOutputStream truncates the existing file when
        // writing anyway.
        if (zipFile.exists() && !zipFile.delete()) {
            TelmeNiaGate.logGate("[v1-res] 旧父图包删除失败 | path=$zipPath")
        }
        if (!download(zipFile)) {
            postItemsCallback()
            return
        }
        // Clearing the old extraction keeps stale files from a previous pack from mixing with the
        // new one.
        if (unzipDir.exists()) unzipDir.deleteRecursively()
        unzipDir.mkdirs()
        try {
            ZipExtractUtil.unzip(zipPath, unzipDir.absolutePath)
        } catch (e: Exception) {
            TelmeNiaGate.logGate("[v1-res] 父图包解压失败 | path=$zipPath, error=${e::class.java.simpleName}: ${e.message ?: ""}")
            postItemsCallback()
            return
        }
        ResourceBatchLoader.loadCards(items, unzipDir)
        // The url is stored only after a successful unzip, so an interrupted attempt never
        // satisfies the reuse check.
        KeyValueStore.putString(context, "sp_home_nu", "nu_pack_url", url)
        postItemsCallback()
    }

    private fun postItemsCallback() {
        // The items are handed over even when nothing was bound, so the receiver must handle unset
        // local paths.
        onReady?.let { ThreadManager.post(2) { it.invoke(items) } }
    }

    private fun download(zipFile: File): Boolean {
        var input: InputStream? = null
        var output: FileOutputStream? = null
        return try {
            val response = Http.get(url).execute()
            // Any non-OK error code or missing body counts as failure and no file is written.
            if (response == null || response.error() != HttpException.OK || response.responseBody() == null) {
                val error = response?.error()
                val bodyNull = response?.responseBody() == null
                TelmeNiaGate.logGate("[v1-res] 父图包下载失败 | url=$url, error=$error, bodyNull=$bodyNull")
                return false
            }
            input = response.responseBody()!!.syncBodyStream()
            output = FileOutputStream(zipFile)
            val buf = ByteArray(2048)
            var len: Int
            // Copies the body in 2048-byte chunks until read returns -1 at end of stream.
            while (input.read(buf).also { len = it } != -1) {
                output.write(buf, 0, len)
            }
            output.flush()
            true
        } catch (e: Exception) {
            TelmeNiaGate.logGate("[v1-res] 父图包下载异常 | url=$url, error=${e::class.java.simpleName}: ${e.message ?: ""}")
            false
        } finally {
            // Both streams are closed on every path, including the early return and exceptions.
            IoCloseUtil.closeQuietly(input)
            IoCloseUtil.closeQuietly(output)
        }
    }
}
