/*
 * Copies the lottie packs named by a CMS result into app-private storage, checks them, and writes
 * each item's day and night local paths. prepare runs under an in-process Mutex and derives one
 * SHA-256 cache key per distinct resource name. It then runs a one-time cleanup under a
 * cross-process file lock. Next, for each key it reuses a ready build or stages a fresh copy.
 * Staging copies a zip or a directory into a random directory under staging, extracts it and
 * validates it against entry, byte and image limits. It then writes a READY marker holding the key
 * and renames the whole directory to resources/<key>/build-<uuid>, where readers accept it only if
 * the marker matches and the content validates again.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.controller

import android.graphics.BitmapFactory
import android.os.SystemClock
import appcontext.AppContextHolder
import cms.CmsData
import com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.model.CDUserBannerCmsDataItem
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID
import java.util.zip.CRC32
import java.util.zip.ZipFile
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.keyboard.ProcessUtil
import app.userbanner.UserBannerLogger

/**
 * CMS lottie 压缩包本地缓存仓库。
 *
 * 并发语义：资源 0..N-1 顺序准备，文件锁和进程内 Mutex 分层保护准备与写入/清理。
 * 保留：根据 requested 资源决定保留目录。
 */
object CDUserBannerLottieResourceStore {

    /**
     * Per-pack limits: entry count and entry bytes apply both to zip extraction and to directory
     * copy, and total bytes also caps the copied source zip; the image limits cap file size, each
     * side, and the summed decoded memory in findLottieDir.
     */
    private const val MAX_ENTRY_COUNT = 1024
    private const val MAX_ENTRY_BYTES = 32L * 1024 * 1024
    private const val MAX_TOTAL_BYTES = 64L * 1024 * 1024
    private const val MAX_JSON_BYTES = 4L * 1024 * 1024
    private const val MAX_IMAGE_BYTES = 8L * 1024 * 1024
    private const val MAX_IMAGE_DIMENSION = 4096
    private const val MAX_IMAGE_PIXELS = 16L * 1024 * 1024
    /**
     * Deepest level below content at which validateLottieContent still looks for data.json; level
     * 0 is content itself, so 2 allows content/a/b.
     */
    private const val MAX_ROOT_DEPTH = 2
    /**
     * A cache key is 64 characters, so a valid marker always falls inside 1..128 bytes.
     */
    private const val MAX_MARKER_BYTES = 128L

    /**
     * Serialises prepare calls within this process; withFileLock adds exclusion across processes
     * on top of it.
     */
    private val mutex = Mutex()
    /**
     * Set once a cleanup pass has finished or been skipped, so later prepare calls skip cleanup;
     * only read and written while mutex is held.
     */
    private var cleanupDone = false

