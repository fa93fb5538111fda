/*
 * Keeps the home grid icon snapshot, its state number and its generation key in one
 * AtomicReference, so readers always get the three together. requestSnapshot builds the
 * coordinator lazily from the application context and hands it the result callback. When no
 * coordinator can be built, the callback is posted on fallbackRunner instead. updateSnapshot does
 * every write in this object. It checks the key against the config loaded at that moment and
 * retries compareAndSet until it wins or a guard rejects it.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid

import android.graphics.BitmapFactory
import appcontext.AppContextHolder
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import logging.LogLevel2
import logging.Logger2

object CDHomeGridIconCMSModel {

    /**
     * The jgState value that updateSnapshot treats as local mode in its downgrade and protection
     * checks; it is also returned by localMode().
     */
    private const val LOCAL_MODE = 2

    /**
     * Starting state with no key, state 0 and an empty snapshot with themeSwitch 0; snapshot()
     * returns this until a write succeeds.
     */
    private val state = AtomicReference(
        CDHomeGridNativeState(
            generationKey = null,
            jgState = 0,
            snapshot = CDHomeGridIconSnapshot(themeSwitch = 0, icons = emptyList()),
        )
    )

    /**
     * asyncRunner serves both as the loader's recovery executor and as the coordinator's io
     * runner, while fallbackRunner serves as main and runs the fallback callback.
     */
    private val asyncRunner: GridIconAsyncRunner = ThreadTaskRunner()
    private val fallbackRunner: GridIconAsyncRunner = AppRuntime()
    /**
     * A null result is cached by lazy, so a missing context on first access leaves the coordinator
     * null for the process; a thrown initializer is not cached and runs again on the next access.
     */
    private val coordinatorLazy = lazy {
        val context = AppContextHolder.context() ?: return@lazy null
        CDHomeGridIconCoordinator(
            source = NorbeZaGridIconConfigLoader,
            loader = CDHomeGridIconLoader(
                providerRoot = File(context.filesDir, "cms_cloud_home_grid_icon"),
                md5 = ::fileMd5,
                png = ::validatePng,
                extractor = ::extractSafely,
                downloader = DefaultIconPackDownloader,
                recoveryExecutor = asyncRunner,
            ),
            io = asyncRunner,
            main = fallbackRunner,
        )
    }

    private fun createCoordinator(): CDHomeGridIconCoordinator? = coordinatorLazy.value

    @JvmStatic
    fun snapshot(): CDHomeGridIconSnapshot {
        return state.get().snapshot
    }

    @JvmStatic
    fun localMode(): Int = LOCAL_MODE

    /**
     * The current state: 0 local (no CMS icons), 1 CMS config delivered but its icons not yet in
     * effect, 2 CMS icons consumed and shown.
     */
    @JvmStatic
    fun getJgState(): Int = state.get().jgState

    fun requestSnapshot(
        onLocalUnavailable: () -> Unit,
        onResult: (CDHomeGridIconSnapshot?) -> Unit,
    ) {
        // Each result goes through CacheLoadCallback, which publishes it to the shared state.
        val safeOnResult = CacheLoadCallback(onResult)
        val coordinator = runCatching { createCoordinator() }.getOrNull()
        if (coordinator != null) {
            coordinator.ensureUpdateListener()
            coordinator.requestIcons(GridIconCacheLoadTask(onLocalUnavailable), safeOnResult)
        } else {
            // Coordinator 不可用（如无 ApplicationContext）时由 fallbackRunner 回调
            Logger2.log(LogLevel2.WARN, "CDHomeGridIconCMS", "[result] ApplicationContext 不可用")
            // onResult is passed here without the CacheLoadCallback wrapper.
            fallbackRunner.runAsync(GridIconFallbackCallback(onResult))
        }
    }

    /**
     * Only a non-null source equal to the key of a loaded config with themeSwitch 1 marks state 1
     * with no icons; updateSnapshot then checks the key again.
     */
    fun refreshIfMatches(source: String?) {
        val current = runCatching { NorbeZaGridIconConfigLoader.load() }.getOrNull()
        val activeKey = current?.takeIf { it.themeSwitch == 1 }
            ?.let(::cacheKey)
        if (source != null && source == activeKey) {
            updateSnapshot(
                jgState = 1,
                snapshot = CDHomeGridIconSnapshot(themeSwitch = 1, icons = emptyList(), generationKey = source),
                generationKey = source,
            )
        }
    }

    @JvmOverloads
    fun updateSnapshot(
        jgState: Int,
        snapshot: CDHomeGridIconSnapshot,
        generationKey: String?,
        expected: CDHomeGridNativeState? = null,
        allowSameSourceLocalDowngrade: Boolean = false,
    ) {
        // Stamps the key onto the snapshot so the snapshot and the state carry the same key.
        val stableSnapshot = snapshot.copy(generationKey = generationKey)
        val nextState = CDHomeGridNativeState(
            generationKey = generationKey,
            jgState = jgState,
            snapshot = stableSnapshot,
        )
        // The config is reloaded on each pass, so a config change between retries is seen before
        // the next compareAndSet.
        while (true) {
            val previous = state.get()
            // The check uses identity, so any write in between, even one with equal fields,
            // cancels this update.
            if (expected != null && previous !== expected) return
            val current = runCatching { NorbeZaGridIconConfigLoader.load() }.getOrNull()
            val activeKey = current?.takeIf { it.themeSwitch == 1 }
                ?.let(::cacheKey)
            // An allowed local downgrade with non-empty themeSwitch 1 icons skips the key match
            // and only needs the loaded config to still have themeSwitch 1.
            val localDowngrade = allowSameSourceLocalDowngrade && jgState == LOCAL_MODE &&
                stableSnapshot.themeSwitch == 1 &&
                stableSnapshot.icons.isNotEmpty()
            if (localDowngrade) {
                if (current?.themeSwitch != 1) return
            } else if (generationKey != activeKey) {
                return
            }
            val prevMode = previous.jgState
            val prevSnapshot = previous.snapshot
            // 前态已是本地模式下的非空 volume 结果时，不被非 0 模式覆盖（同源本地降级除外）
            val protectVolumeSnapshot = jgState != 0 && prevMode == LOCAL_MODE &&
                prevSnapshot.themeSwitch == 1 &&
                prevSnapshot.icons.isNotEmpty() &&
                !(allowSameSourceLocalDowngrade && jgState == LOCAL_MODE)
            // For example, a previous state 2 with three themeSwitch 1 icons blocks a new jgState
            // of 1 but not a new jgState of 0.
            if (protectVolumeSnapshot) return
            // compareAndSet fails when another writer replaced the state, and the loop then reads
            // it again.
            if (state.compareAndSet(previous, nextState)) {
                return
            }
        }
    }

    // 先只读边界并限制宽高与像素总数，避免超大 png 解码 OOM；再按采样解码确认不超过 64×64
    private fun validatePng(file: File): Boolean = runCatching {
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.path, bounds)
        val width = bounds.outWidth
        val height = bounds.outHeight
        val mimeType = bounds.outMimeType
        if (mimeType == null || !mimeType.equals("image/png", ignoreCase = true) ||
            width <= 0 || height <= 0 || width > 16384 || height > 16384 ||
            width.toLong() * height > 67108864L
        ) {
            return@runCatching false
        }
        val maxSide = maxOf(width, height)
        var sampleSize = 1
        // Ceiling division doubles the power-of-two sample size until the decoded side fits in 64;
        // for 300×200, 300 becomes 150, 75 and then 38 at sampleSize 8.
        while ((maxSide + sampleSize - 1) / sampleSize > 64) {
            sampleSize *= 2
        }
        val options = BitmapFactory.Options()
        options.inSampleSize = sampleSize
        val bitmap = BitmapFactory.decodeFile(file.path, options) ?: return@runCatching false
        try {
            bitmap.width in 1..64 && bitmap.height in 1..64
        } finally {
            // The bitmap is recycled whether or not the size check passes.
            bitmap.recycle()
        }
    }.getOrDefault(false)

    /**
     * One state value: the generation key it belongs to, the jg state and the published snapshot.
     */
    data class CDHomeGridNativeState(
        val generationKey: String?,
        val jgState: Int,
        val snapshot: CDHomeGridIconSnapshot
    )
}
