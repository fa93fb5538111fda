/*
 * Keeps one draft's current data and its commit history in memory and sends every read and write
 * of draft files through a DraftFileManager, with all work done under one ReentrantLock. Each
 * public operation takes the lock, does its file work, and returns the outcome in Result2, turning
 * any thrown error into a failure. commit adds a history entry whose parent is nowCommit, revertTo
 * moves nowCommit back, and resolveImageRef walks the layers from the top to find an image that is
 * already stored. The companion object builds a new session: it creates the directories, saves and
 * checks out a first commit, writes the history, and only then constructs the session.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle

import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftCanvasConfig
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.mapImageLayerKeyCache

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import codec.JsonCodec

import app.filesystem.UriFactory
import filesystem.PathBuilder

import platform.StoragePaths
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator

import result.Result2

import storage.DraftFileManager

import history.DraftHistoryData
import history.DraftHistoryEntry
import history.DraftIds

/**
 * 编辑会话对象。
 */
class DraftSession(
    draftData: DraftData,
    draftHistoryData: DraftHistoryData,
    draftFileManager: DraftFileManager,
    lock: ReentrantLock
) {
    /**
     * Each path getter runs once during construction and its value is discarded, so an exception
     * from any getter is thrown by the constructor.
     */
    init {
        // 预先访问文件管理器的各个路径。
        draftFileManager.draftRootDir
        draftFileManager.commitDir
        draftFileManager.cacheDir
        draftFileManager.layerDir
        draftFileManager.metaDir
        draftFileManager.historyFile
        draftFileManager.templateDir
        draftFileManager.imageDir
        draftFileManager.tempDir
    }

    /**
     * Replaced only by revertTo and updateDraftData. commit reads it but never changes it.
     */
    private var draftData: DraftData = draftData
    /**
     * Replaced only by commit and revertTo, each time with a copy made from the previous value.
     */
    private var draftHistory: DraftHistoryData = draftHistoryData
    /**
     * Because the lock is reentrant, nested calls can take it again while it is already held:
     * revertTo calls loadDraftByCommit, resolveImageRef calls readImageMeta, and
     * resolveCurrentImageRef calls both.
     */
    private val lock: ReentrantLock = lock
    private val fileManager: DraftFileManager = draftFileManager

    /**
     * Starts with one entry mapping the starting nowCommit to the constructor's data. Entries are
     * never removed or replaced, and updateDraftData does not touch this map, so a cached entry
     * keeps whatever data it was first seeded or loaded with.
     */
    private val draftCache: MutableMap<String, DraftData> =
        mutableMapOf(draftHistoryData.nowCommit to draftData)

    /** 获取当前草稿数据。 */
    fun getCurrentDraftData(): DraftData {
        // Reads the field without taking the lock.
        return draftData
    }

    /** 获取当前草稿历史数据。 */
    fun getDraftHistoryValue(): DraftHistoryData {
        return draftHistory
    }

    /** 返回当前实例关联的锁对象。 */
    fun getLockValue(): ReentrantLock {
        // A caller holding this lock can make several session calls as one critical section, since
        // the lock is reentrant and each method takes it again.
        return lock
    }

    /**
     * 返回图片 key 对应的草稿目录内文件路径。
     *
     * @param key 要查询或处理的标识 key。
     * @return 方法返回的字符串处理结果。
     */
    fun getFilePath(key: String): String {
        // Only builds the path under imageDir. It does not check that the file exists.
        return PathBuilder.resolve(fileManager.imageDir, key).toString()
    }

    /**
     * 解析图片引用，并将结果封装在 `Result2` 中。
     *
     * @param draftData 方法处理所需的业务数据对象。
     * @return 返回图片引用，优先使用最上方的有效缓存图片，未命中则回退到草稿的基础图片 key。
     */
    fun resolveImageRef(draftData: DraftData): Result2<DraftImageRef> {
        return try {
            val ref = lock.withLock {
                val bitmapCache = ArrayList<DraftLayer>()
                val layers = draftData.layers
                // The commit id is used as the meta key. A missing or unreadable meta gives a null
                // imgSize rather than a failure.
                val draftImageSize = readImageMeta(draftData.endCommitId).getOrNull()
                // 1. 倒序遍历图层，找到最上方一个存在有效缓存的图层。
                val layerKeys = layers.mapImageLayerKeyCache(draftData.imgKey)
                val reversedLayers = layers.asReversed().asSequence()
                // The i-th cache key is paired with the i-th layer counted from the top. zip stops
                // at the shorter sequence, so surplus keys or layers are never checked.
                for (imgLayer in layerKeys.asSequence().zip(reversedLayers)) {
                    // 如果当前 key 缓存的图片有效，直接返回当前key。
                    if (fileManager.hasImage(imgLayer.first)) {
                        // 2. 已经找到数据直接返回。
                        return@withLock DraftImageRef(
                            endCommitId = draftData.endCommitId,
                            imgKey = imgLayer.first,
                            imgPath = getFilePath(imgLayer.first),
                            imageLayers = bitmapCache,
                            imgSize = draftImageSize,
                            stateKey = layerKeys.first()
                        )
                    }
                    // Layers whose key has no stored image are collected from the top down. For
                    // three layers where only the second key has an image, the result is imgKey
                    // equal to the second key and imageLayers holding just the top layer.
                    bitmapCache.add(imgLayer.second)
                }
                // 3. 遍历完仍然未找到缓存图片，回退到草稿的基础图片 key。
                DraftImageRef(
                    endCommitId = draftData.endCommitId,
                    imgKey = draftData.imgKey,
                    imgPath = getFilePath(draftData.imgKey),
                    imageLayers = bitmapCache,
                    imgSize = draftImageSize,
                    stateKey = layerKeys.firstOrNull() ?: draftData.imgKey
                )
            }
            Result2.success(ref)
        } catch (e: Throwable) {
            Result2.failure(e)
        }
    }

    /**
     * 判断 key 对应的图片是否在文件系统中存在。
     *
     * @param key 要查询或处理的标识 key。
     * @return 判断是否存在，并将结果封装在 `Result2` 中。
     */
    fun hasKey(key: String): Result2<Boolean> {
        return try {
            val exists = lock.withLock {
                fileManager.hasImage(key)
            }
            Result2.success(exists)
        } catch (e: Throwable) {
            Result2.failure(e)
        }
    }

    /**
     * 提交当前草稿数据，并追加一条历史记录。
     *
     * @param submitInfo 提交附带的信息，可为空。
     * @return 返回提交后的提交 id，并将结果封装在 `Result2` 中。
     */
    fun commit(submitInfo: Map<String, String>?): Result2<String> {
        return try {
            val commitId = lock.withLock {
                val newData = draftData
                val oldHistory = draftHistory
                // The commit is saved before the history is written. If writeHistory throws, the
                // saved commit stays on disk while the in-memory history is left unchanged.
                val newCommit = fileManager.saveCommit(newData)
                // The parent is the current nowCommit, so a commit made after revertTo branches
                // from the reverted commit while the chain keeps all earlier entries. The
                // timestamp is the draft's draftVersion, not the current time.
                val newOper = DraftHistoryEntry(
                    id = newCommit,
                    parentId = oldHistory.nowCommit,
                    timestamp = newData.draftVersion,
                    transaction = submitInfo
                )
                // Only nowCommit and the chain change; committed keeps its value. The new history
                // is written to the history file before it is assigned in memory.
                val newHistory = oldHistory.copy(
                    nowCommit = newCommit,
                    historyChain = oldHistory.historyChain + newOper
                )
                fileManager.writeHistory(newHistory)
                draftHistory = newHistory
                newCommit
            }
            Result2.success(commitId)
        } catch (e: Throwable) {
            Result2.failure(e)
        }
    }

    /**
     * 根据提交id 加载草稿。
     *
     * @param commitId 要加载的提交 id。
     * @return 返回草稿数据，并将结果封装在 `Result2` 中。
     */
    fun loadDraftByCommit(commitId: String): Result2<DraftData> {
        return try {
            val loaded = lock.withLock {
                // The map is not thread-safe, so it is only used under the lock. If loadCommit
                // throws, nothing is stored and the next call tries to load again.
                draftCache.getOrPut(commitId) {
                    fileManager.loadCommit(commitId)
                }
            }
            Result2.success(loaded)
        } catch (e: Throwable) {
            Result2.failure(e)
        }
    }

    /**
     * 回退到指定提交。
     *
     * @param commitId 要回退到的提交 id。
     */
    fun revertTo(commitId: String): Result2<Unit> {
        return try {
            lock.withLock {
                // The checkout runs before the load. If loading then fails, the files are already
                // checked out while the in-memory data and history keep their old values.
                fileManager.checkout(commitId)
                val revertData = loadDraftByCommit(commitId).getOrThrow()
                this.draftData = revertData
                // Only nowCommit changes. The chain is not trimmed, committed is kept, and the
                // history file is not rewritten here.
                this.draftHistory = draftHistory.copy(nowCommit = commitId)
            }
            Result2.success(Unit)
        } catch (e: Throwable) {
            Result2.failure(e)
        }
    }

    /**
     * 导入 image。
     *
     * @param key 图片 key。
     * @param srcPath 要导入的图片路径。
     */
    fun importImage(key: String, srcPath: String): Result2<Unit> {
        return try {
            lock.withLock {
                // srcPath is parsed as a URI string, so a plain path must be in a form UriFactory
                // accepts.
                fileManager.importImage(UriFactory.parse(srcPath), key)
            }
            Result2.success(Unit)
        } catch (e: Throwable) {
            Result2.failure(e)
        }
    }

    /**
     * 导入 image bytes。
     *
     * @param key 图片 key。
     * @param imageBytes 要导入的图片字节数据。
     */
    fun importImageBytes(key: String, imageBytes: ByteArray): Result2<Unit> {
        return try {
            lock.withLock {
                fileManager.importImageBytes(imageBytes, key)
            }
            Result2.success(Unit)
        } catch (e: Throwable) {
            Result2.failure(e)
        }
    }

    /**
     * 将当前草稿导出为模板。
     *
     * @param dst 模板导出的目标路径。
     * @param keepImageKeys 需要保留的图片 key。
     * @return 导出的模板，并将结果封装在 `Result2` 中。
     */
    fun exportTemplate(dst: String, keepImageKeys: List<String> = emptyList()): Result2<DraftTemplate> {
        return try {
            val template = lock.withLock {
                val dstUri = UriFactory.parse(dst)
                val currentData = draftData
                // By default no image keys are kept. The returned template pairs the target URI
                // with the draft data that was current when the export ran.
                fileManager.exportTemplate(dstUri, currentData, keepImageKeys)
                DraftTemplate(dstUri, currentData)
            }
            Result2.success(template)
        } catch (e: Throwable) {
            Result2.failure(e)
        }
    }

    /**
     * 将模板应用到当前草稿。
     *
     * @param template 要应用的模板。
     */
    fun applyTemplate(template: DraftTemplate): Result2<Unit> {
        return try {
            lock.withLock {
                // Only the files are changed. The in-memory draftData, history and cache are not
                // reloaded afterwards.
                fileManager.applyTemplate(template.path)
            }
            Result2.success(Unit)
        } catch (e: Throwable) {
            Result2.failure(e)
        }
    }

    /**
     * 读取图片 key 对应的图片信息。
     *
     * @param key 图片 key。
     * @return 图片信息，并将结果封装在 `Result2` 中。
     */
    fun readImageMeta(key: String): Result2<DraftImageSize> {
        return try {
            val imageSize = lock.withLock {
                val json = JsonCodec.json()
                val metaJson = fileManager.readImageMeta(key)
                // A missing meta file or JSON that does not decode both end up as a failure
                // result.
                json.decodeFromString(DraftImageSize.serializer(), metaJson)
            }
            Result2.success(imageSize)
        } catch (e: Throwable) {
            Result2.failure(e)
        }
    }

    /**
     * 保存草稿数据并设为当前草稿数据。
     *
     * @param draftData 要保存的草稿数据。
     */
    fun updateDraftData(draftData: DraftData): Result2<Unit> {
        return try {
            lock.withLock {
                // The data is written before it is assigned, so a failed write leaves the old data
                // in memory. No commit or history entry is created.
                fileManager.writeDraft(draftData)
                this.draftData = draftData
            }
            Result2.success(Unit)
        } catch (e: Throwable) {
            Result2.failure(e)
        }
    }

    /**
     * The image of the committed draft state (see [resolveCurrentImageRef]), read on each access;
     * null when it cannot be resolved.
     */
    val currentImageRef: CurrentImageRef = CurrentImageRef { resolveCurrentImageRef().getOrNull() }

    /** Reads the image of the draft's current state. */
    class CurrentImageRef(private val read: () -> DraftImageRef?) {
        /**
         * value and current() both call read, so no result is kept between calls and each access
         * takes the lock and does file I/O.
         */
        val value: DraftImageRef? get() = read()

        fun current(): DraftImageRef? = read()
    }

    /**
     * 解析历史记录中 committed 提交对应草稿的图片引用。
     */
    fun resolveCurrentImageRef(): Result2<DraftImageRef> {
        return try {
            val ref = lock.withLock {
                // Uses committed rather than nowCommit. commit and revertTo never change
                // committed, so within this class it keeps the value the session was constructed
                // with.
                resolveImageRef(loadDraftByCommit(draftHistory.committed).getOrThrow()).getOrThrow()
            }
            Result2.success(ref)
        } catch (e: Throwable) {
            Result2.failure(e)
        }
    }

    /**
     * 写入图片 key 对应的图片信息；传入 null 时删除该信息。
     *
     * @param key 图片 key。
     * @param imageSize 图片信息，写入前会更新为当前时间。
     */
    fun updateImageMeta(key: String, imageSize: DraftImageSize?): Result2<Unit> {
        return try {
            lock.withLock {
                if (imageSize == null) {
                    fileManager.deleteImageMeta(key)
                } else {
                    // The update time is set on a copy, so the caller's object keeps its own
                    // updateTime. Passing null deletes the meta instead of writing it.
                    val now = Clock2.getInstance().now().toString()
                    fileManager.writeImageMeta(
                        key,
                        JsonCodec.json()
                            .encodeToString(DraftImageSize.serializer(), imageSize.copy(updateTime = now))
                    )
                }
            }
            Result2.success(Unit)
        } catch (e: Throwable) {
            Result2.failure(e)
        }
    }

    /**
     * `DraftSession` 的创建入口。
     */
    companion object DraftSessionFactory {

        /**
         * 编辑草稿目录路径。
         */
        private val editorDraftDirValue: String =
            PathBuilder.join(StoragePaths.appDir("AIStudio"), "EditorDraft")
                .toString()

        /**
         * 创建草稿目录路径。
         */
        private val createDraftDirValue: String =
            PathBuilder.join(StoragePaths.appDir("AIStudio"), "CreateDraft")
                .toString()

        /**
         * 封装草稿会话的创建入口，兼容调用端使用草稿目录及草稿名称初始化会话。
         *
         * @param draftDir 草稿目录，默认为编辑草稿目录。
         * @param draftName 草稿名称。
         * @param canvasConfig 画布配置信息。
         * @return 编辑草稿会话 `DraftSession`，并将结果封装在 `Result2` 中。
         */
        fun create(
            draftName: String,
            canvasConfig: DraftCanvasConfig,
            draftDir: String = editorDraftDirValue,
        ): Result2<DraftSession> {
            // This construction, the clock read and the id generation run outside the try block,
            // so exceptions thrown there propagate instead of becoming a failure result.
            val draftFM = DraftFileManager(
                baseDirUri = UriFactory.parse(draftDir),
                draftName = draftName
            )
            // The same timestamp string is used for draftVersion, createTime and the first history
            // entry.
            val timeVV = Clock2.getInstance().now().toString()
            val chId = AppConfigProxy.getChannelId()
            val id = RequestIdGenerator.newId()
            // This one generated id fills both userId and tk, while a separate id fills rawUesr.
            val tk = RequestIdGenerator.newId()
            // A fresh lock is held for the whole setup and then handed to the session, which keeps
            // using it.
            val lock = ReentrantLock()
            return try {
                val session = lock.withLock {
                    draftFM.initDirs()
                    val draftData = DraftData(
                        rawUesr = id,
                        draftName = draftName,
                        draftId = DraftIds.newDraftId(),
                        draftVersion = timeVV,
                        createTime = timeVV,
                        createId = "",
                        appId = chId,
                        provider = "",
                        mediaId = "",
                        canvasConfig = canvasConfig,
                        layers = emptyList(),
                        userId = tk,
                        tk = tk
                    )
                    // The first commit has no parent, and both nowCommit and committed point to
                    // it, so resolveCurrentImageRef resolves this commit until committed changes.
                    val forCommit = draftFM.saveCommit(draftData)
                    val firstOper = DraftHistoryEntry(
                        id = forCommit,
                        parentId = null,
                        timestamp = timeVV,
                        transaction = mapOf("log" to "导入图片")
                    )
                    val draftHistory =
                        DraftHistoryData(
                            nowCommit = forCommit,
                            committed = forCommit,
                            historyChain = listOf(firstOper)
                        )
                    // 写入记录
                    draftFM.checkout(forCommit)
                    // The history is written after the checkout, and the session is constructed
                    // only if both steps succeed.
                    draftFM.writeHistory(draftHistory)
                    DraftSession(draftData, draftHistory, draftFM, lock)
                }
                Result2.success(session)
            } catch (e: Throwable) {
                Result2.failure(e)
            }
        }

        /** 返回创建草稿目录路径。 */
        fun createDraftDir(): String = createDraftDirValue

        /**
         * 根据提供的 draftName 和 canvasConfig 覆盖重建草稿。操作流程：
         * 1. 若 [draftDir] 下已存在名为 [draftName] 的草稿，先删除。
         * 2. 使用 [draftName] 和 [canvasConfig] 创建并初始化草稿。
         * 3. 返回创建好的草稿会话。
         */
        fun recreate(
            draftName: String,
            canvasConfig: DraftCanvasConfig,
            draftDir: String
        ): Result2<DraftSession> {
            // The existence check and the delete run outside any lock and outside a try block, so
            // an exception from deleteDraft propagates. create then builds its own file manager
            // for the same directory and name.
            val draftFM = DraftFileManager(UriFactory.parse(draftDir), draftName)
            if (draftFM.exists()) {
                draftFM.deleteDraft()
            }
            return create(draftName, canvasConfig, draftDir)
        }
    }
}