    /**
     * Returns true when at least one item can render: a custom item, or an item whose day icon
     * resolved to a ready directory. businessActive is polled during cleanup, and if it turns
     * false the call returns false. When resources are requested and every check passes, both
     * local paths of every item are overwritten, with blank meaning not ready.
     */
    suspend fun prepare(
        cmsResult: CmsData,
        businessActive: () -> Boolean,
    ): Boolean = mutex.withLock {
        val prepareStartMs = SystemClock.elapsedRealtime()
        val items = cmsResult.items
        // Custom items (activityId capacity or member_expired) need no pack, so they are left out
        // of the requested set but still count as renderable later.
        val nonCustomItems = items.filterNot { it.isCustomItem }
        // Day and night names of all non-custom items, with blanks dropped and duplicates merged,
        // so an icon shared by two items is prepared once.
        val requestedResources = nonCustomItems
            .flatMap { listOf(it.bannerIcon, it.bannerIconNight) }
            .filter { it.isNotBlank() }
            .distinct()
        val cmsRoot = File(cmsResult.rootPath)
        // Log correlation only: hex of String.hashCode over id and version joined by NUL, with
        // nulls as empty strings.
        val traceId = Integer.toHexString("${cmsResult.dataId.orEmpty()}\u0000${cmsResult.dataVersion.orEmpty()}".hashCode())
        // Only feeds the logs; a blank rootPath is reported as empty before any file check runs.
        val cmsRootState = when {
            cmsResult.rootPath.isBlank() -> "empty"
            cmsRoot.isDirectory && !isSymlink(cmsRoot) -> "dir"
            cmsRoot.exists() -> "invalid"
            else -> "missing"
        }
        val customCount = items.count { it.isCustomItem }
        UserBannerLogger.logInfo(
            "resource_prepare_start",
            "traceId" to traceId,
            "itemCount" to items.size,
            "requested" to requestedResources.size,
            "customCount" to customCount,
            "packState" to cmsRootState
        )
        // With nothing requested, a bad root is tolerated because custom items may still render;
        // otherwise a non-directory or symlinked root aborts before any disk work.
        if (requestedResources.isNotEmpty() && (!cmsRoot.isDirectory || isSymlink(cmsRoot))) {
            UserBannerLogger.logError(
                "resource_prepare",
                "traceId" to traceId,
                "outcome" to "infra_error",
                "reason" to "cms_root",
                "requested" to requestedResources.size,
                "packState" to cmsRootState
            )
            return@withLock false
        }
        val context = AppContextHolder.getAppContext() ?: run {
            UserBannerLogger.logError(
                "resource_prepare",
                "traceId" to traceId,
                "outcome" to "infra_error",
                "reason" to "context_null"
            )
            return@withLock false
        }
        // Layout under filesDir: staging for in-progress copies, resources/<key>/build-* for
        // published packs, locks for the cross-process lock file.
        val rootDir = File(context.filesDir, "cms_cloud_user_banner")
        val stagingDir = File(rootDir, Directories.STAGING)
        val resourcesDir = File(rootDir, Directories.RESOURCES)
        // Each directory must already be a real directory or be creatable; && stops at the first
        // failure.
        val directoriesReady = ensureSafeDirectory(rootDir) &&
            ensureSafeDirectory(stagingDir) &&
            ensureSafeDirectory(resourcesDir)
        if (!directoriesReady) {
            UserBannerLogger.logError(
                "resource_prepare",
                "traceId" to traceId,
                "outcome" to "infra_error",
                "reason" to "business_dir"
            )
            return@withLock false
        }

        // Keys are computed before cleanup so this result's keys form the retained set; with 2
        // requested names, 2 key directories survive and every other 64-hex directory under
        // resources counts as obsolete.
        val keyByIcon = requestedResources.associateWith { computeCacheKey(cmsResult, it) }
        // Honours cancellation before blocking on the file lock for cleanup.
        coroutineContext.ensureActive()
        // False means the lock could not be taken or the business turned inactive; a merely
        // incomplete deletion still passes.
        val cleanupReady = cleanupWithLock(rootDir, stagingDir, resourcesDir, keyByIcon.values.toSet(), businessActive)
        if (!cleanupReady) {
            UserBannerLogger.logError(
                "resource_prepare",
                "traceId" to traceId,
                "outcome" to "infra_error",
                "reason" to "cleanup_or_stale"
            )
            return@withLock false
        }

        // Reached only after cleanup, so obsolete caches are removed even when nothing is
        // requested; the result then rests on custom items alone.
        if (requestedResources.isEmpty()) {
            val hasRenderable = customCount > 0
            UserBannerLogger.logInfo(
                "resource_prepare_terminal",
                "traceId" to traceId,
                "outcome" to if (hasRenderable) "custom_only" else "no_resource",
                "requested" to 0,
                "dayReady" to 0,
                "nightReady" to 0,
                "hasRenderable" to hasRenderable,
                "costMs" to (SystemClock.elapsedRealtime() - prepareStartMs)
            )
            return@withLock hasRenderable
        }

        // Icon name to absolute ready path, with an empty string for a resource that could not be
        // made ready.
        val resourceReadyPathMap = mutableMapOf<String, String>()
        requestedResources.forEach { icon ->
            coroutineContext.ensureActive()
            // Cannot throw, since keyByIcon was built from the same list being iterated.
            val cacheKey = keyByIcon.getValue(icon)
            // Three tries: an unlocked read of an existing build, then staging under the file lock
            // (which re-checks first), then one more read when withFileLock or staging returned
            // null.
            val readyLottieDir = findReadyResource(resourcesDir, cacheKey) ?: withFileLock(rootDir) {
                stageAndPublishResource(stagingDir, resourcesDir, cacheKey, cmsRoot, icon)
            } ?: findReadyResource(resourcesDir, cacheKey)
            resourceReadyPathMap[icon] = readyLottieDir?.absolutePath.orEmpty()
            if (readyLottieDir == null) {
                // Only for the failure log: records whether a zip or a same-named directory
                // existed, using the same naming rule as stageAndPublishResource.
                val sourceZip = resolveChildPath(cmsRoot, icon)
                // Suffix match ignores case: banner.zip becomes banner and Banner.ZIP becomes
                // Banner; a name without the suffix is used as is.
                val sourceDirName = if (icon.endsWith(SUFFIX_ZIP, ignoreCase = true)) icon.dropLast(SUFFIX_ZIP.length) else icon
                val sourceDir = resolveChildPath(cmsRoot, sourceDirName)
                UserBannerLogger.logWarning(
                    "resource_item",
                    "traceId" to traceId,
                    "key" to cacheKey.take(12),
                    "outcome" to "failed",
                    "zipPresent" to (sourceZip?.isFile == true),
                    "dirPresent" to (sourceDir?.isDirectory == true)
                )
            }
            coroutineContext.ensureActive()
        }
        // An icon absent from the map yields an empty path, so stale paths from an earlier call
        // are cleared.
        items.forEach { item ->
            item.bannerIconLocalPath = resourceReadyPathMap[item.bannerIcon].orEmpty()
            item.bannerIconNightLocalPath = resourceReadyPathMap[item.bannerIconNight].orEmpty()
        }
        // Night readiness does not count: an item whose night pack alone is ready is not
        // renderable.
        val hasRenderable = items.any { item -> item.isCustomItem || item.bannerIconLocalPath.isNotBlank() }
        val dayReadyCount = items.count { it.bannerIconLocalPath.isNotBlank() }
        val nightReadyCount = items.count { it.bannerIconNightLocalPath.isNotBlank() }
        // Counts distinct resources, so outcome all means every requested name resolved, however
        // many items share one.
        val readyResourceCount = resourceReadyPathMap.values.count { it.isNotBlank() }
        if (hasRenderable) {
            UserBannerLogger.logInfo(
                "resource_prepare_terminal",
                "traceId" to traceId,
                "outcome" to if (readyResourceCount == requestedResources.size) "all" else "partial",
                "requested" to requestedResources.size,
                "readyResources" to readyResourceCount,
                "dayReady" to dayReadyCount,
                "nightReady" to nightReadyCount,
                "customCount" to customCount,
                "hasRenderable" to true,
                "costMs" to (SystemClock.elapsedRealtime() - prepareStartMs)
            )
        } else {
            UserBannerLogger.logWarning(
                "resource_prepare_terminal",
                "traceId" to traceId,
                "outcome" to "none",
                "requested" to requestedResources.size,
                "readyResources" to readyResourceCount,
                "dayReady" to dayReadyCount,
                "nightReady" to nightReadyCount,
                "customCount" to customCount,
                "hasRenderable" to false,
                "costMs" to (SystemClock.elapsedRealtime() - prepareStartMs)
            )
        }
        hasRenderable
    }

