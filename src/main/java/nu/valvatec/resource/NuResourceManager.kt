/*
 * Turns a list of card configs into ready-to-show card items whose lottie, image and video files
 * have been fetched and checked on disk. resolve replays a cached result for a known signature, or
 * posts resolveAndDispatch to a background thread. There, buildCardList refreshes the parent pack
 * when the stored URL differs or the extracted root is empty, then for each card locates and
 * validates its asset folder (re-extracting its child zip if needed) and downloads and probes its
 * video. The outcome is cached by signature, stamped into key-value storage and delivered through
 * ThreadManager.post(2). Downloads go through a .tmp file and extractions through a .staging
 * directory, so a failed step does not leave a partial file at the final path.
 */
package nu.valvatec.resource

import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import com.alibaba.fastjson.JSON
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.helper.TelmeNiaGate
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.model.TelmeNiaCardItem
import com.uc.base.net.unet.HttpException
import com.uc.base.net.unet.quick.Http
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.thread.ThreadManager
import fv2.KeyValueStore
import gu2.ZipExtractUtil
import ioutil.IoCloseUtil
import fileutil.NuFileNamer
import functional.Callback2
import telmenia.TelmeNiaReadyItem
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

/**
 * A single process-wide instance; nothing here removes entries from resultCache, so a signature
 * resolved once keeps being replayed until the process ends.
 */
object NuResourceManager {
    // 同签名结果内存缓存
    private val resultCache = ConcurrentHashMap<String, List<TelmeNiaReadyItem>>()

    // 所有 IO 耗时逻辑集中在这里，由调用方包到 ThreadManager.post(0) 里执行；结果经 ThreadManager.post(2) 回调。
    private fun resolveAndDispatch(
        configSignature: String,
        context: Context,
        items: List<TelmeNiaCardItem>,
        imgPackUrl: String,
        imagePackSavePath: String,
        configVersion: String,
        onResult: Callback2<in List<TelmeNiaReadyItem>?, Unit>
    ) {
        // buildCardList returns null both on early failure and when no card is complete, and any
        // thrown error is also turned into null so the callback still fires.
        val ready = try {
            buildCardList(context, imgPackUrl, imagePackSavePath, configVersion, items)
        } catch (e: Throwable) {
            logDebug("资源解析异常中断 | ${e.javaClass.simpleName}: ${e.message.orEmpty()}")
            null
        }
        // 空结果也缓存（内存缓存，不持久化）
        resultCache[configSignature] = ready.orEmpty()
        // 写一条 SP 戳记，格式：签名 | 成功数/总数 | 完成时间戳。
        val okCount = ready?.size ?: 0
        // total is the configured count, so a stamp such as "sig|2/3|<millis>" means two of three
        // cards became ready; a null result writes 0.
        val total = items.size
        // A storage failure is swallowed so that it cannot stop the callback below.
        runCatching {
            KeyValueStore.putString(
                context,
                "sp_home_nu",
                "nu_resolve_done_v2",
                "$configSignature|$okCount/$total|${System.currentTimeMillis()}"
            )
        }
        // The cache is written before this post, so a resolve call with the same signature that
        // arrives after this point gets a replay instead of starting new IO.
        ThreadManager.post(2) {
            onResult.invoke(ready)
        }
    }

    // ─────────────────────────────────────────────────────────────────────────────
    // 工具：图片校验 / 下载
    // ─────────────────────────────────────────────────────────────────────────────

    // webp/png/jpg 等静态图的“存在且可解码”校验。
    // 只解码边界（inJustDecodeBounds）拿到宽高就够，不真正解码像素。
    private fun isValidImage(file: File): Boolean {
        // A missing, non-regular or zero-length file fails without any decode attempt.
        if (!file.isFile || file.length() <= 0L) return false
        val opt = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // With inJustDecodeBounds, decodeFile allocates no pixels and only fills
        // outWidth/outHeight; if the header cannot be read they stay non-positive and the check is
        // false.
        return runCatching {
            BitmapFactory.decodeFile(file.absolutePath, opt)
            opt.outWidth > 0 && opt.outHeight > 0
        }.getOrDefault(false)
    }

