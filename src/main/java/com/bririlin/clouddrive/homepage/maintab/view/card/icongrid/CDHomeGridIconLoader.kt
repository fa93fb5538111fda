/*
 * Loads a validated set of home-grid icons for a config by checking a published "ready" directory
 * under a per-generation folder, recovering it from an SDK-extracted directory or a downloaded zip
 * when it is absent, and falling back to the manifest stored in LAST_GOOD.json. prepare turns a
 * config into an immutable PreparedConfig whose SHA-256 generation key names that folder, and
 * validateDir checks every source against that manifest before use. Recovered files go into a
 * random staging directory, which publishReady renames to "ready" and then marks with READY, under
 * recoveryLock. writeLastGood runs under stateLock, which loadWithFallback also holds while
 * reading the file, and it stores the manifest only after icons validate and shouldActivate()
 * returns true.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid

import android.util.AtomicFile
import logging.LogLevel2
import logging.Logger2
import java.io.File
import java.net.URI
import java.util.Collections
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONObject

/**
 * The constructor takes collaborators as functions. A null or throwing md5 result counts as a
 * mismatch. A false or throwing png result rejects the file. extractor(zip, dest) must return true
 * for zip recovery to go on.
 */
internal class CDHomeGridIconLoader(
    private val providerRoot: File,
    private val md5: (File) -> String?,
    private val png: (File) -> Boolean,
    private val extractor: (File, File) -> Boolean,
    private val downloader: GridIconFileFetcher,
    private val recoveryExecutor: GridIconAsyncRunner,
) {

    // stateLock 保护 LAST_GOOD 的读写；recoveryLock 保护 ready 目录的发布。
    private val stateLock = Any()
    private val recoveryLock = Any()

    /**
     * Runs synchronously and never downloads. It returns Unavailable when prepare rejects the
     * config, Loaded when the ready directory or an SDK copy validates, and otherwise Failed
     * carrying the PreparedConfig, which is the input loadAsync takes.
     */
    fun load(config: CDHomeGridIconConfig?, shouldActivate: () -> Boolean): CDHomeGridIconLoadResult {
        val prepared = prepare(config) ?: return CDHomeGridIconLoadResult.Unavailable
        val icons = loadOrRecover(prepared, shouldActivate)
        return if (icons != null) CDHomeGridIconLoadResult.Loaded(icons) else CDHomeGridIconLoadResult.Failed(prepared)
    }

    /**
     * Tries the same ready-then-SDK path as load. If that yields nothing, it returns Updated with
     * the last good generation's icons together with the new prepared config, or Failed when that
     * fallback is unusable.
     */
    fun loadWithFallback(config: CDHomeGridIconConfig?, shouldActivate: () -> Boolean): CDHomeGridIconLoadResult {
        val prepared = prepare(config) ?: return CDHomeGridIconLoadResult.Unavailable
        loadOrRecover(prepared, shouldActivate)?.let { return CDHomeGridIconLoadResult.Loaded(it) }
        // Holding stateLock keeps writeLastGood from replacing the file while it is read here.
        synchronized(stateLock) {
            val lastGoodFile = File(providerRoot, "LAST_GOOD.json")
            // Files that are empty or larger than 262144 bytes are skipped without reading. Size
            // is checked again after reading because the file can change in between.
            val content = if (
                lastGoodFile.isFile &&
                !isLinkLike(lastGoodFile) &&
                lastGoodFile.length() in 1L..262144L
            ) {
                runCatching {
                    // LAST_GOOD 损坏或与清单不一致时回退到预置图。
                    AtomicFile(lastGoodFile).readFully().let { bytes ->
                        if (bytes.size > 262144) null
                        else parseLastGood(JSONObject(bytes.toString(Charsets.UTF_8)))
                    }
                }.getOrElse {
                    logV("last_good", "读取可信版本异常 type=${it.javaClass.simpleName}")
                    null
                }
            } else null
            if (content == null) return CDHomeGridIconLoadResult.Failed(prepared)
            val (generationKey, lastGoodConfig) = content
            // The stored manifest goes back through prepare so it meets the same rules as a fresh
            // config. parseLastGood sets themeSwitch to 1 and sdkExtractedPath to null.
            val lastGoodPrepared = prepare(lastGoodConfig)
                ?: return CDHomeGridIconLoadResult.Failed(prepared)
            // The stored key must equal the hash recomputed from data_id, mid and check_sum, so an
            // edit to any of those fields makes the fallback fail.
            if (generationKey != lastGoodPrepared.generationKey) {
                logV("last_good", "generation 与清单内容不一致")
                return CDHomeGridIconLoadResult.Failed(prepared)
            }
            // Only the already-published ready directory of the last good generation is used. No
            // recovery is tried for it.
            val fallbackIcons = loadReadyDir(lastGoodPrepared) ?: run {
                logV("last_good", "可信版本文件校验失败，generation=$generationKey")
                return CDHomeGridIconLoadResult.Failed(prepared)
            }
            return CDHomeGridIconLoadResult.Updated(fallbackIcons, prepared)
        }
    }

    /**
     * Delivers icons through onResult at most once. It answers at once when the ready directory
     * validates, when the generation directory can't be made, or when a recovery attempt was
     * already started. Otherwise it starts a download whose callback hands the zip to
     * runRecoveryAsync.
     */
    fun loadAsync(
        prepared: PreparedConfig,
        shouldActivate: () -> Boolean,
        onResult: (List<CDHomeGridIcon>?) -> Unit,
    ) {
        // 结果只回调一次。
        val delivered = AtomicBoolean(false)
        val safeResult = { icons: List<CDHomeGridIcon>? ->
            if (delivered.compareAndSet(false, true)) onResult(icons)
        }
        // This fast path is the same as loadOrRecover's first step.
        loadReadyDir(prepared)?.let { icons ->
            if (shouldActivate()) writeLastGood(prepared)
            safeResult(icons)
            return
        }
        if (!ensureDir(prepared.generationDir)) {
            logV("recovery", "无法创建资源版本目录")
            safeResult(null)
            return
        }
        // createNewFile is atomic, so only one caller per generation creates the marker. Nothing
        // in this class deletes it, so later calls for the same generation only re-check the ready
        // directory.
        val recoveryAttempt = File(prepared.generationDir, "RECOVERY_ATTEMPTED")
        val attemptMarkerCreated = runCatching {
            recoveryAttempt.createNewFile()
        }.getOrDefault(false)
        // False means the marker already exists or creating it threw. Either way the ready
        // directory is re-checked once, and null is delivered if it is still missing.
        if (!attemptMarkerCreated) {
            // 当前 dataId 同一时刻只允许一个原子恢复入口。marker 跟随 generation，远程换包后自然失效。
            val icons = loadReadyDir(prepared)
            if (icons != null && shouldActivate()) writeLastGood(prepared)
            safeResult(icons)
            return
        }
        val partialZip = File(prepared.generationDir, "pack.zip.part")
        val otaPartial = File(partialZip.path + ".tmp")
        // Leftovers from an earlier interrupted attempt are cleared before downloading. If they
        // can't be removed, recovery stops.
        if (!deleteRecursive(partialZip) || !deleteRecursive(otaPartial)) {
            logV("recovery", "无法清理下载临时文件")
            safeResult(null)
            return
        }
        runCatching {
            // downloadedZip tells whether the fetch succeeded. Verification and extraction happen
            // later in recoverFromZip on the executor.
            downloader.fetchFile(prepared.imagePackUrl, prepared.checkSum, partialZip) { downloadedZip ->
                runRecoveryAsync(prepared, partialZip, otaPartial, shouldActivate, safeResult, downloadedZip)
            }
        }.onFailure {
            // This only handles fetchFile throwing synchronously. If the callback had already
            // delivered a result, safeResult drops this second null.
            logV("download", "启动下载异常 type=${it.javaClass.simpleName}")
            deleteRecursive(partialZip)
            deleteRecursive(otaPartial)
            safeResult(null)
        }
    }

    /**
     * Returns the ready icons, or else the icons published from a valid SDK-extracted directory,
     * or else null.
     */
    private fun loadOrRecover(prepared: PreparedConfig, shouldActivate: () -> Boolean): List<CDHomeGridIcon>? {
        loadReadyDir(prepared)?.let {
            if (shouldActivate()) writeLastGood(prepared)
            return it
        }
        // The SDK directory is validated before the generation directory is created, so an invalid
        // SDK path leaves no folder behind.
        val recovered = recoverFromSdk(prepared)?.takeIf { ensureDir(prepared.generationDir) }?.let { recovered ->
            // 复制到 generation 内再原子发布。
            val staging = File(prepared.generationDir, "staging-${UUID.randomUUID()}")
            if (!ensureDir(staging)) return@let null
            val copied = runCatching {
                // all() stops at the first missing, linked or already-existing file. A copy that
                // throws becomes false through runCatching.
                prepared.expectedFiles.keys.all { file ->
                    val source = File(recovered, file)
                    val target = File(staging, file)
                    val created = source.isFile
                    created && !isLinkLike(source) && !target.exists() &&
                        source.inputStream().buffered().use { input -> target.outputStream().buffered().use { input.copyTo(it) } } >= 0
                }
            }.getOrDefault(false)
            // The copy is validated again because the source could change between the first
            // validation and the copy.
            if (!copied || validateDir(prepared, staging) == null) {
                deleteRecursive(staging)
                return@let null
            }
            val published = publishReady(prepared, staging)
            if (published == null) deleteRecursive(staging)
            published?.also { if (shouldActivate()) writeLastGood(prepared) }
        }
        return recovered
    }

    /**
     * publishReady creates READY last, so a ready directory left by an interrupted publish, which
     * has no marker, is ignored.
     */
    private fun loadReadyDir(prepared: PreparedConfig): List<CDHomeGridIcon>? {
        val marker = File(prepared.generationDir, "READY")
        if (!marker.isFile || isLinkLike(marker)) return null
        return validateDir(prepared, File(prepared.generationDir, "ready"))
    }

    /**
     * The SDK directory is only validated in place here. loadOrRecover copies it.
     */
    private fun recoverFromSdk(prepared: PreparedConfig): File? {
        val candidate = prepared.sdkExtractedPath
        if (candidate.isNullOrBlank()) return null
        return File(candidate).takeIf { validateDir(prepared, it) != null }
    }

    /**
     * Whether the worker runs or scheduling throws, both temp files are deleted before onResult is
     * called, so no partial zip outlives a finished attempt.
     */
    private fun runRecoveryAsync(
        prepared: PreparedConfig,
        partialZip: File,
        otaPartial: File,
        shouldActivate: () -> Boolean,
        onResult: (List<CDHomeGridIcon>?) -> Unit,
        downloadedZip: Boolean,
    ) {
        val scheduled = runCatching {
            recoveryExecutor.runAsync {
                // Any exception from recovery becomes a null result after being logged.
                val icons = runCatching { recoverFromZip(prepared, partialZip, downloadedZip, shouldActivate) }
                    .onFailure { logV("recovery", "后台处理异常 type=${it.javaClass.simpleName}") }
                    .getOrNull()
                deleteRecursive(partialZip)
                deleteRecursive(otaPartial)
                onResult(icons)
            }
        }
        scheduled.onFailure {
            logV("recovery", "后台任务调度失败 type=${it.javaClass.simpleName}")
            deleteRecursive(partialZip)
            deleteRecursive(otaPartial)
            onResult(null)
        }
    }

    /**
     * Checks run in this order: still active, download ok, non-empty regular file, zip MD5,
     * extraction, file validation, still active, publish.
     */
    private fun recoverFromZip(
        prepared: PreparedConfig,
        partialZip: File,
        downloadedZip: Boolean,
        shouldActivate: () -> Boolean,
    ): List<CDHomeGridIcon>? {
        if (!shouldActivate()) return null
        if (!downloadedZip) {
            logV("recovery", "下载结果失败")
            return null
        }
        if (!partialZip.isFile || isLinkLike(partialZip) || partialZip.length() <= 0L) {
            logV("recovery", "下载文件不存在或为空")
            return null
        }
        val expectedMd5 = prepared.checkSum
        val downloadedMd5 = runCatching { md5(partialZip) }.getOrNull()
        // A null digest never equals the expected value, so it is rejected. Case is ignored, so an
        // uppercase digest matches the lowercased checkSum.
        if (!downloadedMd5.equals(expectedMd5, ignoreCase = true)) {
            logV("validate", "ZIP MD5 校验失败，expected=$expectedMd5, actual=$downloadedMd5")
            return null
        }
        val staging = File(prepared.generationDir, "staging-${UUID.randomUUID()}")
        // The staging name is random, but an existing directory is still refused so that extractor
        // always writes into a fresh one.
        if (staging.exists() || !extractor(partialZip, staging)) {
            logV("zip", "图片包解压失败")
            deleteRecursive(staging)
            return null
        }
        if (validateDir(prepared, staging) == null) {
            logV("recovery", "解压后的图标文件校验失败")
            deleteRecursive(staging)
            return null
        }
        // 发布前再次确认当前清单仍应生效。
        if (!shouldActivate()) {
            deleteRecursive(staging)
            return null
        }
        // ready may be a directory another thread published first, in which case this staging
        // directory has been discarded.
        val ready = publishReady(prepared, staging)
        if (ready == null) {
            logV("recovery", "发布持久化图标失败")
            deleteRecursive(staging)
        } else if (shouldActivate()) {
            writeLastGood(prepared)
        }
        return ready
    }

    /**
     * Under recoveryLock, a ready directory that already validates is reused and this staging
     * directory is deleted. The result is null if that delete fails.
     */
    private fun publishReady(prepared: PreparedConfig, staging: File): List<CDHomeGridIcon>? = synchronized(recoveryLock) {
        loadReadyDir(prepared)?.let { alreadyReady ->
            // 已有 ready 时复用它，并清理本次的 staging。
            return if (deleteRecursive(staging)) alreadyReady else null
        }
        val ready = File(prepared.generationDir, "ready")
        val marker = File(prepared.generationDir, "READY")
        // 发布顺序：先删旧 marker/目录，再原子 rename，最后写 marker。
        if (!deleteRecursive(marker) || !deleteRecursive(ready) || !staging.renameTo(ready)) return null
        // The contents are validated again at their final path. A failure removes them, so no
        // unmarked ready directory stays behind.
        val icons = validateDir(prepared, ready) ?: run {
            deleteRecursive(ready)
            return null
        }
        // Until this marker exists, loadReadyDir treats the generation as unpublished.
        val markerCreated = runCatching { marker.createNewFile() }.getOrDefault(false)
        if (!markerCreated) {
            deleteRecursive(ready)
            return null
        }
        return icons
    }

    /**
     * Callers reach this only after icons for prepared have validated.
     */
    private fun writeLastGood(prepared: PreparedConfig): Boolean = synchronized(stateLock) {
        // 仅在真实图标发布后调用。原子替换保证断电时只会保留旧的可信版本或完整新版本。
        if (!ensureDir(providerRoot)) return false
        val file = File(providerRoot, "LAST_GOOD.json")
        // An existing LAST_GOOD.json that resolves through a link is left alone and nothing is
        // written.
        if (file.exists() && isLinkLike(file)) return false
        val bytes = toJson(prepared).toString().toByteArray(Charsets.UTF_8)
        // This is the same 262144-byte cap the reader applies, so anything written here can be
        // read back by loadWithFallback.
        if (bytes.size > 262144) return false
        val atomicFile = AtomicFile(file)
        // AtomicFile writes to a separate file and renames it over the target in finishWrite.
        // failWrite discards the partial file.
        val output = runCatching { atomicFile.startWrite() }.getOrNull() ?: return false
        return try {
            output.write(bytes)
            // Syncing the descriptor forces the bytes to disk before the rename makes them
            // visible.
            output.fd.sync()
            atomicFile.finishWrite(output)
            true
        } catch (e: Exception) {
            runCatching { atomicFile.failWrite(output) }
            logV("last_good", "写入可信版本异常 type=${e.javaClass.simpleName}")
            false
        }
    }

    /**
     * The first failed rule logs its reason and returns null. Every file named by an item becomes
     * an entry in expectedFiles, which is the exact set validateDir later demands.
     */
    private fun prepare(config: CDHomeGridIconConfig?): PreparedConfig? {
        if (config == null) return rejectConfig("CMS 数据为空")
        if (config.themeSwitch != 1) return rejectConfig("theme_switch 未开启 CMS 动态图")
        if (config.items.isEmpty()) return rejectConfig("图标列表为空")
        val version = config.dataId
        // dataId and mid may contain only letters, digits, '.', '_' and '-'.
        if (version.isBlank() ||
            !SAFE_NAME_PATTERN.matches(version) ||
            config.mid.isBlank() ||
            !SAFE_NAME_PATTERN.matches(config.mid)
        ) return rejectConfig("data_id 或 mid 不合法")

        val expectedMd5 = config.checkSum
        // 32 hex digits in either case are accepted. The value is stored lowercased.
        if (!MD5_PATTERN.matches(expectedMd5)) return rejectConfig("chk_sum 不是合法 MD5")
        val imageUrl = config.imagePackUrl
        val validUrl = runCatching {
            val uri = URI(imageUrl)
            (uri.scheme.equals("http", ignoreCase = true) || uri.scheme.equals("https", ignoreCase = true)) &&
                !uri.host.isNullOrBlank()
        }.getOrDefault(false)
        if (!validUrl) return rejectConfig("img_pack 地址不合法")

        // expectedFiles maps each file name to its lowercase MD5 in first-seen order. names
        // rejects a repeated item name.
        val expectedFiles = LinkedHashMap<String, String>()
        val names = LinkedHashSet<String>()
        config.items.forEach { item ->
            if (item.name.isBlank()) return rejectConfig("存在空的图标 name")
            if (!names.add(item.name)) return rejectConfig("图标 name 重复：${item.name}")
            // The ".png" suffix check ignores case, so "A.PNG" passes.
            if (!isSafeEntryName(item.dayFileName) ||
                !item.dayFileName.endsWith(".png", ignoreCase = true)
            ) return rejectConfig("日间文件名不合法：${item.dayFileName}")
            if (!MD5_PATTERN.matches(item.dayMd5)) return rejectConfig("日间文件 MD5 不合法：${item.name}")
            if (!putMd5Checked(expectedFiles, item.dayFileName, item.dayMd5)) {
                return rejectConfig("同名日间文件的 MD5 冲突：${item.dayFileName}")
            }
            // The night file name and night MD5 must be both null or both set.
            if ((item.nightFileName == null) != (item.nightMd5 == null)) {
                return rejectConfig("夜间文件名和 MD5 未成对配置：${item.name}")
            }
            val nightFileName = item.nightFileName
            val nightMd5 = item.nightMd5
            if (nightFileName != null && nightMd5 != null) {
                if (!isSafeEntryName(nightFileName) ||
                    !nightFileName.endsWith(".png", ignoreCase = true)
                ) return rejectConfig("夜间文件名不合法：$nightFileName")
                if (!MD5_PATTERN.matches(nightMd5)) return rejectConfig("夜间文件 MD5 不合法：${item.name}")
                if (!putMd5Checked(expectedFiles, nightFileName, nightMd5)) {
                    return rejectConfig("同名夜间文件的 MD5 冲突：$nightFileName")
                }
            }
        }
        val generationHash = digestHex(
            listOf(config.dataId, config.mid, expectedMd5.lowercase(Locale.US))
                .joinToString("\u0000").toByteArray(Charsets.UTF_8),
            "SHA-256",
        )
        if (generationHash.isNullOrEmpty()) return rejectConfig("资源版本标识生成失败")
        val generationDir = File(providerRoot, generationHash)
        // Copies are made so that later changes to config.items don't reach the snapshot.
        return PreparedConfig(
            dataId = config.dataId,
            mid = config.mid,
            stateGenerationKey = cacheKey(config),
            generationKey = generationHash,
            generationDir = generationDir,
            imagePackUrl = config.imagePackUrl,
            checkSum = expectedMd5.lowercase(Locale.US),
            sdkExtractedPath = config.sdkExtractedPath,
            expectedFiles = Collections.unmodifiableMap(LinkedHashMap(expectedFiles)),
            // 之后的下载、生效和恢复只使用这份清单快照。
            items = Collections.unmodifiableList(ArrayList(config.items)),
        )
    }

    /**
     * Example: two items naming "a.png" with "AB…" and "ab…" are accepted and stored lowercased,
     * while two different digests return false.
     */
    private fun putMd5Checked(target: MutableMap<String, String>, fileName: String, md5: String): Boolean {
        // 同一文件名可被多个 item 引用，但 MD5 必须一致。
        val existing = target[fileName]
        if (existing != null && !existing.equals(md5, ignoreCase = true)) return false
        target[fileName] = md5.lowercase(Locale.US)
        return true
    }

    /**
     * The directory must hold exactly the expected files. Each must be a regular file that isn't a
     * link, stays within the directory, is no larger than 16777216 bytes, matches its MD5 and
     * passes png. Icons come back in item order.
     */
    private fun validateDir(prepared: PreparedConfig, dir: File?): List<CDHomeGridIcon>? {
        if (dir == null || !dir.isDirectory || isLinkLike(dir)) return null
        val canonicalDir = canonicalOrNull(dir) ?: run {
            logV("validate", "无法解析目录，dir=${dir.name}")
            return null
        }
        val actualFiles = ArrayList<File>()
        // Any link, escaping entry or unlistable directory in the tree fails the whole scan.
        if (!collectFiles(canonicalDir, actualFiles, dir)) {
            logV("validate", "扫描目录失败，dir=${dir.name}")
            return null
        }
        // 目录内的文件必须与清单完全一致。
        if (actualFiles.size != prepared.expectedFiles.size) {
            logV(
                "validate",
                "文件数量不一致，actual=${actualFiles.size}, expected=${prepared.expectedFiles.size}, " +
                    "files=${actualFiles.joinToString(transform = File::getName)}",
            )
            return null
        }
        // Names are compared by leaf name only. The checks below look for each expected name
        // directly under dir.
        val unexpectedFiles = actualFiles.filter { it.name !in prepared.expectedFiles }
        if (unexpectedFiles.isNotEmpty()) {
            logV(
                "validate",
                "存在未配置文件：${unexpectedFiles.joinToString(transform = File::getName)}",
            )
            return null
        }
        val resolved = LinkedHashMap<String, String>()
        prepared.expectedFiles.forEach { (name, expectedMd5) ->
            val file = File(dir, name)
            // length() returns 0 for a missing file, which the isFile check has already rejected.
            if (!file.isFile || isLinkLike(file) || file.length() > 16777216L) {
                logV("validate", "文件不存在、不安全或过大，file=$name, size=${file.length()}")
                return null
            }
            val canonical = canonicalOrNull(file) ?: run {
                logV("validate", "无法解析文件，file=$name")
                return null
            }
            if (!isUnder(canonical, canonicalDir)) {
                logV("validate", "文件越界，file=$name")
                return null
            }
            val md5 = runCatching { this.md5(file) }.getOrNull()
            if (!md5.equals(expectedMd5, ignoreCase = true)) {
                // The log lists every item bound to the file, such as "home.day, home.night", or
                // "unmapped".
                val affectedItems = prepared.items.flatMap { item ->
                    buildList {
                        if (item.dayFileName == name) add("${item.name}.day")
                        if (item.nightFileName == name) add("${item.name}.night")
                    }
                }.joinToString()
                logV(
                    "validate",
                    "文件 MD5 不一致，bindings=${affectedItems.ifBlank { "unmapped" }}, " +
                        "file=$name, expected=$expectedMd5, actual=$md5",
                )
                return null
            }
            if (runCatching { png(file) }.getOrDefault(false).not()) {
                logV("validate", "PNG 解码校验失败，file=$name")
                return null
            }
            // The canonical path string becomes the path stored in CDHomeGridIcon.
            resolved[name] = canonical.path
        }
        val result = prepared.items.map { item ->
            val day = resolved[item.dayFileName] ?: return null
            // night stays null when the item has no night file configured.
            val night = item.nightFileName?.let { name -> resolved[name] }
            if (item.nightFileName != null && night == null) {
                logV("validate", "夜间图标路径缺失，name=${item.name}")
                return null
            }
            CDHomeGridIcon(item.name, day, night)
        }
        return Collections.unmodifiableList(ArrayList(result))
    }

    /**
     * Walks current depth-first, adding regular files to target. It returns false on the first
     * entry that is a link, can't be resolved, escapes root, or is neither a file nor a directory.
     */
    private fun collectFiles(root: File, target: ArrayList<File>, current: File): Boolean {
        val children = current.listFiles() ?: return false
        children.forEach { child ->
            if (isLinkLike(child)) return false
            val canonical = canonicalOrNull(child) ?: return false
            if (!isUnder(canonical, root)) return false
            when {
                child.isDirectory -> if (!collectFiles(root, target, child)) return false
                child.isFile -> target += child
                else -> return false
            }
        }
        return true
    }

    /**
     * An existing non-directory or a linked directory returns false without calling mkdirs.
     */
    private fun ensureDir(dir: File): Boolean = when {
        dir.isDirectory && !isLinkLike(dir) -> true
        dir.exists() -> false
        else -> runCatching { dir.mkdirs() }.getOrDefault(false) && dir.isDirectory && !isLinkLike(dir)
    }

    /**
     * A missing path counts as deleted. A link is deleted as itself without descending into it.
     * Any child that fails makes the whole call fail.
     */
    private fun deleteRecursive(value: File): Boolean {
        if (!value.exists() && !isLinkLike(value)) return true
        if (value.isDirectory && !isLinkLike(value)) {
            val children = value.listFiles() ?: return false
            if (!children.all(::deleteRecursive)) return false
        }
        return runCatching { value.delete() }.getOrDefault(false)
    }

    /**
     * Example: if /a/b/x links to /c/y, canonical(x) is /c/y, not canonical(/a/b)/x, so the result
     * is true. Only the last path element is compared this way.
     */
    private fun isLinkLike(file: File): Boolean = runCatching {
        // 比较 canonical(file) 与 canonical(parent)+name，识别叶子文件的链接跳转；异常时按链接处理。
        val parent = file.parentFile
        if (parent == null) false
        else parent.canonicalFile != null && file.canonicalFile != File(parent.canonicalFile, file.name)
    }.getOrDefault(true)

    private fun canonicalOrNull(file: File): File? = runCatching { file.canonicalFile }.getOrNull()
    /**
     * Appending the separator keeps "/data/ab/f" from counting as under "/data/a".
     */
    private fun isUnder(file: File, parent: File): Boolean = file.path.startsWith(parent.path + File.separator)
    private fun rejectConfig(reason: String): PreparedConfig? {
        logV("config", "配置无效：$reason")
        return null
    }

    /**
     * The keys written here are the ones parseLastGood reads. Night fields are left out when the
     * item has none.
     */
    private fun toJson(prepared: PreparedConfig): JSONObject = JSONObject().apply {
        put("generation_key", prepared.generationKey)
        put("data_id", prepared.dataId)
        put("mid", prepared.mid)
        put("image_pack_url", prepared.imagePackUrl)
        put("check_sum", prepared.checkSum)
        val array = JSONArray()
        prepared.items.forEach { item ->
            val value = JSONObject()
            value.put("name", item.name)
            value.put("day_file_name", item.dayFileName)
            value.put("day_md5", item.dayMd5)
            item.nightFileName?.let { value.put("night_file_name", it) }
            item.nightMd5?.let { value.put("night_md5", it) }
            array.put(value)
        }
        put("items", array)
    }

    /**
     * optString returns "" for missing keys. The key must be 64 lowercase hex digits. Blank night
     * fields become null so that prepare's pairing check applies.
     */
    private fun parseLastGood(json: JSONObject): Pair<String, CDHomeGridIconConfig>? {
        val generationKey = json.optString("generation_key")
        if (!SHA256_PATTERN.matches(generationKey)) return null
        val array = json.optJSONArray("items") ?: return null
        val items = ArrayList<HomeGridIcon>(array.length())
        for (index in 0 until array.length()) {
            val item = array.optJSONObject(index) ?: return null
            items += HomeGridIcon(
                name = item.optString("name"),
                dayFileName = item.optString("day_file_name"),
                dayMd5 = item.optString("day_md5"),
                nightFileName = item.optString("night_file_name").takeIf { it.isNotBlank() },
                nightMd5 = item.optString("night_md5").takeIf { it.isNotBlank() },
            )
        }
        return generationKey to CDHomeGridIconConfig(
            dataId = json.optString("data_id"),
            mid = json.optString("mid"),
            themeSwitch = 1,
            imagePackUrl = json.optString("image_pack_url"),
            checkSum = json.optString("check_sum"),
            sdkExtractedPath = null,
            items = items,
        )
    }

    /**
     * All messages are logged at VERBOSE under one tag, prefixed with the stage.
     */
    private fun logV(stage: String, message: String) {
        Logger2.log(LogLevel2.VERBOSE, "CDHomeGridIconCMS", "[$stage] $message")
    }

    private companion object {
        /**
         * MD5 accepts either case. SHA-256 accepts only lowercase, matching the key that prepare
         * stores.
         */
        val MD5_PATTERN = Regex("^[0-9a-fA-F]{32}$")
        val SHA256_PATTERN = Regex("^[0-9a-f]{64}$")
        val SAFE_NAME_PATTERN = Regex("^[A-Za-z0-9._-]+$")
    }
}
