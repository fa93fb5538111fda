package com.alrivik.filepicker

import android.content.Context
import com.bririlin.browser.R
import album.AlbumItem
import android.view.View
import com.alrivik.filepicker.floatalbum.FloatAlbumContainer
import com.alrivik.filepicker.model.FileData
import com.alrivik.filepicker.model.FileFolder
import com.alrivik.filepicker.model.ImageSearchSampleConfig
import com.alrivik.filepicker.model.SampleCallbackRegistry
import com.alrivik.startup.impl.ChatFilePicker
import com.alrivik.ui.toast.ToastManager
import appcontext.AppContextHolder
import host.HostServicesRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pickerutil.UploadItemConverter
import java.io.File

/**
 * Holds the picker's context, business mode and config, and passes what the picker's parts do on
 * to the picker's listeners (see ErrorHandler): the album bar's entries, the sample chosen, the
 * picked items. Camera capture results are reported through the ErrorHandler callbacks.
 */
class AlbumContext(
    val context: Context,
    val bizMode: String,
    val config: FilePickerConfig
) : ErrorHandler() {

    private var sampleRegistry: SampleCallbackRegistry? = null

    /** Hands out the picker's sample image; null until set. */
    val album: SampleCallbackRegistry?
        get() = sampleRegistry

    fun setAlbum(album: SampleCallbackRegistry?) {
        this.sampleRegistry = album
    }

    /** The camera entry: listeners open the camera. */
    fun openCamera(view: View) {
        forEachListener { it.onCameraClick(view) }
    }

    /** The empty album's "take a photo" entry: the same as the camera entry. */
    fun openPhotoCapture(view: View) {
        openCamera(view)
    }

    /** The local album entry. */
    fun openAlbum(view: View) {
        forEachListener { it.onLocalAlbumClick(view) }
    }

    /** The local files entry. */
    fun openFile(view: View) {
        forEachListener { it.onFileClick(view) }
    }

    /** The full picker entry. */
    fun pickAlbumItem(view: View) {
        forEachListener { it.onPickerItemClick(view) }
    }

    /** The cloud drive entry. */
    fun openCloud(view: View) {
        forEachListener { it.onCloudClick(view) }
    }

    /** The float album's close button: listeners hide the float album. */
    fun close(view: View) {
        forEachListener { it.setVisible(false) }
    }

    /** The float album is up: listeners get it. */
    fun register(floatAlbum: FloatAlbumContainer) {
        forEachListener { it.onFloatAlbumShown(floatAlbum) }
    }

    /** Whether the float album's folder list is open. */
    var isFilterOpened: Boolean = false
        private set

    /** The folder shown in the float album; null until one is chosen from its folder list. */
    var currentFolder: FileFolder? = null
        private set

    /** The sample chosen last; null while none is (or a new one is being chosen). */
    var currentSample: ImageSearchSampleConfig.SampleItem? = null
        private set

    /** The float album's folder list opened (true) or closed (false). */
    fun notifyFilterState(opened: Boolean) {
        isFilterOpened = opened
    }

    /** A folder was chosen in the float album's folder list. */
    fun selectFolder(folder: FileFolder) {
        currentFolder = folder
    }

    /** A sample was chosen in the half (bottom) album. */
    fun selectSample(item: ImageSearchSampleConfig.SampleItem) {
        currentSample = item
        forEachListener { it.onHalfAlbumSampleClick(item) }
    }

    /** A sample was chosen in the album pop-up (float album). */
    fun pickSample(item: ImageSearchSampleConfig.SampleItem) {
        currentSample = item
        forEachListener { it.onAlbumPopSampleClick(item) }
    }

    /** The half album's sample entry was tapped: a new sample is being chosen. */
    fun clearSample() {
        currentSample = null
    }

    /** The float album's sample entry was tapped: a new sample is being chosen. */
    fun openSampleImage() {
        clearSample()
    }

    /** One file was picked in the half album. */
    fun submitUpload(item: AlbumItem) {
        forEachListener { it.onSingleResult(item) }
    }

    /** The album pop-up's selection was confirmed. */
    fun submit(items: List<AlbumItem>) {
        forEachListener { it.onBatchResult(items) }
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
                // This branch gets the raw picker data without the existence checks below, and its
                // callback is switched to Main as well.
                if (pickFiles.directSend) {
                    withContext(Dispatchers.Main) {
                        onAiToolSceneCaptured(pickFiles.data, pickFiles.sendText, pickFiles.aiToolScene, pickFiles)
                    }
                } else {
                    val list = ArrayList<FileData>()
                    for (item in pickFiles.data) {
                        // Paths that no longer exist are dropped. If none remain, no callback
                        // fires at all.
                        val file = File(item.mFilePath ?: continue)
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

        fun create(context: Context, config: FilePickerConfig): AlbumContext {
            return AlbumContext(
                context,
                "aisearch",
                config
            )
        }
    }
}