    /**
     * Returns true once cleanup has finished or been skipped. Outside the main process it is
     * skipped and marked done without touching disk. A null from withFileLock or a stale business
     * leaves cleanupDone false, so the next prepare retries. Partial deletion is logged but still
     * counts as done.
     */
    private fun cleanupWithLock(
        rootDir: File,
        stagingDir: File,
        resourcesDir: File,
        retainedKeys: Set<String>,
        businessActive: () -> Boolean,
    ): Boolean {
        if (cleanupDone) return true
        if (!ProcessUtil.isMainProcess()) {
            cleanupDone = true
            return true
        }
        // The flag is set from inside the locked block because a false return alone cannot tell a
        // stale business from a failed deletion.
        var cleanupBusinessStale = false
        // Null here means the lock could not be obtained or the block threw; the block's own false
        // means incomplete deletion.
        val cleanupReady = withFileLock(rootDir) {
            cleanupObsoleteResources(
                businessActive = businessActive,
                markBusinessStale = { cleanupBusinessStale = true },
                stagingDir = stagingDir,
                resourcesDir = resourcesDir,
                retainedKeys = retainedKeys
            )
        }
        if (cleanupReady == null) return false
        if (cleanupBusinessStale) return false
        if (!cleanupReady) {
            UserBannerLogger.logWarning("resource_cleanup", "outcome" to "incomplete")
        }
        cleanupDone = true
        return true
    }

    /**
     * Checks businessActive before and after clearing staging, flagging staleness and returning
     * false if it turned false. Resource directories are removed only when the second check still
     * passes.
     */
    private fun cleanupObsoleteResources(
        businessActive: () -> Boolean,
        markBusinessStale: () -> Unit,
        stagingDir: File,
        resourcesDir: File,
        retainedKeys: Set<String>,
    ): Boolean {
        if (!businessActive()) {
            markBusinessStale()
            return false
        }
        val stagingCleanupReady = cleanStagingDir(stagingDir)
        if (!businessActive()) {
            markBusinessStale()
            return false
        }

        // Only direct children of resources are examined; retained key directories are kept whole,
        // including any older build directories inside them.
        val resourceEntries = resourcesDir.listFiles()
        // A null listing means resources could not be read, which counts as incomplete rather than
        // stale.
        var resourceEntriesReady = resourceEntries != null
        // 只清理名称为 64 位小写十六进制缓存 key 的目录
        resourceEntries?.forEach { entry ->
            if (entry.name !in retainedKeys &&
                entry.name.length == 64 && entry.name.all { it in '0'..'9' || it in 'a'..'f' } &&
                !deleteSafely(entry, resourcesDir)
            ) {
                // The entry name is logged only as a hash.
                UserBannerLogger.logWarning(
                    "resource_cleanup",
                    "scope" to "obsolete",
                    "outcome" to "failed",
                    "entry" to UserBannerLogger.hashHex(entry.name)
                )
                resourceEntriesReady = false
            }
        }
        return stagingCleanupReady && resourceEntriesReady
    }

    /**
     * Deletes every child of staging and returns false if listing fails or any child survives; it
     * keeps going past failures so one stuck entry does not block the rest.
     */
    private fun cleanStagingDir(stagingDir: File): Boolean {
        val entries = stagingDir.listFiles() ?: return false
        var ready = true
        entries.forEach { entry ->
            if (!deleteSafely(entry, stagingDir)) {
                UserBannerLogger.logWarning(
                    "resource_cleanup",
                    "scope" to "staging",
                    "outcome" to "failed",
                    "entry" to UserBannerLogger.hashHex(entry.name)
                )
                ready = false
            }
        }
        return ready
    }

