/*
 * Lets the user pick images or videos through the system picker, then turns each chosen item into
 * an AdService.AdInfo and hands the list to a caller's callback before closing. onCreate takes the
 * request parameters and the callback out of TempObjectStore, so a caller must store both under
 * their keys before starting the activity. The item count decides between the single-item path
 * (buildOneImageData) and the multi-item path in onActivityResult. Both paths resolve each URI to
 * a file path, build the info through buildVideoData or buildImageData, then call onAdsLoaded and
 * finish.
 */
package com.norveza.platform.widgets.importimage

import android.content.Intent
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import app.service.api.AdService
import app.service.api.TrackerService
import dialog.AudioBinderInterface
import com.norveza.platform.framework.api.AppAbilityApi
import com.norveza.platform.framework.util.Md5Utils
import com.norveza.platform.framework.util.TempObjectStore
import media.uri.FileUtils
import appcontext.AppContextHolder
import locator.ServiceLocator
import java.io.File
import java.io.IOException

/**
 * Runs with a translucent theme and no transition, so only the picker and the optional loading
 * dialog are visible.
 */
class ImageImportActivity : AppCompatActivity() {

    /**
     * Source of the picker settings: count becomes maxCount and image becomes mimeType in
     * onCreate.
     */
    private var importParams: AdService.AdItem? = null
    /**
     * Receives a list of built items, or null when the pick is cancelled or the single item cannot
     * be built.
     */
    private var callback: AdService.AdListCallback? = null
    /**
     * Created only for a single video pick and set back to null by dismissLoading, so the next
     * single video pick builds a new dialog.
     */
    private var loadingDialog: AudioBinderInterface? = null

    /**
     * A value of 1 selects the single-item path. Above 1, multiple selection is requested and
     * results are capped at this number. A null or zero count from the parameters gives 0.
     */
    private var maxCount = 1
    private var mimeType: String? = ""

    companion object {
        private const val REQUEST_CODE = 10004

        /**
         * Returns null only when no file exists at the path. Otherwise it always returns an info:
         * any exception from the retriever is swallowed, so fields not reached keep their defaults
         * (0 size, empty strings).
         */
        private fun buildVideoData(activity: ImageImportActivity, path: String, uri: Uri): AdService.AdInfo? {
            val file = File(path)
            if (!file.exists()) {
                return null
            }
            val info = AdService.AdInfo()
            val retriever = MediaMetadataRetriever()
            var width = 0
            var height = 0
            var mimeType = ""
            var fileMd5 = ""
            try {
                retriever.setDataSource(activity, uri)
                // 序列帧
                retriever.getFrameAtTime(0)
                mimeType = activity.contentResolver.getType(uri) ?: ""
                // Keeps the part after the last slash, so "video/mp4" becomes "mp4". A type with
                // no slash is kept whole, and an unknown type becomes "mp4".
                mimeType = if (mimeType.isNotEmpty()) {
                    val index = mimeType.lastIndexOf("/")
                    if (index != -1) {
                        mimeType.substring(index + 1)
                    } else mimeType
                } else "mp4"

                // 获取视频宽度
                val widthString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                width = widthString?.toIntOrNull() ?: 0
                val heightString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                height = heightString?.toIntOrNull() ?: 0
                // 获取视频旋转角度
                val rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION).toInt()
                // Reports the size as shown: a 1920x1080 stream rotated 90 becomes 1080x1920.
                if (rotation == 90 || rotation == 270) {
                    // 交换宽度和高度
                    val temp = width
                    width = height
                    height = temp
                }
                // 获取视频时长
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()
                // 获取视频文件路径的 MD5 值
                fileMd5 = Md5Utils.stringMd5(path, false)
            } catch (e: Exception) {
            } finally {
                // Runs in finally, so the retriever is released even when reading metadata fails.
                retriever.release()
            }
            // Fields are reused: iconUrl holds the path, title the type suffix, duration the file
            // length in bytes, and linkUrl the MD5.
            info.iconUrl = path
            info.title = mimeType
            info.width = width
            info.height = height
            info.duration = file.length()
            info.linkUrl = fileMd5
            if (AppContextHolder.debug) {
                FileUtils.getFileNameExtension(path, mimeType)
            }
            return info
        }