    // 下载到同目录的 .tmp，落盘完整后整体重命名到正式路径——这样即使中途网络断了，也不会留下半截但看起来“存在”的坏文件。
    private fun downloadFile(url: String, file: File): Boolean {
        // For "a.mp4" the temporary file is "a.mp4.tmp" in the same directory, so the final rename
        // stays on one file system.
        val tmp = File(file.parentFile, file.name + ".tmp")
        // Removes a leftover from an earlier interrupted download before writing again.
        if (tmp.exists()) tmp.delete()
        var input: InputStream? = null
        var output: FileOutputStream? = null
        try {
            val response = Http.get(url).execute()
            // A non-OK error code or a missing body counts as failure; at this point no temporary
            // file has been created yet.
            if (response == null || response.error() != HttpException.OK || response.responseBody() == null) {
                logDebug("文件下载失败 | url=$url, error=${response?.error()}")
                return false
            }
            val body = response.responseBody()!!
            input = body.syncBodyStream()
            output = FileOutputStream(tmp)
            val buf = ByteArray(8 * 1024)
            var n: Int
            // Copies in 8 KiB chunks until read returns -1.
            while (input.read(buf).also { n = it } != -1) output.write(buf, 0, n)
            output.flush()
        } catch (e: Exception) {
            logDebug("文件下载异常 | url=$url, error=$e")
            // On any exception only the temporary file is removed; the existing target file is
            // left untouched.
            tmp.delete()
            return false
        } finally {
            // The finally block closes both streams on every path, including the early returns
            // above.
            IoCloseUtil.closeQuietly(input)
            IoCloseUtil.closeQuietly(output)
        }
        // A download that produced zero bytes is treated as a failure.
        if (tmp.length() <= 0L) {
            tmp.delete()
            return false
        }
        // The old target is removed first because File.renameTo is not guaranteed to replace an
        // existing destination.
        if (file.exists()) file.delete()
        // 同目录重命名
        if (!tmp.renameTo(file)) {
            // The old target was already deleted above, so after a failed rename no file is left
            // at the target path.
            logDebug("下载临时文件重命名失败 | dest=${file.absolutePath}")
            tmp.delete()
            return false
        }
        return true
    }

    // ─────────────────────────────────────────────────────────────────────────────
    // 工具：解包根定位
    // 解包后并不总在 <base>/<id>，可能多包了一层；按“结构特征”找一个放宽的根，再校验。
    // ─────────────────────────────────────────────────────────────────────────────

    // 在解压目录树里按结构特征找卡片根目录：
    // 只要目录结构满足（有 first_frame.webp、有 lottie/images）且名为 name 或不要求名字匹配时接受，就返回该层=卡片根。
    // matchName：为 true 时要求目录名等于 name；调用方先按名字找一遍（最准确），找不到再只看结构放宽找一遍。
    // 深度上限 4；目录名以 . 开头或 __MACOSX 的忽略。
    private fun findAssetRoot(name: String, dir: File, depth: Int, matchName: Boolean): File? {
        // Callers start at depth 0, so at most five levels (0 to 4) are examined.
        if (depth > 4) return null
        val firstFrame = File(dir, "first_frame.webp")
        val lottie = File(dir, "lottie")
        // Example: with name "7" and matchName true, a folder ".../7" containing first_frame.webp
        // and lottie/images is accepted, but ".../x" with the same layout is not; with matchName
        // false both qualify.
        if (firstFrame.isFile && lottie.isDirectory && File(lottie, "images").isDirectory &&
            (!matchName || dir.name == name)
        ) return dir
        // If the directory cannot be listed the branch ends with null; listFiles gives no
        // guaranteed order, so in relaxed mode the first match found depends on the file system.
        val subs = dir.listFiles()?.filter {
            it.isDirectory && it.name != "__MACOSX" && !it.name.startsWith(".")
        } ?: return null
        for (sub in subs) {
            // Depth-first search: the first matching descendant is returned immediately and its
            // siblings are not checked.
            findAssetRoot(name, sub, depth + 1, matchName)?.let { return it }
        }
        return null
    }

