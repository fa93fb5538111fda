package com.alrivik.filepicker

import android.content.Context
import com.bririlin.browser.R
import com.alrivik.filepicker.model.FileData
import com.alrivik.filepicker.model.SampleCallbackRegistry
import com.alrivik.startup.impl.ChatFilePicker
import com.alrivik.ui.toast.ToastManager
import appcontext.AppContextHolder
import host.HostServicesRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import upload.UploadItemConverter
import java.io.File

/**
 * Holds the picker's context, business mode and config. Camera capture results are reported
 * through the ErrorHandler callbacks.
 */
class AlbumContext(
    context: Context,
    bizMode: String,
    config: FilePickerConfig
) : ErrorHandler() {

    private val context: Context
    private val bizMode: String
    private val config: FilePickerConfig
    private var album: SampleCallbackRegistry? = null

    init {
        this.context = context
        this.bizMode = bizMode
        this.config = config
    }

    fun getContext(): Context {
        return context
    }

    fun getBizMode(): String {
        return bizMode
    }

    fun getConfig(): FilePickerConfig {
        return config
    }

    fun getAlbum(): SampleCallbackRegistry? {
        return album
    }

    fun setAlbum(album: SampleCallbackRegistry?) {
        this.album = album
    }

    /**
     * Always null here, so takePhoto passes "local_album_camera". An empty scene would fall back
     * the same way.
     */
    fun getScene(): String? {
        return null
    }

    fun takePhoto() {
        // The picker call runs on IO. The image, cancel, denied and failure callbacks are switched
        // to Main before they run.
        CoroutineScope(Dispatchers.IO).launch {
            // The second argument is true only when bizMode is "chat".
            val pickFiles = (HostServicesRegistry.getInstance().getTakePhotoService() as ChatFilePicker).pickFiles(
                config.maxCount, "chat" == bizMode, getScene()?.takeIf { it.isNotEmpty() } ?: "local_album_camera", 0, mutableMapOf<String, String>().apply { set("key_tab_type", "ai_vqa") }
            )
            val code = pickFiles.code
            if (code == 0) {
                // This branch gets the raw picker data without the existence checks below, and it
                // is called on the IO coroutine, not Main.
                if (pickFiles.aiToolScene) {
                    onAiToolSceneCaptured(pickFiles.data, pickFiles.sendText, pickFiles.extraInfo, pickFiles)
                } else {
                    val list = ArrayList<FileData>()
                    for (item in pickFiles.data) {
                        // Paths that no longer exist are dropped. If none remain, no callback
                        // fires at all.
                        val file = File(item.path)
                        if (file.exists()) {
                            // A file named "x.temp" is shown as "x.temp.jpg", while fullPath keeps
                            // the real name.
                            val fileData = FileData().apply {
                                fullPath = file.absolutePath
                                // captured files may still carry a ".temp" suffix
                                displayName = if (file.name.endsWith(".temp")) {
                                    "${file.name}.jpg"
                                } else {
                                    file.name
                                }
                                size = file.length()
                                isSelected = true
                                isSelectable = true
                                dataSource = "shoot"
                                type = "image"
                            }
                            list.add(fileData)
                        }
                    }
                    if (list.isNotEmpty()) {
                        UploadItemConverter.convert(list, "half_album").also {
                            withContext(Dispatchers.Main) {
                                onImagesCaptured(it)
                            }
                        }
                    }
                }
            } else if (code == -1) {
                // Code -1 is a cancel, so no toast is shown.
                withContext(Dispatchers.Main) {
                    onCaptureCancelled()
                }
            } else if (code == -2) {
                // camera permission denied
                withContext(Dispatchers.Main) {
                    ToastManager.getInstance().showToast(R.string.capture_fail_by_permission_deny, 0)
                    onPermissionDenied()
                }
            } else {
                // Any code other than 0, -1 or -2 counts as a failure.
                withContext(Dispatchers.Main) {
                    ToastManager.getInstance().showToast(R.string.capture_fail, 0)
                    onCaptureFailed()
                }
            }
        }
    }

    companion object {
        fun createDefault(): AlbumContext {
            return AlbumContext(
                AppContextHolder.getApplicationContext(),
                "image_picker",
                FilePickerConfig()
            )
        }

        fun createForAiSearch(context: Context, config: FilePickerConfig): AlbumContext {
            return AlbumContext(
                context,
                "aisearch",
                config
            )
        }
    }
}
