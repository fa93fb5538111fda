/*
 * Handles scoped-storage work: it detects scoped storage, asks the user to confirm media deletion,
 * and moves media into a user-chosen document tree, with every result arriving through
 * onActivityResult. The object's pending fields carry one request's state. They are set before a
 * system screen is launched, read when its result comes back, and cleared by resetPending. Code
 * 4130 ends a delete. Code 4134 receives the picked tree and either starts the copy or, when
 * pendingOverwrite is true, first asks for write access. Code 4133 then copies the files and
 * deletes the sources. All other codes go to SafLauncher.
 */
package app.saf

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.webkit.ValueCallback
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.documentfile.provider.DocumentFile
import appcontext.AppContextHolder
import com.ucweb.common.util.thread.ThreadManager
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object SafUtils {

    private const val TAG = "SafUtils"

    interface PickCallback {
        fun onUrisSelected(uris: List<Uri>?)
    }

    /**
     * URIs waiting to be moved into pendingTreeUri, read by the 4134 and 4133 branches.
     */
    private var pendingUris: Collection<Uri>? = null
    /**
     * true means the move goes through a write request and deletes the sources after copying;
     * false or null means copy only.
     */
    private var pendingOverwrite: Boolean? = null
    private var pendingTreeUri: Uri? = null
    /**
     * Receives true only when every pending URI was moved.
     */
    private var treeCallback: ValueCallback<Boolean>? = null
    private var deleteCallback: ValueCallback<Boolean>? = null
    /**
     * Cached after the first isScopedStorage call, since neither input changes while the process
     * runs.
     */
    private var scopedStorage: Boolean? = null

    /**
     * 判定当前环境是否为分区存储
     */
    @JvmStatic
    fun isScopedStorage(): Boolean {
        if (scopedStorage == null) {
            // Scoped only from API 30 on, and only when the app is not running with legacy
            // external storage.
            scopedStorage = Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()
        }
        return scopedStorage!!
    }

    /**
     * 分区存储环境删除请求，结果在 onActivityResult 中回调
     */
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.R)
    fun requestDeleteMedia(
        urisToDelete: Collection<Uri>,
        callback: ValueCallback<Boolean>
    ) {
        // Stored before launch so the 4130 branch of onActivityResult can report the user's
        // choice.
        deleteCallback = callback
        try {
            // If the current context is not an Activity, the cast throws and the catch below
            // reports false.
            val activity = AppContextHolder.getCurrentContext() as Activity
            val pi = MediaStore.createDeleteRequest(
                AppContextHolder.getApplicationContext().contentResolver,
                urisToDelete
            )
            ActivityCompat.startIntentSenderForResult(activity, pi.intentSender, 4130, null, 0, 0, 0, null)
        } catch (e: Exception) {
            callback.onReceiveValue(false)
        }
    }

    /**
     * 分区存储环境转移媒体数据自定义目录，外部需要先进行检查目录可用性操作
     */
    private fun moveMediaFiles(
        urisToMove: Collection<Uri>,
        callback: ValueCallback<Boolean>?,
        treeUri: Uri,
        deleteSource: Boolean?,
    ) {
        // Counts URIs whose copy and optional delete both finished; a failure is logged and the
        // loop goes on. With 3 URIs and 1 failure the count is 2, so false is reported although
        // two were moved.
        var successCount = 0
        urisToMove.forEach {
            try {
                copyToDocumentTree(it, treeUri)
                // Runs only after copyToDocumentTree returned, since any copy failure throws
                // first.
                if (deleteSource == true) {
                    AppContextHolder.getApplicationContext().contentResolver.delete(it, null)
                }
                successCount++
            } catch (e: Exception) {
                Log.e(TAG, "handleMoveMediaFilesResult: ", e)
            }
        }
        // An empty collection gives 0 == 0 and reports true.
        callback?.onReceiveValue(successCount == urisToMove.size)
    }

    /**
     * 分区存储环境下拷贝文件到其他目录
     */
    private fun copyToDocumentTree(sourceUri: Uri, treeUri: Uri) {
        val resolver = AppContextHolder.getContentResolver()
        // The source MIME type becomes the new file's type; a null type makes the !! below throw,
        // which moveMediaFiles counts as a failure.
        val ctr = resolver.getType(sourceUri)
        val directory = DocumentFile.fromTreeUri(AppContextHolder.getApplicationContext(), treeUri)
        // Reads DISPLAY_NAME from the first row; a null cursor, no rows or a null name all fall
        // back to the URI's last path segment.
        val sourceName = resolver.query(sourceUri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME))
            } else {
                null
            }
        } ?: sourceUri.lastPathSegment
        // A null tree document or a failed create leaves newFile null and leads to the IOException
        // below.
        val newFile = directory?.createFile(ctr!!, sourceName!!)
        if (newFile != null) {
            val outputStream: OutputStream? = resolver.openOutputStream(newFile.uri)
            // If opening the input throws, the already opened output is closed before the
            // exception is passed on.
            val inputStream: InputStream? = try {
                resolver.openInputStream(sourceUri)
            } catch (e: Exception) {
                outputStream?.close()
                throw e
            }
            if (outputStream != null && inputStream != null) {
                // Both streams are closed by use once the copy ends or throws.
                inputStream.use { input ->
                    outputStream.use { output ->
                        input.copyTo(output)
                    }
                }
            } else {
                inputStream?.close()
                outputStream?.close()
                throw IOException("Cannot open streams for $sourceUri")
            }
            inputStream?.close()
            outputStream?.close()
        } else {
            throw IOException("Cannot create target file for $sourceUri")
        }
    }

    /**
     * 分区存储状态下，统一处理申请权限返回
     */
    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The SafUtils branches use APIs from Android 11 (R) on, so on older versions only the
        // picker results for SafLauncher are passed on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Before Android 11 the SafUtils codes are dropped without invoking any callback; only
            // the other codes are forwarded.
            when (requestCode) {
                4130, 4133, 4134, 4135 -> {}
                else -> SafLauncher.dispatchResult(requestCode, resultCode, data)
            }
            return
        }
        when (requestCode) {
            4130 -> {
                // RESULT_OK means the user confirmed the deletion in the system dialog.
                deleteCallback?.onReceiveValue(resultCode == Activity.RESULT_OK)
                deleteCallback = null
            }

            // 第一次申请，基于系统文件选择器选择到需要的目录，可复用的逻辑
            4134 -> {
                // A missing result or tree URI fails the move and clears all pending state.
                if (resultCode == Activity.RESULT_OK && data != null && data.data != null) {
                    // With no pending URIs or callback the picked tree is ignored.
                    if (pendingUris != null && treeCallback != null) {
                        pendingTreeUri = data.data
                        val context = AppContextHolder.getCurrentContext()
                        if (context !is Activity) {
                            treeCallback?.onReceiveValue(false)
                            return
                        }
                        // 没选目录的情况
                        if (pendingTreeUri == null) {
                            treeCallback = treeCallback
                            pendingUris = pendingUris
                            pendingOverwrite = pendingOverwrite
                            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                            runCatching { context.startActivityForResult(intent, 4134) }.onFailure { e ->
                                Log.e(TAG, "openDocumentTree: ", e)
                            }
                        } else {
                            // 更新目录权限
                            try {
                                // A persistable grant keeps the tree writable beyond this result;
                                // a SecurityException fails the move and clears state.
                                context.contentResolver.takePersistableUriPermission(
                                    pendingTreeUri!!,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                )
                            } catch (e: SecurityException) {
                                Log.e(TAG, "checkDocumentTreeHasPermission: ", e)
                                treeCallback?.onReceiveValue(false)
                                resetPending()
                                return
                            }
                            // pendingOverwrite is false or null here, so moveMediaFiles copies
                            // without deleting the sources.
                            if (pendingOverwrite != true) {
                                // The fields are copied into locals because resetPending clears
                                // them before the queued move runs.
                                val uris = pendingUris!!
                                val callback = treeCallback
                                val treeUri = pendingTreeUri!!
                                val deleteSource = pendingOverwrite
                                ThreadManager.execute {
                                    moveMediaFiles(
                                        uris, callback,
                                        treeUri, deleteSource
                                    )
                                }
                                resetPending()
                            } else {
                                try {
                                    treeCallback = treeCallback
                                    pendingUris = pendingUris
                                    pendingTreeUri = pendingTreeUri
                                    pendingOverwrite = true
                                    // Asks the user for write access to the source URIs. The 4133
                                    // branch then copies them and deletes the sources, because
                                    // pendingOverwrite stays true.
                                    val pi = MediaStore.createWriteRequest(
                                        AppContextHolder.getApplicationContext().contentResolver,
                                        pendingUris!!
                                    )
                                    ActivityCompat.startIntentSenderForResult(
                                        context, pi.intentSender, 4133, null,
                                        0, 0, 0, null
                                    )
                                } catch (e: Exception) {
                                    treeCallback?.onReceiveValue(false)
                                }
                            }
                        }
                    }
                } else {
                    treeCallback?.onReceiveValue(false)
                    resetPending()
                }
            }

            // 系统提供的写权限申请回调，和系统文件选择器选择的目录无关
            4133 -> {
                // Moves only with a confirmed grant and both the saved URIs and tree still
                // present.
                if (resultCode == Activity.RESULT_OK && pendingUris != null && pendingTreeUri != null) {
                    val uris = pendingUris!!
                    val callback = treeCallback
                    val treeUri = pendingTreeUri!!
                    val deleteSource = pendingOverwrite
                    ThreadManager.execute {
                        moveMediaFiles(
                            uris,
                            callback,
                            treeUri,
                            deleteSource
                        )
                    }
                } else {
                    treeCallback?.onReceiveValue(false)
                }
                // Safe to clear here because the move already holds its own copies of the values.
                resetPending()
            }

            4135 -> {
                // Only a refusal is handled: it fails the move and clears the pending state.
                if (resultCode != Activity.RESULT_OK) {
                    treeCallback?.onReceiveValue(false)
                    resetPending()
                }
            }

            else -> {
                // Covers the picker codes 4131 and 4132 and any other code, which SafLauncher
                // ignores if no callback is registered.
                SafLauncher.dispatchResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Also clears deleteCallback, so ending a move drops any delete callback still waiting.
     */
    private fun resetPending() {
        pendingOverwrite = null
        pendingTreeUri = null
        treeCallback = null
        pendingUris = null
        deleteCallback = null
    }
}