    // 解析 data.json 的图片引用（assets[].p），逐个确认图片文件真实存在；有缺失直接判失败（资源不完整，该卡之后隐藏）。
    // 这比"images 目录不为空"严格：后者无法发现具体缺了哪一张图。
    // 引用名为空、带 / 或 .. 时跳过不校验（不去触碰 images 目录以外的文件）。
    private fun validateLottieImages(dataFile: File, imagesDir: File): Boolean {
        // Unreadable or unparsable JSON fails validation, while a file with no assets array passes
        // (next line).
        val root = runCatching { JSON.parseObject(dataFile.readText()) }.getOrNull() ?: return false
        val assets = root.getJSONArray("assets") ?: return true
        for (i in 0 until assets.size) {
            // Null entries in the assets array are skipped.
            val asset = assets.getJSONObject(i) ?: continue
            val name = asset.getString("p").orEmpty()
            // Only bare file names are checked, so a reference like "../x.png" or "sub/a.png"
            // never resolves outside imagesDir.
            if (name.isEmpty() || name.contains('/') || name.contains("..")) continue
            // Only presence as a regular file is required here; the images are not decoded.
            if (!File(imagesDir, name).isFile) {
                logDebug("lottie引用的图片文件缺失 | name=$name")
                return false
            }
        }
        return true
    }

    // mp4 视频有效性探测：用 MediaMetadataRetriever 读取视频宽度（METADATA_KEY_VIDEO_WIDTH），大于 0 才视为有效。
    private fun isValidVideo(file: File): Boolean {
        if (!file.isFile || file.length() <= 0L) return false
        // The retriever is released in the finally block on every path, and any error from release
        // is ignored.
        val r = MediaMetadataRetriever()
        return try {
            r.setDataSource(file.absolutePath)
            // A null value, such as from a file without a video track, or a non-numeric value
            // becomes 0 and the file is rejected.
            val videoWidth = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            (videoWidth?.toIntOrNull() ?: 0) > 0
        } catch (e: Exception) {
            logDebug("视频探测失败 | path=${file.absolutePath}, error=$e")
            false
        } finally {
            runCatching { r.release() }
        }
    }

    private fun logDebug(message: String) {
        TelmeNiaGate.logGate("[gate4-res] $message")
    }

    // 规范化路径后判断 target 是否位于 base 目录之内（不含 base 本身）。
    private fun isInsideDir(base: File, target: File): Boolean = runCatching {
        // Canonical paths resolve "..", so /a/root/../x becomes /a/x and is rejected; appending
        // the separator keeps /a/rootX from counting as inside /a/root, and base itself never
        // matches.
        val basePath = base.canonicalPath
        target.canonicalPath.startsWith(basePath + File.separator)
    }.getOrDefault(false)

    /**
     * Gives each video URL a stable 32-character lowercase hex name; if MD5 is unavailable, the
     * decimal String.hashCode is used instead, which can be negative, such as "-123".
     */
    private fun md5Hex(text: String): String = runCatching {
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
    }.getOrElse { text.hashCode().toString() }