    /**
     * Runs only inside withFileLock from prepare. It first clears all of staging, which is sound
     * only because no other stage can be in progress while the lock is held. Returns the lottie
     * directory inside the new build, or null on any failure.
     */
    private fun stageAndPublishResource(
        stagingDir: File,
        resourcesDir: File,
        cacheKey: String,
        cmsRoot: File,
        resourceName: String,
    ): File? {
        cleanStagingDir(stagingDir)
        // Re-check under the lock, since another process may have published this key after the
        // unlocked read in prepare.
        findReadyResource(resourcesDir, cacheKey)?.let { return it }
        // The random suffix keeps stage names unique; the nullable var lets finally delete the
        // stage unless it has already been renamed into resources.
        var stageDir: File? = File(stagingDir, "$cacheKey-${UUID.randomUUID()}")
        if (!stageDir!!.mkdir()) {
            reportPublishFailure(cacheKey, "staging_create")
            return null
        }
        try {
            val stagedContentDir = File(stageDir, Files.CONTENT)
            // A zip takes precedence over a directory when both exist; each source must be a
            // non-symlink entry resolving inside cmsRoot.
            val sourceZip = resolveChildPath(cmsRoot, resourceName)?.takeIf {
                it.isFile && !isSymlink(it)
            }
            val sourceDirName = if (resourceName.endsWith(SUFFIX_ZIP, ignoreCase = true)) {
                resourceName.dropLast(SUFFIX_ZIP.length)
            } else {
                resourceName
            }
            val sourceDir = resolveChildPath(cmsRoot, sourceDirName)?.takeIf {
                it.isDirectory && !isSymlink(it)
            }
            val privatePackReady = when {
                sourceZip != null -> {
                    val copiedZip = File(stageDir, Files.SOURCE_ZIP)
                    // The zip is copied first so extraction reads a private snapshot capped at
                    // MAX_TOTAL_BYTES. It is deleted afterwards so it is not published, and a
                    // failed delete fails the stage.
                    copyFileWithLimit(sourceZip, copiedZip, MAX_TOTAL_BYTES) &&
                        extractZipSafely(copiedZip, stagedContentDir) &&
                        copiedZip.delete()
                }
                sourceDir != null -> copyDirectoryContents(sourceDir, stagedContentDir)
                else -> false
            }
            if (!privatePackReady) {
                reportPublishFailure(
                    cacheKey,
                    when {
                        sourceZip != null -> "zip_copy_or_extract"
                        sourceDir != null -> "directory_copy"
                        else -> "source_missing"
                    }
                )
                return null
            }
            // The returned directory may be nested up to MAX_ROOT_DEPTH below content.
            val lottieDir = validateLottieContent(stagedContentDir, cacheKey) ?: run {
                reportPublishFailure(cacheKey, "lottie_validate")
                return null
            }
            // For example content/anim; it is recomputed against buildDir after the rename so the
            // result points inside the published build.
            val relativeLottiePath = lottieDir.relativeTo(stageDir).path
            // Written and fsynced before publish, so any build a reader can see already carries
            // its marker.
            val readyMarkerWritten = writeMarkerFile(File(stageDir, Files.READY), cacheKey)
            if (!readyMarkerWritten) {
                reportPublishFailure(cacheKey, "ready_marker")
                return null
            }

            val targetDir = File(resourcesDir, cacheKey)
            // One directory per key; it may already hold older builds, which findReadyResource
            // ranks by lastModified.
            if (!ensureSafeDirectory(targetDir)) {
                reportPublishFailure(cacheKey, "resource_dir")
                return null
            }
            // 通过整目录重命名完成原子发布
            val buildDir = File(targetDir, "${Directories.BUILD_PREFIX}${UUID.randomUUID()}")
            // renameTo moves the whole stage, marker included, in one step. If the name is taken
            // or the rename fails, the stage stays in staging and finally deletes it.
            if (buildDir.exists() || !stageDir.renameTo(buildDir)) {
                reportPublishFailure(cacheKey, "atomic_publish")
                return null
            }
            // The stage now lives under resources, so finally must not delete it.
            stageDir = null
            UserBannerLogger.logInfo(
                "resource_publish",
                "key" to cacheKey.take(12),
                "outcome" to "success"
            )
            return File(buildDir, relativeLottiePath)
        } catch (throwable: Throwable) {
            // Any throwable from the steps above is logged by type only and turns into null.
            UserBannerLogger.logError(
                "resource_publish",
                "key" to cacheKey.take(12),
                "outcome" to "exception",
                "errorType" to throwable.javaClass.simpleName
            )
        } finally {
            // Runs on every exit, including the early returns above, removing a half-built stage.
            stageDir?.let { deleteSafely(it, stagingDir) }
        }
        return null
    }

    /**
     * Scans resources/<key> for build directories, newest lastModified first. It returns the
     * lottie directory of the first build that is a real child, holds a 1..128-byte READY marker
     * equal to the key, and passes full validation again. Builds failing a check are skipped, not
     * deleted.
     */
    private fun findReadyResource(resourcesDir: File, cacheKey: String): File? {
        val targetDir = File(resourcesDir, cacheKey)
        if (!targetDir.isDirectory || isSymlink(targetDir)) return null
        // The canonical key directory is the reference each build's canonical parent must equal.
        val canonicalTarget = runCatching { targetDir.canonicalFile }.getOrNull() ?: return null
        return targetDir.listFiles()
            ?.filter { it.isDirectory && it.name.startsWith(Directories.BUILD_PREFIX) }
            ?.sortedByDescending { it.lastModified() }
            ?.firstNotNullOfOrNull { buildDir ->
                if (isSymlink(buildDir) || runCatching { buildDir.canonicalFile.parentFile != canonicalTarget }.getOrDefault(true)) return@firstNotNullOfOrNull null
                val readyMarker = File(buildDir, Files.READY)
                val readyValid = runCatching {
                    readyMarker.isFile &&
                        !isSymlink(readyMarker) &&
                        readyMarker.length() in 1..MAX_MARKER_BYTES &&
                        readyMarker.readText(Charsets.UTF_8) == cacheKey
                }.getOrDefault(false)
                if (!readyValid) return@firstNotNullOfOrNull null
                // Validation, including image decoding, reruns on every lookup, so even a cache
                // hit reads the files again.
                validateLottieContent(File(buildDir, Files.CONTENT), cacheKey)
            }
    }