        /**
         * Same contract as buildVideoData: null only when the file is missing. Otherwise it
         * returns an info whose size and type come from BitmapFactory and whose rotation comes
         * from EXIF.
         */
        private fun buildImageData(activity: ImageImportActivity, path: String, uri: Uri): AdService.AdInfo? {
            val file = File(path)
            if (!file.exists()) {
                return null
            }
            val info = AdService.AdInfo()
            val exifInterface: ExifInterface
            var orientation = 0
            try {
                exifInterface = ExifInterface(path)
                val exifTag =
                    exifInterface.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL
                    )
                // Only the three pure rotations are mapped. Flipped, transposed, or unreadable
                // orientations (IOException) leave orientation at 0, so no swap happens.
                when (exifTag) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> {
                        orientation = 90
                    }

                    ExifInterface.ORIENTATION_ROTATE_180 -> {
                        orientation = 180
                    }

                    ExifInterface.ORIENTATION_ROTATE_270 -> {
                        orientation = 270
                    }
                }
            } catch (e: IOException) {
            }
            val options = BitmapFactory.Options()
            // Width, height and MIME type below are read from the options that this decodeFile
            // call fills in.
            BitmapFactory.decodeFile(path, options)
            options.inJustDecodeBounds = true
            var width = options.outWidth
            var height = options.outHeight
            if (orientation == 90 || orientation == 270) {
                val temp = height
                height = width
                width = temp
            }
            // 解码失败时 outMimeType 为 null
            val originImgType: String? = options.outMimeType
            // "image/png" becomes "png"; a null or empty type becomes "jpg".
            val imgType = if (originImgType != null && originImgType.isNotEmpty()) {
                val index = originImgType.lastIndexOf("/")
                if (index != -1) {
                    originImgType.substring(index + 1)
                } else originImgType
            } else "jpg"
            // 计算MD5值
            val fileMD5 = Md5Utils.fileMd5(file)
            info.iconUrl = path
            info.title = imgType
            info.width = width
            info.height = height
            info.duration = file.length()
            info.linkUrl = fileMD5
            if (AppContextHolder.debug) {
                FileUtils.getFileNameExtension(path, imgType)
            }
            return info
        }

    }

    /**
     * Handles the single URI in data.data. When that URI is null, nothing is called back and the
     * activity is not finished here.
     */
    private fun buildOneImageData(data: Intent?) {
        val dataUri = data?.data
        if (dataUri != null) {
            if (mimeType == "video/*") {
                if (loadingDialog == null) {
                    // The dialog is not cancelable, appears only after a 300 ms delay, and is
                    // enabled only when AppAbilityApi reports support.
                    loadingDialog = ServiceLocator.get(AdService::class.java).getAdContext(this)
                    loadingDialog?.setCancelable(false)
                    loadingDialog?.setText("加载中")
                    loadingDialog?.setShowDelay(300)
                }
                loadingDialog?.setEnabled(ServiceLocator.get(AppAbilityApi::class.java).isSupported())
                loadingDialog?.show()
            }

            // The URI-to-path lookup runs inside postDelayed. Building the info and calling back
            // happen inside the nested post.
            ServiceLocator.get(TrackerService::class.java).postDelayed(Runnable {
                val path = FileUtils.getFilePath(this, dataUri)
                ServiceLocator.get(TrackerService::class.java).post(Runnable {
                    // An empty path calls back null. A missing file calls back null and finishes
                    // early. Otherwise a one-element list is delivered.
                    if (!TextUtils.isEmpty(path)) {
                        val info = if (getMimeType(this) == "video/*") {
                            buildVideoData(this, path!!, dataUri)
                        } else {
                            buildImageData(this, path!!, dataUri)
                        }
                        if (info == null) {
                            getCallback(this)?.onAdsLoaded(null)
                            finish()
                            return@Runnable
                        }
                        val list = ArrayList<AdService.AdInfo>()
                        list.add(info)
                        getCallback(this)?.onAdsLoaded(list)
                    } else {
                        getCallback(this)?.onAdsLoaded(null)
                    }
                    dismissLoading(this)
                    finish()
                })
            })
        }
    }

    /**
     * These helpers read state through the activity passed in, which is always this at the call
     * sites.
     */
    private fun getMimeType(activity: ImageImportActivity): String? {
        return activity.mimeType
    }

    private fun getCallback(activity: ImageImportActivity): AdService.AdListCallback? {
        return activity.callback
    }

    private fun dismissLoading(activity: ImageImportActivity) {
        val dialog = activity.loadingDialog
        if (dialog != null) {
            dialog.dismiss()
            activity.loadingDialog = null
        }
    }

    /**
     * A non-OK result or another request code calls back null and finishes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            if (maxCount == 1) {
                buildOneImageData(data)
                return
            }
            // The selection is capped: picking 7 items with maxCount 5 shows a toast, and only the
            // first 5 are processed.
            val itemCount = run {
                val count = data?.clipData?.itemCount ?: 0
                if (count > maxCount) {
                    ServiceLocator.get(AdService::class.java)
                        .showToast("最多选择${maxCount}" + if (mimeType == "video/*") "个视频" else "张图片")
                    maxCount
                } else count
            }

            // With no clipData, or when maxCount is 0 and anything was picked, the code falls back
            // to the single-URI path in data.data.
            if (itemCount == 0) {
                buildOneImageData(data)
                return
            }

            // Captured by the Runnable below, which advances index through the clip items.
            var index = 0
            val list = ArrayList<AdService.AdInfo>()
            ServiceLocator.get(TrackerService::class.java).postDelayed(Runnable {
                // Keyed by file path, so two URIs that resolve to the same file produce one entry.
                // mutableMapOf keeps insertion order, so results follow the picker's order.
                val map = mutableMapOf<String, Uri>()
                while (index < itemCount) {
                    val itemUri = data?.clipData?.getItemAt(index)?.uri
                    if (itemUri != null) {
                        val itemPath = FileUtils.getFilePath(this, itemUri)
                        if (!TextUtils.isEmpty(itemPath)) {
                            map[itemPath!!] = itemUri
                        }
                    }
                    // 无法解析路径的条目直接跳过
                    index++
                }
                ServiceLocator.get(TrackerService::class.java).post {
                    if (map.isNotEmpty()) {
                        map.forEach { (path, uri) ->
                            val info = if (getMimeType(this) == "video/*") {
                                buildVideoData(this, path, uri)
                            } else {
                                buildImageData(this, path, uri)
                            }
                            if (info != null) {
                                list.add(info)
                            }
                        }
                    }
                    // In this branch the callback always gets a list, possibly empty, never null.
                    getCallback(this)?.onAdsLoaded(list)
                    finish()
                }
            })
        } else {
            getCallback(this)?.onAdsLoaded(null)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the translucent theme is in effect when the window is
        // created.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar)
        super.onCreate(savedInstanceState)
        // Both casts are to non-null types and sit outside the try, so each key must hold an
        // object of that type.
        importParams = TempObjectStore.take("KEY_IMPORT_IMAGE_PARAMS") as AdService.AdItem
        callback = TempObjectStore.take("KEY_IMPORT_IMAGE_CALLBACK") as AdService.AdListCallback
        try {
            val intent = Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )

            maxCount = importParams?.count ?: 0
            mimeType = importParams?.image
            if (!mimeType.isNullOrEmpty()) {
                intent.setType(mimeType)
            } else {
                intent.setType("image/*")
            }
            if (maxCount > 1) {
                // Multiple selection is requested only when more than one item is allowed;
                // otherwise the result comes back in data.data.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            }
            startActivityForResult(intent, REQUEST_CODE)
            // Passing 0 for both animations suppresses the transition when the picker opens.
            overridePendingTransition(0, 0)
        } catch (e: Exception) {
        }
    }


}