    private fun buildCardList(
        context: Context,
        imgPackUrl: String,
        imagePackSavePath: String,
        configVersion: String,
        items: List<TelmeNiaCardItem>
    ): List<TelmeNiaReadyItem>? {
        val baseDir = File(imagePackSavePath)
        val hadBaseDir = baseDir.exists()
        // An existing base directory is reused; only a failed creation aborts the whole
        // resolution.
        if (!hadBaseDir && !baseDir.mkdirs()) {
            logDebug("创建资源根目录失败 | rootDir=$imagePackSavePath")
            return null
        }
        val childRoot = File(baseDir, "nu_pack_v2_root")
        val parentZip = File(baseDir, NuFileNamer.fileNameFromUrl(imgPackUrl, "nu_valvatec_v2_pack.zip"))
        val cachedUrl = KeyValueStore.getString(context, "sp_home_nu", "nu_pack_url_v2", "").orEmpty()
        // An extracted root that is not a directory, cannot be listed or is empty counts as
        // missing.
        val childRootMissing = !childRoot.isDirectory || childRoot.listFiles().isNullOrEmpty()
        // Example: with the same URL but a deleted root, the pack is downloaded again; with a new
        // URL it is refreshed even if the old root is intact.
        val needsRefresh = cachedUrl != imgPackUrl || childRootMissing
        if (needsRefresh) {
            // 无网络时不下载父图包，本次解析失败
            if (!NetworkUtil.isNetworkAvailable()) {
                logDebug("父图包下载中止：无网络")
                return null
            }
            // If the download or extraction fails, the previous childRoot is left as it was and
            // the stored URL is not updated.
            if (!downloadFile(imgPackUrl, parentZip)) return null
            if (!extractAtomically(parentZip, childRoot, "父图包")) return null
            // The URL is stored only after a successful extraction, so a failed refresh is retried
            // on the next resolution.
            KeyValueStore.putString(context, "sp_home_nu", "nu_pack_url_v2", imgPackUrl)
        }

        // 视频目录：仅在需要校验/下载视频时才创建
        val videoDir = File(baseDir, "nu_video_v2")

        // Each card is built inside run with the buildItem label; any return@buildItem null skips
        // just that card.
        val ready = ArrayList<TelmeNiaReadyItem>(items.size)
        val skipped = ArrayList<String>()
        for (item in items) {
            val readyItem: TelmeNiaReadyItem? = run buildItem@{
                // Values that are blank after trimming count as missing, the same as null.
                val id = item.id?.trim().orEmpty()
                val lottieIcon = item.lottieIcon?.trim().orEmpty()
                val videoUrl = item.videoUrl?.trim().orEmpty()
                if (id.isEmpty() || lottieIcon.isEmpty() || videoUrl.isEmpty()) {
                    logDebug("卡片配置字段缺失，该卡判为不完整 | cardId=$id, key=$lottieIcon, videoEmpty=${videoUrl.isEmpty()}")
                    return@buildItem null
                }

                // 子图包：缓存 zip（如 4.zip）解压到与 zip 同名（去掉 .zip 后缀）的目录下；本卡资源在该目录内某层（findAssetRoot 递归探测）。
                // 解包后可能多包一层（如 <lottieIcon>/<cardId>/...），先按 cardId 名找，找不到再只看结构放宽查找。
                val childZip = File(childRoot, lottieIcon)
                // Example: key "4.zip" gives zip childRoot/4.zip and folder childRoot/4.
                val childDirName = lottieIcon.removeSuffix(".zip")
                val childDir = File(childRoot, childDirName)
                // 子图包 zip 及其解压目录都必须落在父图包解压根目录内
                if (!isInsideDir(childRoot, childZip) || !isInsideDir(childRoot, childDir)) {
                    // Rejects keys such as "../x.zip" whose zip or folder would resolve outside
                    // the extracted parent root.
                    logDebug("子图包路径非法，该卡判为不完整 | cardId=$id, key=$lottieIcon")
                    return@buildItem null
                }
                // A folder named after the card id is preferred; the structure-only search runs
                // only when no such folder exists.
                var root = if (!childDir.isDirectory) null
                else findAssetRoot(id, childDir, 0, matchName = true)
                    ?: findAssetRoot(id, childDir, 0, matchName = false)
                if (root == null) {
                    // 本地未命中卡片根：从子图包 zip 原子重新解压后再找一次。
                    if (!childZip.isFile) {
                        logDebug("子图包zip缺失 | path=${childZip.absolutePath}")
                        return@buildItem null
                    }
                    // Re-extraction replaces the whole child folder, so files left by earlier runs
                    // are discarded; failure skips the card.
                    if (!extractAtomically(childZip, childDir, "子图包:$lottieIcon")) return@buildItem null
                    root = if (!childDir.isDirectory) null
                    else findAssetRoot(id, childDir, 0, matchName = true)
                        ?: findAssetRoot(id, childDir, 0, matchName = false)
                }
                val assetRoot = root ?: return@buildItem null

                // 日间 lottie
                val lottieDir = File(assetRoot, "lottie")
                val dayDataFile = File(lottieDir, "data.json")
                val dayImagesDir = File(lottieDir, "images")
                // 静态图：前帧/后帧/消除按钮（.webp）
                val firstFrameFile = File(assetRoot, "first_frame.webp")
                val lastFrameFile = File(assetRoot, "last_frame.webp")
                val eliminateBtnFile = File(assetRoot, "cta_button.webp")
                // 可选按钮图：缺失或校验不过都不影响资源就绪
                val unfuncBtnFile = File(assetRoot, "cta_button_album.webp")

                // 必备日间资源不完整 → 该卡判为不完整
                if (!dayDataFile.isFile ||
                    !dayImagesDir.isDirectory ||
                    !validateLottieImages(dayDataFile, dayImagesDir) ||
                    !isValidImage(firstFrameFile) ||
                    !isValidImage(lastFrameFile) ||
                    !isValidImage(eliminateBtnFile)
                ) {
                    // The checks short-circuit in order, so the first failing requirement skips
                    // the card and the later checks do not run.
                    logDebug("卡片资源校验不通过，该卡判为不完整 | cardId=$id, dir=${assetRoot.absolutePath}")
                    return@buildItem null
                }

                // 视频：按 md5(videoUrl).mp4 持久化
                if (!videoDir.exists() && !videoDir.mkdirs()) {
                    // The video directory is created lazily, only once a card has passed its
                    // lottie and image checks.
                    logDebug("创建视频目录失败 | dir=${videoDir.absolutePath}")
                    return@buildItem null
                }
                // Naming by URL hash means a video is reused across config versions as long as its
                // URL is unchanged.
                val videoFile = File(videoDir, "${md5Hex(videoUrl)}.mp4")
                // A cached file is reused only if the probe passes; otherwise it is downloaded
                // again over the same path.
                val videoLocalReady = videoFile.isFile && videoFile.length() > 0L && isValidVideo(videoFile)
                if (!videoLocalReady) {
                    // 无网时不下载，该卡跳过
                    if (!NetworkUtil.isNetworkAvailable()) {
                        logDebug("视频下载中止：无网络 | url=$videoUrl")
                        return@buildItem null
                    }
                    if (!downloadFile(videoUrl, videoFile)) return@buildItem null
                    // 下载后立即探测，不通过直接删文件且该卡不展示。
                    if (!isValidVideo(videoFile)) {
                        // The file that failed the probe is deleted so the next resolution
                        // downloads it again instead of reusing it.
                        logDebug("视频下载后校验失败：无有效音视频轨道 | url=$videoUrl")
                        videoFile.delete()
                        return@buildItem null
                    }
                }

                // 暗夜 lottie（可选）。目录名只收相对文件名（拒含分隔符/上跳），非法或缺失一律回退默认 lottie_night。
                // 暗夜资源不完整 → 该卡暗夜视为不可用（darkDirForValidation=null），但卡片仍出包、日间照常展示。
                val darkDirForValidation: File? = run {
                    val raw = item.lottieNight?.trim().orEmpty()
                    // Example: "night_v2" is used as given; "a/b", "a\\b" or "../x" fall back to
                    // "lottie_night" with a log, and an empty value falls back silently.
                    val nightDirName = if (raw.isEmpty() || raw.contains('/') || raw.contains('\\') || raw.contains("..")) {
                        if (raw.isNotEmpty()) logDebug("暗夜lottie目录名非法，改用默认目录名探测 | cardId=$id, value=$raw")
                        "lottie_night"
                    } else {
                        raw
                    }
                    val d = File(assetRoot, nightDirName)
                    // A missing night folder yields null without logging, and the item gets empty
                    // night paths.
                    if (!d.isDirectory) null
                    else {
                        val dData = File(d, "data.json")
                        val dImages = File(d, "images")
                        if (dData.isFile && dImages.isDirectory && validateLottieImages(dData, dImages)) d
                        else {
                            logDebug("暗夜lottie资源不完整，该卡暗夜将回退日间 | cardId=$id, dir=${d.absolutePath}")
                            null
                        }
                    }
                }

                val title = item.title?.trim().orEmpty()
                val subTitle = item.subTitle?.trim().orEmpty()
                val action = item.action?.trim().orEmpty()
                val url = item.url?.trim().orEmpty()

                // dwellMillis example: "5000" gives 5000; null, "abc", "0" or "-5" give 3000.
                TelmeNiaReadyItem(
                    cardId = id,
                    title = title,
                    subTitle = subTitle,
                    action = action,
                    url = url,
                    dwellMillis = item.duration?.toLongOrNull()?.takeIf { it > 0 } ?: 3000L,
                    resourceKey = lottieIcon,
                    configVersion = configVersion,
                    lottieJsonPath = dayDataFile.absolutePath,
                    lottieImagesPath = dayImagesDir.absolutePath,
                    lottieNightJsonPath = darkDirForValidation?.let { File(it, "data.json").absolutePath }.orEmpty(),
                    lottieNightImagesPath = darkDirForValidation?.let { File(it, "images").absolutePath }.orEmpty(),
                    firstFramePath = firstFrameFile.absolutePath,
                    lastFramePath = lastFrameFile.absolutePath,
                    ctaButtonPath = eliminateBtnFile.absolutePath,
                    // 可选按钮图校验通过才透传路径，否则空串
                    ctaButtonDonePath = if (isValidImage(unfuncBtnFile)) unfuncBtnFile.absolutePath else "",
                    videoPath = videoFile.absolutePath,
                    // 完成率：服务端 cta_bt_percent（百分数，(0, 100]）；缺失/不可解析/越界回退默认 90
                    ctaCenterPercent = item.ctaBtPercent?.let { rawPercent ->
                        rawPercent.trim().toFloatOrNull()?.let { value ->
                            if (value <= 0f || value > 100f) {
                                // Example: "95" gives 95 and "100" is accepted; "0" or "120" log
                                // and give 90; "abc" parses to null and also gives 90, without a
                                // log.
                                logDebug("cta_bt_percent 非法，回退默认值 | value=$rawPercent")
                                90f
                            } else {
                                value
                            }
                        }
                    } ?: 90f,
                )
            }
            if (readyItem == null) {
                // The raw id is recorded, which is blank when the config had none.
                skipped.add(item.id.orEmpty())
                continue
            }
            ready.add(readyItem)
        }

        // 清理孤儿视频：保留集合取自全部配置项（而非 ready 子集），配置仍引用的视频不会被删除。
        val requiredFileNames = HashSet<String>()
        // This cleanup runs even when every card failed, and leftover files such as .tmp downloads
        // are deleted too because their names are not in the set.
        for (item in items) {
            val videoUrl = item.videoUrl?.trim() ?: continue
            if (videoUrl.isNotEmpty()) {
                requiredFileNames.add("${md5Hex(videoUrl)}.mp4")
            }
        }
        videoDir.listFiles()?.forEach { file ->
            if (file.isFile && !requiredFileNames.contains(file.name)) {
                file.delete()
            }
        }

        // Returning null here makes resolveAndDispatch cache an empty list, which later replays as
        // null.
        if (ready.isEmpty()) {
            logDebug("资源解析结果为空：全部卡片资源不完整，NU区隐藏 | skipped=$skipped")
            return null
        }
        // 部分成功（有卡完整、有卡不完整）：返回 ready 子集。
        logDebug("资源解析成功 | ready=${ready.size}/${items.size}, skipped=$skipped, configVersion=$configVersion")
        return ready
    }