    /**
     * Copies source into a new target directory, failing if target already exists. Canonical roots
     * are passed so later boundary checks compare canonical paths, and one budget covers the whole
     * tree.
     */
    private fun copyDirectoryContents(source: File, target: File): Boolean {
        return try {
            if (target.exists() || !target.mkdir()) return false
            copyDirectoryTree(
                root = source.canonicalFile,
                source = source.canonicalFile,
                targetRoot = target.canonicalFile,
                budget = CopyBudget()
            )
        } catch (_: Throwable) {
            false
        }
    }

    /**
     * Depth-first recursive copy in name order, sharing one budget across levels. Any symlink,
     * special file, path escaping root or target, or exceeded limit fails the whole copy; files
     * already copied are left to the stage cleanup.
     */
    private fun copyDirectoryTree(
        root: File,
        source: File,
        targetRoot: File,
        budget: CopyBudget,
    ): Boolean {
        val entries = source.listFiles() ?: return false
        entries.sortedBy { it.name }.forEach { entry ->
            budget.entryCount++
            if (budget.entryCount > MAX_ENTRY_COUNT) return false
            if (isSymlink(entry)) return false
            val canonicalEntry = entry.canonicalFile
            if (!isWithinDirectory(canonicalEntry, root)) return false
            // The path is taken from the canonical entry under root, then the destination is
            // canonicalised again and re-checked against targetRoot.
            val relativePath = canonicalEntry.relativeTo(root).path
            val destination = File(targetRoot, relativePath).canonicalFile
            if (!isWithinDirectory(destination, targetRoot)) return false
            if (entry.isDirectory) {
                if (!ensureSafeDirectory(destination) ||
                    !copyDirectoryTree(root, canonicalEntry, targetRoot, budget)
                ) return false
            } else if (entry.isFile) {
                // Example: after 40 MiB copied, remaining is 24 MiB, so the next file may take at
                // most 24 MiB rather than 32 MiB; at 64 MiB, remaining is 0 and copyFileWithLimit
                // refuses.
                val remaining = MAX_TOTAL_BYTES - budget.totalBytes
                if (!copyFileWithLimit(entry, destination, minOf(MAX_ENTRY_BYTES, remaining))) return false
                // Adds the bytes actually written, not a size read earlier from the source.
                budget.totalBytes += destination.length()
            } else {
                return false
            }
        }
        return true
    }

