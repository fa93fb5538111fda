/*
 * Coordinates loading of the home grid icon snapshot. requestIcons queues each caller and, for the
 * first request of a round, posts a single initial load to the main runner, so concurrent requests
 * share one load and one snapshot. A lock guards the queue, three flags and a generation counter.
 * Each round bumps the counter, and the finishing steps check that their round is still current
 * before acting. When the loader reports Failed, the optional local-unavailable callbacks are
 * posted ahead of the final result, while recovery and config-change prefetches run on the io
 * runner.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid

import logging.LogLevel2
import logging.Logger2
import java.util.Collections

internal class CDHomeGridIconCoordinator(
    private val source: GridIconCacheStore,
    private val loader: CDHomeGridIconLoader,
    private val io: GridIconAsyncRunner,
    private val main: GridIconAsyncRunner
) {

    /**
     * Guards pendingCallbacks, the three flags and generation; runner posts and caller callbacks
     * happen only after it is released.
     */
    private val lock = Any()
    /**
     * Callers waiting for the current round's result; only a drain (flush or the fallback in
     * finishLoad) empties it, and that also ends the round.
     */
    private val pendingCallbacks = mutableListOf<PendingCallback>()
    private val prefetchTracker = IconConfigTracker()

    /**
     * True while a round is in flight: set by its first request, cleared when its callbacks are
     * drained.
     */
    private var scheduled = false
    /**
     * Set once finishLoad has posted this round's result flush, so a repeat finishLoad is ignored
     * and late joiners no longer get a direct local callback.
     */
    private var localDispatched = false
    /**
     * Set once this round's local-unavailable callbacks have been posted; requests joining
     * afterwards get theirs posted directly from requestIcons.
     */
    private var callbacksScheduled = false
    /**
     * Round counter; e.g. round 1 flushes, the next request makes it 2, and a late finishLoad(1)
     * or runLocalCallbacks(1) then finds 2 ≠ 1 and does nothing.
     */
    private var generation = 0L

    /**
     * Hooks config changes reported by the store up to background prefetching.
     */
    fun ensureUpdateListener() {
        source.registerListener(::prepareCmsUpdateInBackground)
    }

    private fun prepareCmsUpdateInBackground(config: CDHomeGridIconConfig?) {
        if (config == null) {
            return
        }
        // A refused acquire drops this event without scheduling anything.
        if (!prefetchTracker.tryAcquire(config)) {
            return
        }
        runCatching {
            io.runAsync { prefetchCms(config) }
        }.onFailure { error ->
            prefetchTracker.markDone(config, shouldRetry = true)
            Logger2.log(
                LogLevel2.ERROR,
                "CDHomeGridIconCMS",
                "[prefetch] 后台准备任务调度失败 type=${error.javaClass.simpleName}"
            )
        }
    }

    /**
     * onLocalUnavailable, when given, is called only if the loader reports Failed for the round
     * this caller joined.
     */
    fun requestIcons(
        onLocalUnavailable: (() -> Unit)?,
        onResult: (CDHomeGridIconSnapshot?) -> Unit
    ) {
        // A store that throws is treated like a missing config.
        val config = runCatching {
            source.load()
        }.getOrNull()
        // Missing config or theme off: answer this caller alone with the themeSwitch 0 snapshot,
        // without joining or starting a round.
        if (config == null || config.themeSwitch != 1) {
            runCatching {
                main.runAsync { notifyFallback(onResult) }
            }.onFailure { error ->
                Logger2.log(
                    LogLevel2.ERROR,
                    "CDHomeGridIconCMS",
                    "[skin] 本地 v0 结果调度失败 type=${error.javaClass.simpleName}"
                )
            }
            return
        }
        var shouldLoadInitial = false
        var shouldDeliverLocalNow = false
        var localGeneration = 0L
        var startGeneration = 0L
        // Decide under the lock and act after it, so no runner call happens while it is held.
        synchronized(lock) {
            pendingCallbacks.add(
                PendingCallback(
                    onLocalUnavailable = onLocalUnavailable,
                    onResult = onResult
                )
            )
            // The first request starts the round and bumps generation; later ones just wait in the
            // queue for its flush.
            if (!scheduled) {
                scheduled = true
                localDispatched = false
                callbacksScheduled = false
                generation += 1
                startGeneration = generation
                shouldLoadInitial = true
            } else if (callbacksScheduled && !localDispatched && onLocalUnavailable != null) {
                // This caller joined after the local callbacks went out but before the result
                // flush, so it would otherwise miss its local notice; post it on its own.
                shouldDeliverLocalNow = true
                localGeneration = generation
            }
        }
        if (shouldDeliverLocalNow) {
            dispatchLocalCallbacks(localGeneration, listOfNotNull(onLocalUnavailable))
            return
        }
        // A round is already loading, and its flush will serve this caller.
        if (!shouldLoadInitial) {
            return
        }
        runCatching {
            main.runAsync { runInitialLoad(startGeneration) }
        }.onFailure { error ->
            Logger2.log(
                LogLevel2.ERROR,
                "CDHomeGridIconCMS",
                "[initial] 主线程任务调度失败 type=${error.javaClass.simpleName}"
            )
            // The load could not be posted: end the round with a null snapshot so queued callers
            // are still answered.
            finishLoad(
                generation = startGeneration,
                snapshot = null,
                config = null
            )
        }
    }

    /**
     * Every branch, including a thrown error, ends in finishLoad for the same generation.
     */
    private fun runInitialLoad(generation: Long) {
        try {
            val config = source.load()
            // Re-read because the theme may have been switched off since requestIcons checked it;
            // callers then get the themeSwitch 0 snapshot.
            if (config == null || config.themeSwitch != 1) {
                finishLoad(
                    generation = generation,
                    snapshot = emptyResult(),
                    config = null
                )
                return
            }
            CDHomeGridIconCMSModel.refreshIfMatches(
                cacheKey(config)
            )
            // The predicate lets the loader keep checking that config is still the store's current
            // one while it works.
            when (val loadResult = loader.loadWithFallback(config) {
                isConfigCurrent(config)
            }) {
                is CDHomeGridIconLoadResult.Loaded -> {
                    finishLoad(
                        generation = generation,
                        snapshot = buildResult(
                            config = config,
                            icons = loadResult.icons
                        ),
                        config = config
                    )
                }
                is CDHomeGridIconLoadResult.Updated -> {
                    // The prepared version is loaded in the background on the io runner while this
                    // round's icons are delivered now.
                    scheduleRecovery(loadResult.prepared)
                    finishLoad(
                        generation = generation,
                        snapshot = buildResult(
                            config = config,
                            icons = loadResult.icons
                        ),
                        config = config
                    )
                }
                is CDHomeGridIconLoadResult.Failed -> {
                    // This must run before finishLoad so the local callbacks are queued ahead of
                    // the result flush for this generation.
                    scheduleLocalCallbacks(generation)
                    scheduleRecovery(loadResult.prepared)
                    // Failed still reports themeSwitch 1 with no icons, whereas Unavailable
                    // reports themeSwitch 0.
                    finishLoad(
                        generation = generation,
                        snapshot = buildResult(
                            config = config,
                            icons = emptyList()
                        ),
                        config = config
                    )
                }
                CDHomeGridIconLoadResult.Unavailable -> {
                    val generationKey = cacheKey(config)
                    // Records an enabled but empty snapshot in the model under this config's key,
                    // then answers callers with the disabled result.
                    CDHomeGridIconCMSModel.updateSnapshot(
                        jgState = 1,
                        snapshot = CDHomeGridIconSnapshot(
                            themeSwitch = 1,
                            icons = emptyList()
                        ),
                        generationKey = generationKey,
                        allowSameSourceLocalDowngrade = false
                    )
                    finishLoad(
                        generation = generation,
                        snapshot = emptyResult(),
                        config = null
                    )
                }
            }
        } catch (error: Throwable) {
            Logger2.log(
                LogLevel2.ERROR,
                "CDHomeGridIconCMS",
                "[initial] 加载流程异常 type=${error.javaClass.simpleName}"
            )
            // Any thrown error ends the round with a null snapshot.
            finishLoad(generation, null, null)
        }
    }

    /**
     * Runs on the io runner and never touches the queue or round state. Stopping paths release the
     * config for retry; the async loads release it without retry from their result callback.
     */
    private fun prefetchCms(config: CDHomeGridIconConfig) {
        try {
            when (val result = loader.load(config) { isConfigCurrent(config) }) {
                is CDHomeGridIconLoadResult.Loaded -> {
                    prefetchTracker.markDone(config, shouldRetry = false)
                }
                is CDHomeGridIconLoadResult.Updated -> {
                    val prepared = result.prepared
                    // The store has already moved past this prepared version, so skip it and flag
                    // for retry.
                    if (checkVersionCurrent(prepared).not()) {
                        prefetchTracker.markDone(config, shouldRetry = true)
                        return
                    }
                    loader.loadAsync(
                        prepared = prepared,
                        shouldActivate = { checkVersionCurrent(prepared) },
                        onResult = { icons -> markPrefetchDone(config, icons) }
                    )
                }
                is CDHomeGridIconLoadResult.Failed -> {
                    val prepared = result.prepared
                    if (checkVersionCurrent(prepared).not()) {
                        prefetchTracker.markDone(config, shouldRetry = true)
                        return
                    }
                    loader.loadAsync(
                        prepared = prepared,
                        shouldActivate = { checkVersionCurrent(prepared) },
                        onResult = { icons -> markPrefetchDone(config, icons) }
                    )
                }
                CDHomeGridIconLoadResult.Unavailable -> {
                    prefetchTracker.markDone(config, shouldRetry = true)
                }
            }
        } catch (error: Throwable) {
            prefetchTracker.markDone(config, shouldRetry = true)
            Logger2.log(
                LogLevel2.ERROR,
                "CDHomeGridIconCMS",
                "[prefetch] CMS 版本后台准备异常 type=${error.javaClass.simpleName}"
            )
        }
    }

    private fun markPrefetchDone(
        config: CDHomeGridIconConfig,
        icons: List<*>?
    ) {
        prefetchTracker.markDone(config, shouldRetry = false)
    }

    /**
     * Posts the result flush at most once per round: stale generations, ended rounds and repeat
     * calls return early.
     */
    private fun finishLoad(
        generation: Long,
        snapshot: CDHomeGridIconSnapshot?,
        config: CDHomeGridIconConfig?
    ) {
        synchronized(lock) {
            if (!scheduled || this.generation != generation || localDispatched) {
                return
            }
            localDispatched = true
        }
        runCatching {
            main.runAsync { flushPendingCallbacks(snapshot, config, generation) }
        }.onFailure {
            // Posting the flush failed: drain the queue and end the round here instead, then try
            // once more to post the delivery.
            val callbacks = synchronized(lock) {
                if (!scheduled || this.generation != generation) {
                    emptyList()
                } else {
                    val copied = pendingCallbacks.toList()
                    pendingCallbacks.clear()
                    scheduled = false
                    localDispatched = false
                    callbacksScheduled = false
                    copied
                }
            }
            runCatching {
                main.runAsync {
                    deliverCallbacks(snapshot, config, callbacks)
                }
            }
        }
    }

    /**
     * Runs on the main runner and drops a flush whose round already ended. Resetting the flags
     * lets the next requestIcons start a fresh round, so late callers never join this delivery.
     */
    private fun flushPendingCallbacks(
        snapshot: CDHomeGridIconSnapshot?,
        config: CDHomeGridIconConfig?,
        generation: Long
    ) {
        val callbacks = synchronized(lock) {
            if (!scheduled || this.generation != generation) {
                return
            }
            val copied = pendingCallbacks.toList()
            pendingCallbacks.clear()
            scheduled = false
            localDispatched = false
            callbacksScheduled = false
            copied
        }
        deliverCallbacks(snapshot, config, callbacks)
    }

    /**
     * Collects each queued onLocalUnavailable at most once per round; callers joining later are
     * handled in requestIcons.
     */
    private fun scheduleLocalCallbacks(generation: Long) {
        val callbacks = synchronized(lock) {
            if (!scheduled || this.generation != generation || callbacksScheduled) {
                return
            }
            callbacksScheduled = true
            pendingCallbacks.mapNotNull { it.onLocalUnavailable }
        }
        dispatchLocalCallbacks(generation, callbacks)
    }

    private fun dispatchLocalCallbacks(
        generation: Long,
        callbacks: List<() -> Unit>
    ) {
        if (callbacks.isEmpty()) {
            return
        }
        runCatching {
            main.runAsync { runLocalCallbacks(callbacks, generation) }
        }.onFailure { error ->
            Logger2.log(
                LogLevel2.ERROR,
                "CDHomeGridIconCMS",
                "[initial] 本地状态回调调度失败 type=${error.javaClass.simpleName}"
            )
        }
    }

    /**
     * If this round's flush has already run, scheduled is false or generation has moved on, and
     * these callbacks are dropped.
     */
    private fun runLocalCallbacks(callbacks: List<() -> Unit>, generation: Long) {
        val shouldRun = synchronized(lock) {
            scheduled && this.generation == generation
        }
        if (!shouldRun) {
            return
        }
        callbacks.forEach { callback ->
            runCatching {
                callback()
            }
        }
    }

    private fun deliverCallbacks(
        snapshot: CDHomeGridIconSnapshot?,
        config: CDHomeGridIconConfig?,
        callbacks: List<PendingCallback>
    ) {
        // A snapshot is replaced by the disabled result if the store's config no longer matches;
        // e.g. built for key A, store now at B, callers get themeSwitch 0 with no icons. A null
        // config passes the snapshot through as is, null included.
        val resolvedSnapshot = if (config != null && isConfigCurrent(config).not()) {
            emptyResult()
        } else {
            snapshot
        }
        callbacks.forEach { pending ->
            runCatching {
                pending.onResult(resolvedSnapshot)
            }
        }
    }

    private fun scheduleRecovery(prepared: PreparedConfig) {
        runCatching {
            io.runAsync { recoverCmsVersion(prepared) }
        }.onFailure { error ->
            Logger2.log(
                LogLevel2.ERROR,
                "CDHomeGridIconCMS",
                "[recovery] 后台版本调度失败 type=${error.javaClass.simpleName}"
            )
        }
    }

    /**
     * Skips a version the store has already moved past, and checks again before activation.
     */
    private fun recoverCmsVersion(prepared: PreparedConfig) {
        if (checkVersionCurrent(prepared).not()) {
            return
        }
        loader.loadAsync(
            prepared = prepared,
            shouldActivate = { checkVersionCurrent(prepared) },
            onResult = { icons -> GridIconIgnoreListCallback().invoke(icons) }
        )
    }

    /**
     * True only when the store loads without error, its theme is on, and its key equals the
     * prepared stateGenerationKey.
     */
    private fun checkVersionCurrent(prepared: PreparedConfig): Boolean {
        return runCatching {
            source.load()
        }.getOrNull()?.let { current ->
            current.themeSwitch == 1 &&
                cacheKey(current) == prepared.stateGenerationKey
        } ?: false
    }

    /**
     * True only when the store loads without error, its theme is on, and its key equals that of
     * config.
     */
    private fun isConfigCurrent(config: CDHomeGridIconConfig): Boolean {
        return runCatching {
            source.load()
        }.getOrNull()?.let { current ->
            current.themeSwitch == 1 &&
                cacheKey(current) ==
                cacheKey(config)
        } ?: false
    }

    /**
     * The disabled result: themeSwitch 0 and no icons.
     */
    private fun emptyResult(): CDHomeGridIconSnapshot {
        return CDHomeGridIconSnapshot(
            themeSwitch = 0,
            icons = emptyList()
        )
    }

    private fun buildResult(
        config: CDHomeGridIconConfig,
        icons: List<CDHomeGridIcon>
    ): CDHomeGridIconSnapshot {
        // Copied, then wrapped, so later changes to the loader's list cannot alter a delivered
        // snapshot; generationKey records which config the icons came from.
        return CDHomeGridIconSnapshot(
            themeSwitch = 1,
            icons = Collections.unmodifiableList(ArrayList(icons)),
            generationKey = cacheKey(config)
        )
    }

    private fun notifyFallback(
        callback: (CDHomeGridIconSnapshot?) -> Unit
    ) {
        callback(emptyResult())
    }

    /**
     * One queued caller; a null onLocalUnavailable is skipped when local callbacks are collected.
     */
    private data class PendingCallback(
        val onLocalUnavailable: (() -> Unit)?,
        val onResult: (CDHomeGridIconSnapshot?) -> Unit
    )
}