    // 原子重建目录：先解压到 .staging，再整目录替换目标目录；任一步失败都保留原目录不变。
    private fun extractAtomically(zip: File, dest: File, tag: String): Boolean {
        // Example: dest childRoot/4 uses childRoot/4.staging and childRoot/4.trash as siblings, so
        // the renames stay in one directory.
        val staging = File(dest.parentFile, dest.name + ".staging")
        val trash = File(dest.parentFile, dest.name + ".trash")
        // Leftovers from an interrupted earlier run are removed before staging starts.
        if (staging.exists()) staging.deleteRecursively()
        if (trash.exists()) trash.deleteRecursively()
        if (!staging.mkdirs()) {
            logDebug("创建解压临时目录失败 | tag=$tag, dir=${staging.absolutePath}")
            return false
        }

        try {
            ZipExtractUtil.unzip(zip.absolutePath, staging.absolutePath)
        } catch (e: Exception) {
            logDebug("解压失败，原目录保持不变 | tag=$tag, error=$e")
            // The partial staging tree is removed, and dest has not been touched at this point.
            staging.deleteRecursively()
            return false
        }

        val destExisted = dest.exists()
        // The old directory is moved aside rather than deleted, so it can be restored if the new
        // one cannot be moved into place.
        if (destExisted && !dest.renameTo(trash)) {
            logDebug("旧目录挪走失败，放弃本次替换 | tag=$tag, dir=${dest.absolutePath}")
            staging.deleteRecursively()
            return false
        }

        if (!staging.renameTo(dest)) {
            logDebug("新目录就位失败，回滚旧目录 | tag=$tag, dir=${dest.absolutePath}")
            // 回滚：把旧目录还回原位
            if (destExisted) trash.renameTo(dest)
            staging.deleteRecursively()
            return false
        }

        // 刷入成功：清理旧目录残留
        if (destExisted) trash.deleteRecursively()
        // The old copy is deleted only after the new directory is in place.
        return true
    }