    /**
     * Streams source into a new target, failing if target exists, if more than limit bytes arrive,
     * or if nothing is copied. It returns true only when the copied count matches the written file
     * length, so an empty source fails. A target left by a failure is not removed here.
     */
    private fun copyFileWithLimit(source: File, target: File, limit: Long): Boolean {
        if (limit <= 0L || target.exists()) return false
        val parent = target.parentFile ?: return false
        if (!ensureSafeDirectory(parent)) return false
        var copied = 0L
        return try {
            source.inputStream().buffered().use { input ->
                target.outputStream().buffered().use { output ->
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        if (read == 0) continue
                        copied += read
                        // Non-local return out of the inline use blocks, which still close both
                        // streams first.
                        if (copied > limit) return false
                        output.write(buffer, 0, read)
                    }
                }
            }
            // Comparing against the written length catches a short write.
            copied > 0L && copied == target.length()
        } catch (_: Throwable) {
            false
        }
    }

    /**
     * Deletes target only when it is a direct child of parent. A symlink is removed as a link and
     * not followed; otherwise the canonical target must be a strict descendant of parent before
     * recursive deletion. Any exception yields false.
     */
    private fun deleteSafely(target: File, parent: File): Boolean {
        return try {
            val canonicalParent = parent.canonicalFile
            if (target.parentFile?.canonicalFile != canonicalParent) return false
            if (isSymlink(target)) {
                target.delete()
            } else {
                val canonicalTarget = target.canonicalFile
                if (canonicalTarget == canonicalParent || !isWithinDirectory(canonicalTarget, canonicalParent)) false
                else deleteRecursively(target)
            }
        } catch (_: Throwable) {
            false
        }
    }

    /**
     * Depth-first, stopping at the first child that cannot be deleted. A missing target counts as
     * deleted, and a symlinked directory is deleted as a link without listing its contents.
     */
    private fun deleteRecursively(target: File): Boolean {
        if (!target.exists() && !isSymlink(target)) return true
        if (target.isDirectory && !isSymlink(target)) {
            target.listFiles()?.forEach { child ->
                if (!deleteRecursively(child)) return false
            } ?: return false
        }
        return target.delete()
    }

    /**
     * Pure string comparison, so callers pass canonical paths. Appending the separator stops
     * /a/res from matching /a/resources/x.
     */
    private fun isWithinDirectory(file: File, directory: File): Boolean {
        if (file == directory) return true
        return file.path.startsWith(directory.path + File.separator)
    }

    /**
     * An existing non-directory or a symlink returns false instead of being replaced.
     */
    private fun ensureSafeDirectory(directory: File): Boolean {
        if (directory.isDirectory && !isSymlink(directory)) return true
        if (directory.exists()) return false
        return directory.mkdirs() && directory.isDirectory && !isSymlink(directory)
    }

    // 规范路径与“父目录规范路径 + 文件名”不一致时视为符号链接；无法判断时按符号链接处理
    private fun isSymlink(file: File): Boolean {
        return try {
            // A file without a parent is treated as not a link.
            val parent = file.parentFile ?: return false
            // Example: if /d/x links to /e/y, the canonical path /e/y differs from /d/x, so it
            // counts as a link.
            file.canonicalFile != File(parent.canonicalFile, file.name)
        } catch (_: Throwable) {
            true
        }
    }

    /**
     * Returns the canonical path of relativePath under root, or null for a blank, absolute or
     * NUL-containing name, for a result outside root, or when canonicalisation throws. For
     * example, root /cms with ../x resolves to /x and is rejected. A name resolving to root itself
     * passes isWithinDirectory.
     */
    private fun resolveChildPath(root: File, relativePath: String): File? {
        return runCatching {
            if (relativePath.isBlank() || File(relativePath).isAbsolute || relativePath.contains('\u0000')) {
                return@runCatching null
            }
            val canonicalRoot = root.canonicalFile
            val candidate = File(canonicalRoot, relativePath).canonicalFile
            if (isWithinDirectory(candidate, canonicalRoot)) candidate else null
        }.getOrNull()
    }

    /**
     * Extracts into a new targetDir and checks each entry. Limits: at most MAX_ENTRY_COUNT
     * entries, a safe name, a canonical path inside target, a destination unique ignoring case,
     * and byte caps counted on actual bytes. Size and CRC are compared with the header when known.
     * The first violation or any exception returns false, leaving partial output to the stage
     * cleanup, and an archive with no entries fails.
     */
    private fun extractZipSafely(zipFile: File, targetDir: File): Boolean {
        if (targetDir.exists() || !targetDir.mkdir()) return false
        return try {
            val canonicalTarget = targetDir.canonicalFile
            val destinations = HashSet<String>()
            var totalBytes = 0L
            var entryCount = 0
            ZipFile(zipFile).use { archive ->
                val names = archive.entries()
                while (names.hasMoreElements()) {
                    val entry = names.nextElement()
                    entryCount++
                    if (entryCount > MAX_ENTRY_COUNT) return false
                    val name = entry.name
                    if (!isSafeEntryName(name)) return false
                    val output = File(canonicalTarget, name).canonicalFile
                    if (!isWithinDirectory(output, canonicalTarget)) return false
                    // Lowercased with Locale.US, so entries a/Logo.png and a/logo.png collide and
                    // the archive is rejected.
                    if (!destinations.add(output.path.lowercase(Locale.US))) return false
                    if (entry.isDirectory) {
                        if (!ensureSafeDirectory(output)) return false
                        continue
                    }
                    val outputParent = output.parentFile ?: return false
                    if (!ensureSafeDirectory(outputParent)) return false
                    // A file may not overwrite an earlier directory or file at the same path.
                    if (output.exists()) return false
                    var actualSize = 0L
                    val checksum = CRC32()
                    archive.getInputStream(entry).use { input ->
                        output.outputStream().buffered().use { stream ->
                            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                            while (true) {
                                val read = input.read(buffer)
                                if (read < 0) break
                                if (read == 0) continue
                                actualSize += read
                                totalBytes += read
                                // Limits are counted on decompressed bytes actually read, so they
                                // hold even when the header declares a smaller size.
                                if (actualSize > MAX_ENTRY_BYTES || totalBytes > MAX_TOTAL_BYTES) return false
                                checksum.update(buffer, 0, read)
                                stream.write(buffer, 0, read)
                            }
                        }
                    }
                    // ZipEntry reports -1 for an unknown size or CRC, so only known values are
                    // compared.
                    if ((entry.size >= 0L && entry.size != actualSize) ||
                        (entry.crc >= 0L && entry.crc != checksum.value)
                    ) return false
                }
            }
            entryCount > 0
        } catch (_: Throwable) {
            false
        }
    }

    /**
     * Accepts only relative forward-slash names without . or .. segments. Examples: a//b.json
     * gives segments [a, b.json] and passes, a/../b fails, and / alone leaves no segments and
     * fails.
     */
    private fun isSafeEntryName(name: String): Boolean {
        if (name.isBlank() || name.startsWith("/") || name.startsWith("\\") ||
            name.contains("\\") || name.contains('\u0000')
        ) return false
        val segments = name.split('/').filter { it.isNotEmpty() }
        if (segments.isEmpty()) return false
        return segments.none { it == "." || it == ".." }
    }

    /**
     * Breadth-first search from contentDir down to MAX_ROOT_DEPTH levels, visiting children in
     * name order. It returns the first directory whose data.json passes findLottieDir, e.g.
     * content/anim when content itself has no data.json. If nothing is found, the first recorded
     * failure reason is logged once.
     */
    private fun validateLottieContent(contentDir: File, cacheKey: String): File? {
        if (!contentDir.isDirectory || isSymlink(contentDir)) {
            reportValidation(cacheKey, "content_root", null)
            return null
        }
        val result = FailureRecord()
        // 广度优先查找 data.json 所在目录，最多向下 MAX_ROOT_DEPTH 层
        val queue = ArrayDeque<Pair<File, Int>>()
        queue.add(contentDir to 0)
        while (queue.isNotEmpty()) {
            val (current, depth) = queue.removeFirst()
            // An exception is recorded only when no earlier reason exists, keeping the first
            // cause.
            val found = runCatching { findLottieDir(current, result) }
                .getOrElse { throwable ->
                    if (result.reason == "no_valid_lottie") {
                        result.reason = "exception"
                        result.detail = throwable.javaClass.simpleName
                    }
                    null
                }
            if (found != null) return found
            // Levels 0, 1 and 2 are searched; children of a depth-2 directory are never queued.
            if (depth < MAX_ROOT_DEPTH) {
                current.listFiles()
                    ?.filter { it.isDirectory && !isSymlink(it) }
                    ?.sortedBy { it.name }
                    ?.forEach { queue.add(it to depth + 1) }
            }
        }
        reportValidation(cacheKey, result.reason, result.detail)
        return null
    }

    /**
     * Returns directory when data.json is a bounded regular file inside it and parses as a lottie
     * composition. Every image it names must also sit flat in images/, stay within the byte,
     * dimension and memory limits, and decode. A missing data.json returns null without recording
     * a reason, so the search moves on silently.
     */
    private fun findLottieDir(directory: File, result: FailureRecord): File? {
        val directoryCanonical = directory.canonicalFile
        val jsonFile = File(directory, Files.DATA_JSON)
        if (!jsonFile.exists()) return null
        if (!jsonFile.isFile || isSymlink(jsonFile)) {
            recordFailure(result, "json_file")
            return null
        }
        if (jsonFile.length() !in 1..MAX_JSON_BYTES) {
            recordFailure(result, "json_file")
            return null
        }
        if (!isWithinDirectory(jsonFile.canonicalFile, directoryCanonical)) {
            recordFailure(result, "json_boundary")
            return null
        }
        // A null value means the parse failed; the parse error itself is not recorded, only the
        // reason json_parse.
        val composition = com.airbnb.lottie.LottieCompositionFactory.fromJsonInputStreamSync(jsonFile.inputStream(), null).value ?: run {
            recordFailure(result, "json_parse")
            return null
        }
        // distinct lets an image shared by several assets be checked and counted once.
        val imageNames = composition.images.values.map { it.fileName }.distinct()
        // Every name must be a plain file name directly inside images.
        if (imageNames.any { name ->
                name.isBlank() || name.contains('/') || name.contains('\\') ||
                    name.contains("..") || name.contains('\u0000')
            }
        ) {
            recordFailure(result, "image_name")
            return null
        }
        // With no images, an images directory is not required.
        if (imageNames.isEmpty()) return directory
        val imagesDir = File(directory, Files.IMAGES)
        if (!imagesDir.isDirectory || isSymlink(imagesDir)) {
            recordFailure(result, "images_dir")
            return null
        }
        val imagesCanonical = imagesDir.canonicalFile
        var decodedBytes = 0L
        imageNames.forEach { imageName ->
            val imageFile = File(imagesDir, imageName)
            if (!imageFile.isFile || isSymlink(imageFile)) {
                recordFailure(result, "image_file")
                return null
            }
            if (imageFile.length() !in 1..MAX_IMAGE_BYTES) {
                recordFailure(result, "image_file")
                return null
            }
            if (!isWithinDirectory(imageFile.canonicalFile, imagesCanonical)) {
                recordFailure(result, "image_boundary")
                return null
            }
            // A bounds-only pass reads just the header to get the dimensions.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(imageFile.absolutePath, bounds)
            if (bounds.outWidth !in 1..MAX_IMAGE_DIMENSION ||
                bounds.outHeight !in 1..MAX_IMAGE_DIMENSION
            ) {
                recordFailure(result, "image_bounds")
                return null
            }
            // 按 ARGB_8888 估算解码后的内存占用
            decodedBytes += bounds.outWidth.toLong() * bounds.outHeight.toLong() * 4L
            // The cap is 64 MiB of ARGB_8888. One 4096x4096 image is exactly 64 MiB and passes,
            // but any further image then exceeds it.
            if (decodedBytes > MAX_IMAGE_PIXELS * 4L) {
                recordFailure(result, "image_budget")
                return null
            }
            // 降采样试解码，确认图片可用
            var sampleSize = 1
            var width = bounds.outWidth
            var height = bounds.outHeight
            // Example: 4096 wide gives 4096 at 1, 2048 at 2, 1024 at 4 and 512 at 8, which is not
            // above 512, so the sample size is 8.
            while (maxOf(width, height) / sampleSize > 512) sampleSize *= 2
            val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
            val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath, options)
            if (bitmap == null) {
                recordFailure(result, "image_decode")
                return null
            }
            // The bitmap only proves the file decodes, so it is freed at once.
            bitmap.recycle()
        }
        return directory
    }

    // 只记录首个失败原因
    private fun recordFailure(result: FailureRecord, reason: String, detail: String? = null) {
        // no_valid_lottie is the untouched default, so only the first failure overwrites it.
        if (result.reason == "no_valid_lottie") {
            result.reason = reason
            result.detail = detail
        }
    }

    /**
     * Only the first 12 characters of the key are logged.
     */
    private fun reportPublishFailure(cacheKey: String, reason: String) {
        UserBannerLogger.logWarning(
            "resource_publish",
            "key" to cacheKey.take(12),
            "outcome" to "failed",
            "reason" to reason
        )
    }

    /**
     * A detail is set only by the exception path in validateLottieContent, which is logged at
     * error level.
     */
    private fun reportValidation(cacheKey: String, reason: String, detail: String?) {
        if (detail == null) {
            UserBannerLogger.logWarning(
                "resource_validate",
                "key" to cacheKey.take(12),
                "outcome" to "failed",
                "reason" to reason
            )
        } else {
            UserBannerLogger.logError(
                "resource_validate",
                "key" to cacheKey.take(12),
                "outcome" to "exception",
                "reason" to reason,
                "errorType" to detail
            )
        }
    }

    /**
     * Runs block while holding an exclusive FileChannel lock on locks/prepare.lock, waiting until
     * it is free. It returns null if the lock directory or file is unusable or if anything throws,
     * block included, so a thrown block and a lock failure look the same. A block that itself
     * returns null also gives null.
     */
    private fun <T> withFileLock(rootDir: File, block: () -> T): T? {
        val lockDir = File(rootDir, Directories.LOCKS)
        if (!ensureSafeDirectory(lockDir)) {
            UserBannerLogger.logWarning("resource_lock", "outcome" to "failed", "reason" to "lock_dir")
            return null
        }
        val rootCanonical = runCatching { rootDir.canonicalFile }.getOrElse {
            UserBannerLogger.logWarning("resource_lock", "outcome" to "failed", "reason" to "business_canonical")
            return null
        }
        val lockDirCanonical = runCatching { lockDir.canonicalFile }.getOrNull()
        if (lockDirCanonical == null || !isWithinDirectory(lockDirCanonical, rootCanonical)) {
            UserBannerLogger.logWarning("resource_lock", "outcome" to "failed", "reason" to "lock_boundary")
            return null
        }
        val lockFile = File(lockDir, "prepare.lock")
        // If another process created the file between exists and createNewFile, the isFile check
        // still lets this caller go on.
        if (!lockFile.exists() && !runCatching { lockFile.createNewFile() }.getOrDefault(false) && !lockFile.isFile) {
            UserBannerLogger.logWarning("resource_lock", "outcome" to "failed", "reason" to "lock_file_create")
            return null
        }
        if (!lockFile.isFile || isSymlink(lockFile) ||
            runCatching { lockFile.canonicalFile.parentFile != lockDirCanonical }.getOrDefault(true)
        ) {
            UserBannerLogger.logWarning("resource_lock", "outcome" to "failed", "reason" to "lock_file_invalid")
            return null
        }
        return try {
            RandomAccessFile(lockFile, "rw").use { raw: RandomAccessFile ->
                val lock = raw.channel.lock()
                try {
                    block()
                } finally {
                    lock.release()
                }
            }
        } catch (throwable: Throwable) {
            UserBannerLogger.logError(
                "resource_lock",
                "outcome" to "exception",
                "errorType" to throwable.javaClass.simpleName
            )
            null
        }
    }

    /**
     * Refuses to overwrite an existing marker; the fsync makes the contents durable before the
     * stage is renamed.
     */
    private fun writeMarkerFile(file: File, content: String): Boolean {
        if (file.exists()) return false
        return try {
            FileOutputStream(file).use { stream ->
                stream.write(content.toByteArray(Charsets.UTF_8))
                stream.flush()
                stream.fd.sync()
            }
            file.isFile
        } catch (_: Throwable) {
            false
        }
    }

    /**
     * SHA-256 over id, version and name joined by NUL, written as 64 lowercase hex characters,
     * which is the exact name shape cleanup removes. A new data version therefore yields new keys,
     * and the old directories become obsolete.
     */
    private fun computeCacheKey(cmsResult: CmsData, resourceName: String): String {
        val source = "${cmsResult.dataId}$NUL${cmsResult.dataVersion}$NUL$resourceName"
        return MessageDigest.getInstance("SHA-256")
            .digest(source.toByteArray(Charsets.UTF_8))
            .joinToString("") { byte -> "%02x".format(byte) }
    }

    /**
     * Mutable counters shared by every level of one copyDirectoryTree run.
     */
    private class CopyBudget(
        var entryCount: Int = 0,
        var totalBytes: Long = 0L,
    )

    /**
     * The default reason is the no-failure sentinel that recordFailure tests.
     */
    private class FailureRecord(
        var reason: String = "no_valid_lottie",
        var detail: String? = null,
    )

    private object Directories {
        const val STAGING = "staging"
        const val RESOURCES = "resources"
        const val LOCKS = "locks"
        const val BUILD_PREFIX = "build-"
    }

    private object Files {
        const val CONTENT = "content"
        const val SOURCE_ZIP = "source.zip"
        const val DATA_JSON = "data.json"
        const val IMAGES = "images"
        const val READY = "READY"
    }

    private const val SUFFIX_ZIP = ".zip"
    private const val NUL = '\u0000'

    /**
     * These two activity ids mark items rendered without a downloaded pack.
     */
    private val CDUserBannerCmsDataItem.isCustomItem: Boolean
        get() = activityId == "capacity" ||
            activityId == "member_expired"
}