    /**
     * NU 资源就绪：解析 + 下载 + 校验，结果通过 [onResult] 回调；参数为空或没有完整卡片时回调 null。
     * 同签名结果内存缓存：命中时在调用线程直接回放结果（缓存为空结果时回调 null）。
     * 未命中时在 [ThreadManager.post] 的任务中解析，结果同样经 [ThreadManager.post] 回调。
     */
    fun resolve(
        context: Context,
        imgPackUrl: String,
        imagePackSavePath: String,
        configVersion: String,
        configSignature: String,
        items: List<TelmeNiaCardItem>,
        onResult: Callback2<in List<TelmeNiaReadyItem>?, Unit>
    ) {
        // Invalid input is answered synchronously on the caller's thread, and nothing is cached
        // for it.
        if (imgPackUrl.isEmpty() || imagePackSavePath.isEmpty() || items.isEmpty()) {
            logDebug("资源解析跳过：图包地址为空或无卡片 | packEmpty=${imgPackUrl.isEmpty()}, itemCount=${items.size}")
            onResult.invoke(null)
            return
        }
        // 同签名直接回放结果（含空结果），不重复 IO 解析
        resultCache[configSignature]?.let { cached ->
            onResult.invoke(cached.takeIf { it.isNotEmpty() })
            return
        }
        // Calls with the same signature made before the first one finishes each post their own
        // job, because the cache is filled only when a job completes.
        ThreadManager.post(0) {
            resolveAndDispatch(configSignature, context, items, imgPackUrl, imagePackSavePath, configVersion, onResult)
        }
    }
}
