/*
 * Drives the album-family home-screen widgets: it reads a stored status code, picks one story from
 * the fetched JSON, downloads up to five cover images and pushes them into RemoteViews, or pushes
 * an error, login, story-disabled, empty or default layout instead. A fetch goes out through
 * WidgetThreads.postToWorker. Its JSON reaches either updateWidgetData, which parses stories and
 * displays one, or handlePreloadFetchResponse, which downloads covers into a per-size local folder
 * and records a status code. Later requestWidgetData calls read that status code to choose a state
 * without fetching. State shared through WidgetPrefs includes the status code, the rotating story
 * display index and the metadata of the preloaded story. Several paths fan out to every installed
 * album or story widget manager. initManager must run before anything that uses context.
 */
package com.alrivik.feature.appwidget.album

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.widget.RemoteViews
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import com.alrivik.MainActivity
import com.alrivik.feature.appwidget.AppWidgetHelper
import com.alrivik.feature.appwidget.AppWidgetRegistry
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import widget.WidgetInstallChecker
import widgetbase.BaseWidgetManager
import widgetdata.WidgetDataLoader
import va1.CropTransformation
import va1.ImageFileFilter
import va1.NonEmptyFileFilter
import app.widget2.WidgetLogger
import app.widget2.WidgetPrefs
import app.widget2.WidgetThreads
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ThreadPoolExecutor

/**
 * Album 相关 Widget 的公共基类，负责故事图片的下载展示以及账号状态兜底展示等统一逻辑。
 */
public abstract class BaseAlbumAppWidgetManager() : BaseWidgetManager(), listener.WidgetCallbackListener {
    /**
     * Guards preDownloadStoryImages so only one preload fetch runs at a time; compareAndSet claims
     * it and the fetch callback releases it.
     */
    private val preloadInProgress = java.util.concurrent.atomic.AtomicBoolean(false)

    /**
     * The five flipper image views in display order; bitmap i goes into view i, so at most five
     * images are ever shown and extra slots are hidden.
     */
    private val imageViewIds = intArrayOf(
        com.bririlin.browser.R.id.album_flipper_image_0,
        com.bririlin.browser.R.id.album_flipper_image_1,
        com.bririlin.browser.R.id.album_flipper_image_2,
        com.bririlin.browser.R.id.album_flipper_image_3,
        com.bririlin.browser.R.id.album_flipper_image_4
    )

    /**
     * One parsed story: time comes from the JSON "sub_topic", title from "topic", and coverList
     * holds at most five parsed covers.
     */
    data class StoryGroup(
        val time: kotlin.String?,
        val title: kotlin.String?,
        val storyId: kotlin.String,
        val coverList: kotlin.collections.List<CoverItemBean>?
    ) {

        override fun toString(): kotlin.String {
            return "AlbumTitleBean(time=${time}, title=${title}, storyId=${storyId}, showImageList=${coverList})"
        }
    }

    /**
     * One cover image entry; fid keys both the local file name and the Glide cache signature, and
     * points holds per-aspect-ratio crop candidates for computeCenterPosition.
     */
    @androidx.annotation.Keep
    class CoverItemBean(
        var fid: kotlin.String = "",
        var thumbnail: kotlin.String? = null,
        var preview_url: kotlin.String? = null,
        var center_position: CenterPositionBean? = null,
        var points: kotlin.collections.List<CoverCropPointBean> = kotlin.collections.emptyList()
    ) : java.io.Serializable

    /**
     * A crop center in the range used by computeCenterPosition before callers shift it by 0.5;
     * fields default to 0 when the JSON lacks them.
     */
    @androidx.annotation.Keep
    class CenterPositionBean(var x: kotlin.Float = 0f, var y: kotlin.Float = 0f) : java.io.Serializable

    /**
     * Must run before any other method, since every pref, file and RemoteViews call reads context;
     * it also runs the base setup and registers an AppWidgetHelper with the registry.
     */
    protected fun initManager() {
        context = appcontext.AppContextHolder.getContext()
        setupBase()
        AppWidgetRegistry.getInstance().register(AppWidgetHelper())
    }

    /**
     * 获取 Android Widget 的 ProviderClass
     */
    protected abstract fun getProviderClass(): Class<out android.appwidget.AppWidgetProvider>

    /**
     * 获取 Widget 类型
     */
    protected abstract fun getWidgetType(): kotlin.String

    /**
     * 获取用于检查安装状态的 Widget key
     */
    protected abstract fun getWidgetKey(): kotlin.String

    /**
     * 获取 Widget 布局 ID
     */
    @androidx.annotation.LayoutRes
    protected abstract fun getLayoutId(): kotlin.Int

    /**
     * Chooses what to show from the stored status code: 0 error, 1 story not enabled, 3 empty, 5
     * login, 6 local display via resetWidgetState. Any other value, including -1 for missing,
     * falls through to a network fetch.
     */
    override fun requestWidgetData(widgetTypeId: kotlin.String, listener: widgetbase.ResultCallback) {
        val statusCode = getStatusCode()
        when (statusCode) {
            // Each state branch returns without fetching, so a stored code keeps the widget in
            // that state until something overwrites or clears the code.
            0 -> {
                showErrorState()
                return
            }
            1 -> {
                showStoryNotEnabledState()
                return
            }
            3 -> {
                showEmptyState()
                return
            }
            5 -> {
                showLoginState()
                return
            }
            6 -> {
                resetWidgetState()
                return
            }
        }

        // isFirstLoad only feeds the log line; the fetch is built from the saved cursor index and
        // cur time, either of which may be null.
        val isFirstLoad = isLocalImageCacheEmpty()
        val cursorIndex = getSavedCursorIndex()
        val curTime = getSavedCurTime()
        WidgetLogger.appendLog("${getWidgetName()},requestBusinessData isFirstLoad=${isFirstLoad} cursorIndex=${cursorIndex} curTime=${curTime}")
        val params = ii1.FetchParams()
        val scene = getWidgetType()
        val callback = JsonResultCallback(listener, this)
        // The request carries the "widget" tag, false for its boolean flag, the widget type as
        // scene, and the saved paging values; the JsonResultCallback wraps both the caller's
        // listener and this manager.
        WidgetThreads.postToWorker(
            ii1.FetchRequest(
                params,
                callback,
                "widget",
                false,
                scene,
                curTime,
                cursorIndex
            )
        )
    }

    /**
     * Subclass hook that takes decoded bitmaps with their story metadata; nothing in this class
     * calls it.
     */
    public abstract fun onBitmapsLoaded(bitmaps: List<Bitmap>, storyId: String?, time: String?, title: String?)

    /**
     * 构建对应的 RemoteViews 给到上层设置并更新
     */
    protected fun buildRemoteViews(widgetIdInt: Int): RemoteViews {
        // 通用设置
        val remoteViews: RemoteViews = RemoteViews(context.packageName, getLayoutId())
        // 设置一个默认跳转
        val intent = android.content.Intent(appcontext.AppContextHolder.getContext(), MainActivity::class.java).apply {
            // 设置目标
            action = "android.intent.action.VIEW"
            // These extras mark a tap on the default image as coming from the widget in its
            // default status, and ask MainActivity to open the story list.
            putExtra("open_type", "OPEN_ALBUM_STORY_LIST_ENTRANCE")
            putExtra("source_from", "widget")
            putExtra("widget_type", getWidgetType())
            putExtra("widget_status", "default")
        }
        // Request code widgetId*100+3 keeps this PendingIntent apart from the other actions of the
        // same widget (+2 upload, +4 backup, +5 login, +6 auth, +7 cloud drive). For widget 12 it
        // is 1203, so FLAG_UPDATE_CURRENT replaces only this action's extras.
        val pendingIntent: android.app.PendingIntent = android.app.PendingIntent.getActivity(
            context,
            widgetIdInt * 100 + 3,
            intent,
            android.app.PendingIntent.FLAG_IMMUTABLE or android.app.PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Only the default image gets a click target here; each state method adds its own targets
        // on top of these views.
        remoteViews.setOnClickPendingIntent(
            com.bririlin.browser.R.id.album_default_image,
            pendingIntent
        )
        return remoteViews
    }

    /**
     * Decodes a file at a power-of-two reduced size so that both dimensions stay at or above the
     * requested ones.
     */
    protected fun decodeSampledBitmap(filePath: String, reqWidth: Int, reqHeight: Int): Bitmap? {
        // 第一次解码，获取图片尺寸，不加载到内存中
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        // With inJustDecodeBounds set this pass only fills outWidth and outHeight and returns no
        // pixels.
        BitmapFactory.decodeFile(filePath, options)

        // 计算是否需要缩放
        val width = options.outWidth
        val height = options.outHeight
        var inSampleSize = 1

        // The sample size doubles while half the image divided by it still covers the target. For
        // 1000x800 and a 110x110 request the halves are 500 and 400, so sizes 1, 2 and 4 pass, 100
        // < 110 stops the loop, and the result is 4 (about 250x200).
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2

            // 计算最大的可能的 inSampleSize 值
            while ((halfHeight / inSampleSize) >= reqHeight &&
                (halfWidth / inSampleSize) >= reqWidth
            ) {
                inSampleSize *= 2
            }
        }

        // 第二次解码，加载实际的图片
        options.apply {
            this.inSampleSize = inSampleSize
            this.inJustDecodeBounds = false
        }
        // Second pass with the chosen sample size; it returns null when the file cannot be
        // decoded.
        return BitmapFactory.decodeFile(filePath, options)
    }

    /**
     * Target size in dp that computeCenterPosition matches crop points against; subclasses
     * override it for wider layouts.
     */
    protected open fun getDefaultImageSize(): Pair<kotlin.Int, kotlin.Int> {
        return 110 to 110
    }

    /**
     * Download size in dp that is scaled by screen density, and also the name of the local cache
     * folder, so managers with different sizes keep separate image folders.
     */
    protected open fun getImageSize(): Pair<Int, Int> {
        return 110 to 110
    }

    /**
     * 获取本地图片缓存目录
     */
    fun getImageDir(): File {
        // For the default 110x110 the folder is files/widget_story_images_110x110.
        val size = getImageSize()
        return File(context.filesDir, "widget_story_images_${size.first}x${size.second}")
    }

    /**
     * 获取展示图片的 ImageView ID
     */
    public fun getImageViewIds(): IntArray {
        // Returns the backing array itself, so callers share the same view order used by
        // displayBitmaps.
        return imageViewIds
    }

    /**
     * 构建跳转到 MainActivity 的 Intent（故事详情）
     */
    protected fun createStoryDetailIntent(storyId: kotlin.String?): android.content.Intent {
        // The story id travels as the "story_id" extra so MainActivity opens that story's detail;
        // status "normal" marks a tap on the content layout.
        return android.content.Intent(appcontext.AppContextHolder.getContext(), MainActivity::class.java).apply {
            action = "android.intent.action.VIEW"
            putExtra("open_type", "OPEN_ALBUM_STORY_DETAIL_ENTRANCE")
            putExtra("story_id", storyId)
            putExtra("source_from", "widget")
            putExtra("widget_type", getWidgetType())
            putExtra("widget_status", "normal")
        }
    }

    /**
     * Target of the login button; status "logout" tags the tap.
     */
    private fun createLoginIntent(): android.content.Intent {
        return android.content.Intent(appcontext.AppContextHolder.getContext(), MainActivity::class.java).apply {
            action = "android.intent.action.VIEW"
            putExtra("open_type", "OPEN_LOGIN_ENTRANCE")
            putExtra("widget_type", getWidgetType())
            putExtra("widget_status", "logout")
        }
    }

    /**
     * Target of the empty-state add button, tagged "no_story".
     */
    private fun createUploadIntent(): android.content.Intent {
        return android.content.Intent(appcontext.AppContextHolder.getContext(), MainActivity::class.java).apply {
            action = "android.intent.action.VIEW"
            putExtra("open_type", "OPEN_ALBUM_UPLOAD_ENTRANCE")
            putExtra("widget_type", getWidgetType())
            putExtra("widget_status", "no_story")
        }
    }

    /**
     * Target of the empty-state backup label, also tagged "no_story".
     */
    private fun createBackupIntent(): android.content.Intent {
        return android.content.Intent(appcontext.AppContextHolder.getContext(), MainActivity::class.java).apply {
            action = "android.intent.action.VIEW"
            putExtra("open_type", "OPEN_BACKUP_ENTRANCE")
            putExtra("widget_type", getWidgetType())
            putExtra("widget_status", "no_story")
        }
    }

    /**
     * Opens the cloud drive; the status argument is "error" from the error state or "no_story"
     * from the empty state.
     */
    private fun createCloudDriveIntent(status: kotlin.String): android.content.Intent {
        return android.content.Intent(appcontext.AppContextHolder.getContext(), MainActivity::class.java).apply {
            action = "android.intent.action.VIEW"
            putExtra("open_type", "OPEN_CLOUD_DRIVE_ENTRANCE")
            putExtra("widget_type", getWidgetType())
            putExtra("widget_status", status)
        }
    }

    /**
     * Target of the story-disabled button, tagged "story_hidden".
     */
    private fun createStoryAuthIntent(): android.content.Intent {
        return android.content.Intent(appcontext.AppContextHolder.getContext(), MainActivity::class.java).apply {
            action = "android.intent.action.VIEW"
            putExtra("open_type", "OPEN_ALBUM_STORY_AUTH_ENTRANCE")
            putExtra("widget_type", getWidgetType())
            putExtra("widget_status", "story_hidden")
        }
    }

    /**
     * Returns -1 whenever no usable code exists: no prefs object, no key, a negative stored value,
     * or any exception while reading.
     */
    private fun getStatusCode(): Int {
        try {
            val sp = WidgetPrefs.getInstance(context).prefs
            if (sp == null) {
                WidgetLogger.appendLog("${getWidgetName()},getStatusCode sp is null")
                return -1
            }

            if (!sp.contains("widget_status_code")) {
                WidgetLogger.appendLog("${getWidgetName()},getStatusCode key not found in sp")
                return -1
            }

            val value = sp.getInt("widget_status_code", -1)
            WidgetLogger.appendLog("${getWidgetName()},getStatusCode value=$value")
            // Negative stored values collapse to -1, so requestWidgetData treats them like a
            // missing code and fetches.
            return if (value >= 0) value else -1
        } catch (e: Exception) {
            WidgetLogger.appendLog("${getWidgetName()},getStatusCode error: ${e.message}")
            return -1
        }
    }

    /**
     * Zero is a valid cursor; only a missing key, a negative value or a read failure gives null,
     * and the fetch then goes out without a cursor.
     */
    private fun getSavedCursorIndex(): Int? {
        return try {
            val sp = WidgetPrefs.getInstance(context).prefs
            if (sp == null) {
                WidgetLogger.appendLog("${getWidgetName()},getSavedCursorIndex sp is null")
                return null
            }

            if (!sp.contains("widget_cursor_index")) {
                WidgetLogger.appendLog("${getWidgetName()},getSavedCursorIndex key not found in sp")
                return null
            }

            val value = sp.getInt("widget_cursor_index", -1)
            WidgetLogger.appendLog("${getWidgetName()},getSavedCursorIndex value=$value")
            if (value >= 0) value else null
        } catch (e: Exception) {
            WidgetLogger.appendLog("${getWidgetName()},getSavedCursorIndex error: ${e.message}")
            null
        }
    }

    /**
     * Unlike the cursor, zero is rejected here: only a stored value above 0 is returned, so 0 and
     * -1 both mean no saved time.
     */
    private fun getSavedCurTime(): Long? {
        try {
            val sp = WidgetPrefs.getInstance(context).prefs
            if (sp == null) {
                WidgetLogger.appendLog("${getWidgetName()},getSavedCurTime sp is null")
                return null
            }
            if (!sp.contains("widget_cur_time")) {
                WidgetLogger.appendLog("${getWidgetName()},getSavedCurTime key not found in sp")
                return null
            }
            val value = sp.getLong("widget_cur_time", -1L)
            WidgetLogger.appendLog("${getWidgetName()},getSavedCurTime value=$value")
            return if (value > 0) value else null
        } catch (e: Exception) {
            WidgetLogger.appendLog("${getWidgetName()},getSavedCurTime error: ${e.message}")
            return null
        }
    }

    /**
     * Pushes the not-logged-in layout to the first registered widget whose receiver matches this
     * provider class, then stops. A null widget list throws inside the try and is only logged.
     */
    private fun showLoginState() {
        try {
            val name = getProviderClass().name
            val jarray = WidgetDataLoader.getInstance(context).getWidgets()
            // Each entry is a JSON record with "widget_id" and "widget_receiver"; records of other
            // providers or with an empty id are skipped.
            for (item in jarray!!) {
                val jsonObject = item as JSONObject
                val widgetId = jsonObject.getString("widget_id")
                val widgetReceiver = jsonObject.getString("widget_receiver")
                val selfClassName = name
                // widgetId is later parsed with toInt, so an id that is not numeric throws and
                // ends the method in the catch.
                if (android.text.TextUtils.isEmpty(widgetId) || selfClassName != widgetReceiver) {
                    continue
                }
                // 获取当前 Widget 布局的 RemoteViews
                val remoteViews: RemoteViews = buildRemoteViews(widgetId.toInt())
                // 通用设置
                remoteViews.setInt(
                    com.bririlin.browser.R.id.album_appwidget_loading_error,
                    "setVisibility",
                    android.view.View.VISIBLE
                )
                remoteViews.setInt(
                    com.bririlin.browser.R.id.album_appwidget_content_layout,
                    "setVisibility",
                    android.view.View.GONE
                )
                remoteViews.setInt(
                    com.bririlin.browser.R.id.album_appwidget_empty_layout,
                    "setVisibility",
                    android.view.View.GONE
                )
                remoteViews.setInt(
                    com.bririlin.browser.R.id.album_default_image,
                    "setVisibility",
                    android.view.View.GONE
                )
                remoteViews.setTextViewText(
                    com.bririlin.browser.R.id.album_appwidget_error_text,
                    "网盘未登录账号"
                )
                remoteViews.setTextViewText(
                    com.bririlin.browser.R.id.album_appwidget_reload_button,
                    "立即登录"
                )
                // 设置点击事件
                val intent = createLoginIntent()
                // Login uses offset +5 and replaces the click target of the whole error panel, not
                // just the button.
                val pendingIntent =
                    android.app.PendingIntent.getActivity(
                        context,
                        widgetId.toInt() * 100 + 5,
                        intent,
                        android.app.PendingIntent.FLAG_IMMUTABLE or android.app.PendingIntent.FLAG_UPDATE_CURRENT
                    )
                remoteViews.setOnClickPendingIntent(
                    com.bririlin.browser.R.id.album_appwidget_loading_error,
                    pendingIntent
                )
                // The return after the first push means later matching records of the same
                // provider get no update from this call.
                pushWidget(remoteViews, widgetId.toInt(), System.currentTimeMillis())
                return
            }
        } catch (e: Exception) {
            WidgetLogger.appendLog("${getWidgetName()},showLoginState error: ${e.message}")
        }
    }

    /**
     * Same search and single push as showLoginState, but with the story-disabled text and the
     * story-auth intent, and the local cache is cleared even when no widget matches.
     */
    private fun showStoryNotEnabledState() {
        try {
            val name = getProviderClass().name
            val jarray = WidgetDataLoader.getInstance(context).getWidgets()
            // 清空本地图片与配置缓存，确保后续刷新一定走接口
            clearLocalImagesAndCache()
            for (item in jarray!!) {
                val jsonObject = item as JSONObject
                val widgetId = jsonObject.getString("widget_id")
                val widgetReceiver = jsonObject.getString("widget_receiver")
                val selfClassName = name
                if (android.text.TextUtils.isEmpty(widgetId) || selfClassName != widgetReceiver) {
                    continue
                }
                // 获取当前 Widget 布局的 RemoteViews
                val remoteViews: RemoteViews = buildRemoteViews(widgetId.toInt())
                // 通用设置
                remoteViews.setInt(
                    com.bririlin.browser.R.id.album_appwidget_loading_error,
                    "setVisibility",
                    android.view.View.VISIBLE
                )
                remoteViews.setInt(
                    com.bririlin.browser.R.id.album_appwidget_content_layout,
                    "setVisibility",
                    android.view.View.GONE
                )
                remoteViews.setInt(
                    com.bririlin.browser.R.id.album_appwidget_empty_layout,
                    "setVisibility",
                    android.view.View.GONE
                )
                remoteViews.setInt(
                    com.bririlin.browser.R.id.album_default_image,
                    "setVisibility",
                    android.view.View.GONE
                )
                remoteViews.setTextViewText(
                    com.bririlin.browser.R.id.album_appwidget_error_text,
                    "回忆故事未开启"
                )
                remoteViews.setTextViewText(
                    com.bririlin.browser.R.id.album_appwidget_reload_button,
                    "立即开启"
                )
                // 设置点击事件
                val intent = createStoryAuthIntent()
                val pendingIntent =
                    android.app.PendingIntent.getActivity(
                        context,
                        widgetId.toInt() * 100 + 6,
                        intent,
                        android.app.PendingIntent.FLAG_IMMUTABLE or android.app.PendingIntent.FLAG_UPDATE_CURRENT
                    )
                remoteViews.setOnClickPendingIntent(
                    com.bririlin.browser.R.id.album_appwidget_loading_error,
                    pendingIntent
                )
                // The push timestamp is the current time, as in every state method here.
                pushWidget(remoteViews, widgetId.toInt(), System.currentTimeMillis())
                return
            }
        } catch (e: Exception) {
            WidgetLogger.appendLog("${getWidgetName()},showLoginState error: ${e.message}")
        }
    }

    /**
     * Shows the load-failed panel; the only action leads to the cloud drive with status "error".
     */
    private fun showErrorState() {
        try {
            val name = getProviderClass().name
            val jarray = WidgetDataLoader.getInstance(context).getWidgets()
            for (item in jarray!!) {
                val jsonObject = item as JSONObject
                val widgetId = jsonObject.getString("widget_id")
                val widgetReceiver = jsonObject.getString("widget_receiver")
                val selfClassName = name
                if (android.text.TextUtils.isEmpty(widgetId) || selfClassName != widgetReceiver) {
                    continue
                }
                // 获取当前 Widget 布局的 RemoteViews
                val remoteViews: RemoteViews = buildRemoteViews(widgetId.toInt())
                // 通用设置
                remoteViews.setInt(
                    com.bririlin.browser.R.id.album_appwidget_loading_error,
                    "setVisibility",
                    android.view.View.VISIBLE
                )
                remoteViews.setInt(
                    com.bririlin.browser.R.id.album_appwidget_content_layout,
                    "setVisibility",
                    android.view.View.GONE
                )
                remoteViews.setInt(
                    com.bririlin.browser.R.id.album_appwidget_empty_layout,
                    "setVisibility",
                    android.view.View.GONE
                )
                remoteViews.setInt(
                    com.bririlin.browser.R.id.album_default_image,
                    "setVisibility",
                    android.view.View.GONE
                )
                remoteViews.setTextViewText(
                    com.bririlin.browser.R.id.album_appwidget_error_text,
                    "图片加载失败"
                )
                remoteViews.setTextViewText(
                    com.bririlin.browser.R.id.album_appwidget_reload_button,
                    "去网盘刷新"
                )
                // 设置点击事件
                val intent = createCloudDriveIntent("error")
                // Offset +7 is also used by showEmptyState for its cloud-drive intent; both are
                // built by createCloudDriveIntent and differ only in the status extra, which
                // FLAG_UPDATE_CURRENT rewrites.
                val pendingIntent =
                    android.app.PendingIntent.getActivity(
                        context,
                        widgetId.toInt() * 100 + 7,
                        intent,
                        android.app.PendingIntent.FLAG_IMMUTABLE or android.app.PendingIntent.FLAG_UPDATE_CURRENT
                    )
                remoteViews.setOnClickPendingIntent(
                    com.bririlin.browser.R.id.album_appwidget_loading_error,
                    pendingIntent
                )
                pushWidget(remoteViews, widgetId.toInt(), System.currentTimeMillis())
                return
            }
        } catch (e: Exception) {
            WidgetLogger.appendLog("${getWidgetName()},showLoginState error: ${e.message}")
        }
    }

    /**
     * Shows the empty layout with three separate click targets: the layout opens the cloud drive,
     * the add button opens upload, and the backup label opens backup.
     */
    private fun showEmptyState() {
        try {
            val name = getProviderClass().name
            val jarray = WidgetDataLoader.getInstance(context).getWidgets()
            for (item in jarray!!) {
                val jsonObject = item as JSONObject
                val widgetId = jsonObject.getString("widget_id")
                val widgetReceiver = jsonObject.getString("widget_receiver")
                val selfClassName = name
                if (android.text.TextUtils.isEmpty(widgetId) || selfClassName != widgetReceiver) {
                    continue
                }
                // 获取当前 Widget 布局的 RemoteViews
                val remoteViews: RemoteViews = buildRemoteViews(widgetId.toInt())
                // 通用设置
                remoteViews.setInt(
                    com.bririlin.browser.R.id.album_appwidget_loading_error,
                    "setVisibility",
                    android.view.View.GONE
                )
                remoteViews.setInt(
                    com.bririlin.browser.R.id.album_appwidget_content_layout,
                    "setVisibility",
                    android.view.View.GONE
                )
                remoteViews.setInt(
                    com.bririlin.browser.R.id.album_appwidget_empty_layout,
                    "setVisibility",
                    android.view.View.VISIBLE
                )
                remoteViews.setInt(
                    com.bririlin.browser.R.id.album_default_image,
                    "setVisibility",
                    android.view.View.GONE
                )

                // The whole empty layout opens the cloud drive tagged "no_story", under the same
                // +7 code the error state uses.
                val cloudDriveIntent = this@BaseAlbumAppWidgetManager.createCloudDriveIntent("no_story")
                val clickPendingIntent =
                    android.app.PendingIntent.getActivity(
                        context,
                        widgetId.toInt() * 100 + 7,
                        cloudDriveIntent,
                        android.app.PendingIntent.FLAG_IMMUTABLE or android.app.PendingIntent.FLAG_UPDATE_CURRENT
                    )
                remoteViews.setOnClickPendingIntent(com.bririlin.browser.R.id.album_appwidget_empty_layout, clickPendingIntent)

                // Offset +2 keeps the upload action apart from the layout's own +7 intent.
                val addPendingIntent = android.app.PendingIntent.getActivity(
                    context,
                    widgetId.toInt() * 100 + 2,
                    this@BaseAlbumAppWidgetManager.createUploadIntent(),
                    android.app.PendingIntent.FLAG_IMMUTABLE or android.app.PendingIntent.FLAG_UPDATE_CURRENT
                )

                remoteViews.setOnClickPendingIntent(
                    com.bririlin.browser.R.id.album_appwidget_empty_button,
                    addPendingIntent
                )

                // When BackupHelper reports the IMAGE path through isPathDenied, the label reads
                // as already opened in grey; otherwise it offers to open backup in dark text.
                // notifyOpenBackupState re-runs this method to refresh that label.
                if (cloud.alvania.backup.BackupHelper.isPathDenied("IMAGE")) {
                    remoteViews.setTextViewText(
                        com.bririlin.browser.R.id.album_appwidget_open_backup,
                        "已开启备份"
                    )
                    remoteViews.setTextColor(
                        com.bririlin.browser.R.id.album_appwidget_open_backup,
                        android.graphics.Color.parseColor("#979797")
                    )
                } else {
                    remoteViews.setTextViewText(
                        com.bririlin.browser.R.id.album_appwidget_open_backup,
                        "开启备份"
                    )
                    remoteViews.setTextColor(
                        com.bririlin.browser.R.id.album_appwidget_open_backup,
                        android.graphics.Color.parseColor("#222222")
                    )
                }
                // The backup label stays clickable in both label states and uses offset +4.
                val openBackupIntent = android.app.PendingIntent.getActivity(
                    context,
                    widgetId.toInt() * 100 + 4,
                    this@BaseAlbumAppWidgetManager.createBackupIntent(),
                    android.app.PendingIntent.FLAG_IMMUTABLE or android.app.PendingIntent.FLAG_UPDATE_CURRENT
                )
                remoteViews.setOnClickPendingIntent(
                    com.bririlin.browser.R.id.album_appwidget_open_backup,
                    openBackupIntent
                )
                pushWidget(remoteViews, widgetId.toInt(), System.currentTimeMillis())
                return
            }
        } catch (e: Exception) {
            WidgetLogger.appendLog("${getWidgetName()},showEmptyState error: ${e.message}")
        }
    }

    /**
     * 获取图片文件，不存在则返回 null
     */
    fun findLocalImage(dir: java.io.File, fid: String): java.io.File? {
        // The .jpg name is checked first; saveBitmapToFile writes only .jpg and deletes any .png,
        // so a .png is found only when no .jpg exists.
        val jpgFile = java.io.File(dir, "story_image_${fid}.jpg")
        // A zero-length file counts as missing, so a write that was cut off is downloaded again.
        if (jpgFile.exists() && jpgFile.length() > 0) return jpgFile

        val pngFile = java.io.File(dir, "story_image_${fid}.png")
        if (pngFile.exists() && pngFile.length() > 0) return pngFile

        return null
    }

    /**
     * 从 JSON 解析 CoverItemBean
     */
    private fun parseCoverItem(jsonObj: JSONObject): CoverItemBean {
        // A missing center_position object leaves the cover with a null center, and
        // computeCenterPosition then may return null.
        val centerPosObj = jsonObj.getJSONObject("center_position")
        val centerPosition = centerPosObj?.let {
            CenterPositionBean(
                x = it.getFloatValue("x"),
                y = it.getFloatValue("y")
            )
        }

        // A missing points array gives an empty list; null entries are skipped, and fastjson's
        // getFloatValue and getDoubleValue return 0 for absent keys.
        val pointsArray = jsonObj.getJSONArray("points")
        val points = mutableListOf<CoverCropPointBean>()
        // The loop bound is 0 when pointsArray is null, so the safe calls inside never meet a null
        // array.
        for (j in 0 until (pointsArray?.size ?: 0)) {
            val pointObj = pointsArray?.getJSONObject(j) ?: continue
            points.add(
                CoverCropPointBean(
                    pointObj.getDoubleValue("ratio"),
                    pointObj.getFloatValue("x"),
                    pointObj.getFloatValue("y")
                )
            )
        }

        // A missing fid becomes an empty string; downloadBitmap then skips both the local cache
        // lookup and the save.
        return CoverItemBean(
            fid = jsonObj.getString("fid") ?: "",
            thumbnail = jsonObj.getString("thumbnail"),
            preview_url = jsonObj.getString("preview_url"),
            center_position = centerPosition,
            points = points
        )
    }

    /**
     * 根据目标宽高选择对应的裁剪中心点。
     */
    private fun computeCenterPosition(cover: CoverItemBean): CenterPositionBean? {
        // Matches against getDefaultImageSize, not getImageSize; the two are equal unless a
        // subclass overrides one of them.
        val (targetWidth, targetHeight) = getDefaultImageSize()
        var bestPoint: CoverCropPointBean? = null
        // Points with NaN or infinite coordinates or a ratio that is not positive are dropped
        // before matching, since ln would fail on them.
        val verifyPoints = cover.points.filter {
            !it.ratio.isInfinite() && !it.ratio.isNaN() && it.ratio > 0 &&
                    !it.x.isInfinite() && !it.x.isNaN() &&
                    !it.y.isInfinite() && !it.y.isNaN()
        }
        if (targetWidth > 0 && targetHeight > 0) {
            // Ratios are compared on a log scale of height/width. For 110x110 the center is
            // ln(1)=0, so a point with ratio 2 and one with ratio 0.5 are equally far (about
            // 0.69).
            val centerRatio = kotlin.math.ln(targetHeight.toDouble() / targetWidth)
            var bestDiff = Double.POSITIVE_INFINITY
            verifyPoints.forEach {
                // A strict less-than keeps the first point on ties.
                val diff = kotlin.math.abs(kotlin.math.ln(it.ratio) - centerRatio)
                if (diff < bestDiff) {
                    bestDiff = diff
                    bestPoint = it
                }
            }
            // Only points within 0.25 in log ratio are kept: ratio 1.2 gives about 0.18 and is
            // used, ratio 1.5 gives about 0.41 and falls back to the cover's own center.
            if (bestDiff > 0.25) {
                bestPoint = null
            }
        }
        // Point coordinates are clamped to [-1, 1] and halved into [-0.5, 0.5]. Callers add 0.5,
        // so x = 0.6 becomes 0.3 here and 0.8 as the crop position.
        val centerPoint = bestPoint?.let {
            va1.CenterPoint(
                it.x.coerceIn(-1f, 1f) / 2,
                it.y.coerceIn(-1f, 1f) / 2
            )
        }
        // The fallback center_position is returned unclamped and may be null, in which case
        // callers use 0 and crop at the middle (0.5).
        return if (centerPoint != null) CenterPositionBean(centerPoint.x, centerPoint.y)
        else cover.center_position
    }

    /**
     * 通过 Glide 下载图片
     *
     * @param url     图片 URL
     * @param context Android Context
     * @return 下载成功返回 Bitmap，失败返回 null
     */
    fun downloadBitmap(
        url: String?,
        context: Context,
        fid: kotlin.String,
        centerX: Float,
        centerY: Float,
        width: Int,
        height: Int
    ): Bitmap? {
        // 1. 先检查本地缓存，有则直接使用
        if (fid.length > 0) {
            // A cached file is decoded at full size with no sampling; a decode error is logged and
            // treated as a cache miss.
            val cachedBitmap = try {
                findLocalImage(getImageDir(), fid)?.let { BitmapFactory.decodeFile(it.absolutePath) }
            } catch (e: Exception) {
                WidgetLogger.appendLog("${getWidgetName()},loadLocalBitmap error fid=${fid}: ${e.message}")
                null
            }
            if (cachedBitmap != null) {
                WidgetLogger.appendLog("${getWidgetName()},downloadImage hit local cache: fid=${fid}")
                return cachedBitmap
            }
        }

        // 2. 本地无缓存则走 Glide 下载
        var downloadResult: Bitmap? = null
        try {
            val lazyHeaders = LazyHeaders.Builder()
                .addHeader("Cookie", CloudDriveCookieModel.getInstance().getKuusCookie(0))
                .build()
            // The cloud drive cookie is attached as a lazy header, so it is read when Glide runs
            // the request, not when the builder is made.
            val glideUrl = GlideUrl(url, lazyHeaders)
            // ObjectKey(fid) puts the fid into the cache key, CropTransformation crops around the
            // given center, and DiskCacheStrategy.ALL lets Glide keep both source and transformed
            // data.
            var requestBuilder = Glide.with(context)
                .asBitmap()
                .load(glideUrl)
                .signature(ObjectKey(fid))
                .transform(CropTransformation(centerX, centerY))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .timeout(60 * 1000)
                .addListener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap?>,
                        isFirstResource: Boolean
                    ): Boolean {
                        WidgetLogger.appendLog("${getWidgetName()}, downloadImage failed: $e")
                        // Both listeners return false so Glide still delivers the result or the
                        // failure to the waiting future; they only add logs.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap?,
                        model: Any?,
                        target: Target<Bitmap?>,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        WidgetLogger.appendLog("${getWidgetName()},downloadImage onResourceReady: fid=${fid}, dataSource=${dataSource}, size=${resource?.width}x${resource?.height}")
                        return false
                    }
                })
            // The pixel size is applied only when both sides are positive; otherwise Glide picks
            // the size.
            if (width > 0 && height > 0) {
                requestBuilder = requestBuilder.override(width, height)
            }
            // submit().get() blocks the calling thread until the load ends or fails, so this
            // method has to run off the main thread, as all its callers here do.
            downloadResult = requestBuilder.submit().get()
        } catch (e: Exception) {
            WidgetLogger.appendLog("${getWidgetName()}, downloadImage exception: ${e.message}")
        }

        // 3. 下载成功后缓存到本地
        if (downloadResult != null && fid.length > 0) {
            // The saved file is the already cropped and resized bitmap, so a later cache hit
            // returns that same crop without the network.
            try {
                val dir = getImageDir()
                if (!dir.exists()) dir.mkdirs()
                saveBitmapToFile(downloadResult, dir, fid)
                WidgetLogger.appendLog("${getWidgetName()},downloadImage auto-saved: fid=${fid}")
            } catch (e: Exception) {
                WidgetLogger.appendLog("${getWidgetName()},downloadImage save error: ${e.message}")
            }
        }

        // Returns null when the download failed; a save failure is only logged and does not change
        // the result.
        return downloadResult
    }

    /**
     * Writes the bitmap as JPEG at quality 70 over any earlier file for this fid.
     */
    @Throws(IOException::class)
    private fun saveBitmapToFile(bitmap: Bitmap, dir: java.io.File, fid: String) {
        val file = java.io.File(dir, "story_image_${fid}.jpg")
        // use closes the stream even when compress or flush throws, and the IOException goes to
        // the caller.
        FileOutputStream(file).use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out)
            out.flush()
        }

        // Removing the .png sibling leaves one file per fid, the .jpg that findLocalImage checks
        // first.
        java.io.File(dir, "story_image_${fid}.png").takeIf { it.exists() }?.delete()
    }

    /**
     * Widget 名称（用于日志）
     */
    override fun getWidgetName(): String = this.javaClass.simpleName

    /**
     * The widget path AppWidgetRegistry registered for this manager's provider, e.g.
     * "widget_album_2x2"; empty before the registration.
     */
    override fun getWidgetTypeId(): String =
        widgetconfig.WidgetConfigRegistry.widgetPaths[getProviderClass().name] ?: ""

    /** The widget name as the helper tasks put it in front of their log lines. */
    val logTag: String
        get() = getWidgetName()

    /**
     * 从持久化存储中读取当前展示的故事索引（0-based），起始位置为 0。
     */
    private fun getSavedStoryDisplayIndex(): Int {
        // Defaults to 0 when prefs are missing, the key is absent or reading throws; the value is
        // not bounded here, so readers take it modulo the story count.
        try {
            val sp = WidgetPrefs.getInstance(context).prefs
            if (sp == null) return 0
            return sp.getInt("widget_story_display_index", 0)
        } catch (e: Exception) {
            WidgetLogger.appendLog("${getWidgetName()},getSavedStoryDisplayIndex error: ${e.message}")
            return 0
        }
    }

    /**
     * Returns the saved index for this refresh and stores the next one for the following refresh.
     * With one story or none it returns 0 and stores nothing.
     */
    public fun selectStoryIndex(storyCount: Int) : Int {
        if (storyCount <= 1) return 0

        val current = getSavedStoryDisplayIndex()
        // The stored next value wraps: saved 2 with 3 stories stores 0 and returns 2.
        val next = (current + 1) % storyCount
        // 立即持久化，为下一次 widget 刷新做准备
        try {
            WidgetPrefs.getInstance(context)
                .put("widget_story_display_index", next)
            WidgetLogger.appendLog("${getWidgetName()},saveStoryDisplayIndex index=$next")
        } catch (e: Exception) {
            WidgetLogger.appendLog("${getWidgetName()},saveStoryDisplayIndex error: ${e.message}")
        }
        // The returned value is the unwrapped saved index and can exceed storyCount - 1 if the
        // list shrank (saved 4 with 3 stories returns 4), which is why handlePreloadFetchResponse
        // applies % again.
        return current
    }

    /**
     * Records which story and covers were last shown, in the same pref keys that
     * downloadImagesToLocal writes; unlike that method it does not write an image count.
     */
    public fun saveCurrentStoryMeta(
        imageUrls: List<CoverItemBean>,
        storyId: String?,
        title: String?,
        time: String?
    ) {
        try {
            val sp = WidgetPrefs.getInstance(context)
            // Only covers that have both a preview URL and a non-empty fid enter the comma-joined
            // list; null story fields are stored as empty strings.
            val validFidList = imageUrls
                .filter { !it.preview_url.isNullOrEmpty() && it.fid.length > 0 }
            val fidListStr = validFidList.joinToString(",") { it.fid }
            sp.put("widget_preload_fid_list", fidListStr)
            sp.put("widget_preload_story_id", storyId ?: "")
            sp.put("widget_preload_title", title ?: "")
            sp.put("widget_preload_time", time ?: "")
            WidgetLogger.appendLog("${getWidgetName()},saveCurrentStoryMeta fidList=${fidListStr} storyId=${storyId}")

        } catch (e: Exception) {
            WidgetLogger.appendLog("${getWidgetName()},saveCurrentStoryMeta error: ${e.message}")
        }
    }

    /**
     * 加载图片并显示到 Widget，下载在后台线程执行。
     */
    protected open fun loadAndDisplayImages(
        widgetId: Int,
        imageUrls: List<CoverItemBean>,
        time: String?,
        title: String?,
        storyId: String?,
        storyCount: Int
    ) {
        // Does no work on the caller's thread; subclasses may override it to show images another
        // way.
        WidgetLogger.appendLog("${getWidgetName()},loadAndDisplayImages -> displayFromLocalImages")
        // The downloads block, so the whole job moves onto the worker thread.
        WidgetThreads.postToWorker { downloadAndDisplayImages(imageUrls, storyId, title, time, storyCount, widgetId) }
    }

    /**
     * Downloads the covers of one story in parallel, keeps the successful bitmaps in cover order,
     * saves the story metadata, and hands the result to displayBitmaps on the main thread.
     */
    private fun downloadAndDisplayImages(
        imageUrls: List<CoverItemBean>,
        storyId: kotlin.String?,
        title: kotlin.String?,
        time: kotlin.String?,
        storyCount: kotlin.Int,
        widgetId: kotlin.Int
    ) {
        try {
            val density = context.resources.displayMetrics.density
            val (width, height) = getImageSize()
            // dp to px: 110 dp on a density-3 screen gives 330 px.
            val widthPx = (width * density).toInt()
            val heightPx = (height * density).toInt()

            // 使用固定线程池并发下载
            val executor = ThreadPoolExecutor(
                2, 2, 0L, java.util.concurrent.TimeUnit.MILLISECONDS,
                java.util.concurrent.LinkedBlockingQueue<java.lang.Runnable>()
            )

            // 并发提交下载 task，使用固定线程池
            val downloadFutures = mutableListOf<java.util.concurrent.Future<Bitmap?>?>()

            // A null placeholder keeps downloadFutures aligned with imageUrls for covers that have
            // no preview URL.
            for (coverItem in imageUrls) {
                if (coverItem.preview_url.isNullOrEmpty()) {
                    downloadFutures.add(null)
                    continue
                }

                // The center from computeCenterPosition is shifted by 0.5 into the crop range; a
                // null center crops at 0.5, 0.5.
                val centerPosition = computeCenterPosition(coverItem)
                val x = (centerPosition?.x ?: 0f) + 0.5f
                val y = (centerPosition?.y ?: 0f) + 0.5f
                val task = CoverLoadTask(
                    this,
                    coverItem,
                    x,
                    y,
                    widthPx,
                    heightPx
                )
                // Two threads run at once and the unbounded queue holds the rest, so at most two
                // covers load in parallel.
                val future = executor.submit(task)
                downloadFutures.add(future)
            }

            // 收集下载结果
            val downloadedBitmaps = mutableListOf<Bitmap>()
            // Futures are read in submission order, so kept bitmaps follow cover order; null
            // results and failures are skipped, and later images move up to fill their slots.
            for (future in downloadFutures) {
                if (future == null) continue
                try {
                    val bitmap = future.get()
                    if (bitmap != null) {
                        downloadedBitmaps.add(bitmap)
                    }
                } catch (e: Exception) {
                    WidgetLogger.appendLog("${getWidgetName()},downloadImage error: ${e.message}")
                }
            }
            // shutdown runs only after every get has returned, so no task is still queued when the
            // pool is released.
            executor.shutdown()

            // Metadata is saved only when at least one bitmap arrived; an empty list still goes to
            // displayBitmaps, which then resets.
            if (!downloadedBitmaps.isEmpty()) {
                // 缓存当前展示的故事元信息
                saveCurrentStoryMeta(imageUrls, storyId, title, time)
            }
            // RemoteViews building and pushing happen on the main thread.
            WidgetThreads.postToMain   {
                displayBitmaps(downloadedBitmaps, storyId, title, time, storyCount, widgetId)
            }
        } catch (e: Exception) {
            // Any failure before the main-thread hand-off falls back to resetWidgetState.
            resetWidgetState()
            WidgetLogger.appendLog("${getWidgetName()},loadAndDisplayImages error: ${e.message}")
        }
    }

    /**
     * Pushes the content layout with up to five bitmaps, the story title and time, and a tap
     * target to the story detail, for the given widget only.
     */
    private fun displayBitmaps(
        bitmaps: List<Bitmap>,
        storyId: String?,
        title: String?,
        time: String?,
        storyCount: Int,
        widgetId: Int
    ) {
        // With no bitmap to show, the widget falls back to resetWidgetState instead of an empty
        // content layout.
        if (bitmaps.isEmpty()) {
            resetWidgetState()
            WidgetLogger.appendLog("${getWidgetName()}, bitmaps is empty")
            return
        }

        // Called only for its side effect: it advances the saved display index so the next refresh
        // shows the next story.
        selectStoryIndex(storyCount)
        // 构建 RemoteViews
        val remoteViews: RemoteViews = buildRemoteViews(widgetId)

        remoteViews.apply {
            setInt(com.bririlin.browser.R.id.album_appwidget_loading_error, "setVisibility", android.view.View.GONE)
            setInt(com.bririlin.browser.R.id.album_appwidget_content_layout, "setVisibility", android.view.View.VISIBLE)
            setInt(com.bririlin.browser.R.id.album_appwidget_empty_layout, "setVisibility", android.view.View.GONE)

            // Null or empty title and time leave those views with the layout's text, but both
            // views are still made visible.
            if (!title.isNullOrEmpty()) {
                setTextViewText(com.bririlin.browser.R.id.album_appwidget_text, title)
            }
            if (!time.isNullOrEmpty()) {
                setTextViewText(com.bririlin.browser.R.id.album_appwidget_time_text, time)
            }
            setInt(com.bririlin.browser.R.id.album_appwidget_text, "setVisibility", android.view.View.VISIBLE)
            setInt(com.bririlin.browser.R.id.album_appwidget_time_text, "setVisibility", android.view.View.VISIBLE)

            // 设置 ImageView
            val imageIds = imageViewIds
            // Slots past the number of bitmaps are hidden, and bitmaps past the five views are not
            // shown.
            for (ii in imageIds.indices) {
                if (ii < bitmaps.size) {
                    setImageViewBitmap(imageIds[ii], bitmaps[ii])
                    setInt(imageIds[ii], "setVisibility", android.view.View.VISIBLE)
                } else {
                    setInt(imageIds[ii], "setVisibility", android.view.View.GONE)
                }
            }

            // 设置点击事件
            val detailIntent = createStoryDetailIntent(storyId)
            // The detail intent uses the bare widgetId as request code, so each widget keeps its
            // own story id extra.
            val pendingIntent = android.app.PendingIntent.getActivity(
                context, widgetId, detailIntent,
                android.app.PendingIntent.FLAG_IMMUTABLE or android.app.PendingIntent.FLAG_UPDATE_CURRENT
            )
            setOnClickPendingIntent(com.bririlin.browser.R.id.album_appwidget_content_layout, pendingIntent)

            pushWidget(this, widgetId, System.currentTimeMillis())
        }
        WidgetLogger.appendLog("${getWidgetName()},loadAndDisplayImages success, displayed=${bitmaps.size}")
    }

    /**
     * 按保存的展示索引选取一个故事并展示其图片。
     */
    private fun displaySelectedStory(widgetId: String, storyList: List<StoryGroup>) {
        // Reads the saved index without advancing it and wraps it by the list size. The list must
        // not be empty, which updateWidgetData ensures before calling.
        val displayIndex = getSavedStoryDisplayIndex() % storyList.size
        val story = storyList[displayIndex]
        val time = story.time
        val title = story.title
        // A story whose covers all failed to parse has an empty list and leads to the empty state
        // instead of a download.
        val coverList = story.coverList ?: emptyList()
        if (coverList.isNotEmpty()) {
            loadAndDisplayImages(widgetId.toInt(), coverList, time, title, story.storyId, storyList.size)
        } else {
            showEmptyState()
        }
        WidgetLogger.appendLog("${getWidgetName()},widgetDataUpdate:update, displayIndex=$displayIndex, imageCount=${coverList.size}, totalStories=${storyList.size}")
    }

    /**
     * Parses a fetch response and shows the login, story-disabled, empty or story state for the
     * given widget. Empty data and parse errors are only logged.
     */
    override fun updateWidgetData(widgetId: kotlin.String, widgetReceiver: kotlin.String, data: kotlin.String) {
        if (!TextUtils.isEmpty(data)) {
            WidgetLogger.appendLog("${getWidgetName()},widgetDataUpdate:$data")
            try {
                // A malformed body throws here and lands in the outer catch, so the widget keeps
                // whatever it showed before.
                val json = JSON.parseObject(data)
                val dataObj = json.getJSONObject("data")
                val cursor = dataObj?.getJSONObject("cursor")
                val storyAuth = dataObj?.getBoolean("story_auth")
                val total = dataObj?.getIntValue("total")
                val nextIndex = cursor?.getIntValue("next_index")
                val metadata = json.getJSONObject("metadata")
                val curTime = metadata?.getLong("cur_time")
                val storyArray = dataObj?.getJSONArray("storys")
                val storyCount = storyArray?.size
                // The code check runs before story_auth, so a response with code 4030001 always
                // leads to the login state.
                if (json.getIntValue("code") == 4030001) {
                    showLoginState()
                    return
                }
                // Only an explicit false counts; a missing story_auth goes on to story parsing.
                if (storyAuth == false) {
                    showStoryNotEnabledState()
                    return
                }
                val storyList = ArrayList<StoryGroup>()
                if (storyArray != null) {
                    for (item in storyArray) {
                        val storyObj = item as JSONObject
                        val coverItems = ArrayList<CoverItemBean>()
                        val coverList = storyObj.getJSONArray("cover_list")
                        // At most five covers per story are parsed, matching the five image views;
                        // a cover that fails to parse is skipped alone.
                        val count = kotlin.math.min(coverList?.size ?: 0, 5)
                        for (i in 0 until count) {
                            try {
                                val coverObj = coverList?.getJSONObject(i) ?: continue
                                coverItems.add(parseCoverItem(coverObj))
                            } catch (e: Exception) {
                                WidgetLogger.appendLog("${getWidgetName()},widgetDataUpdate cover_list parse error: ${e.message}")
                            }
                        }
                        val time = storyObj.getString("sub_topic")
                        val title = storyObj.getString("topic")
                        val storyId: String = storyObj.getString("story_id")
                        // Every story object is kept, even one with no usable covers.
                        storyList.add(StoryGroup(time, title, storyId, coverItems))
                    }
                }
                // An absent or empty "storys" array shows the empty state; otherwise the story at
                // the saved display index is shown.
                if (storyList.isEmpty()) {
                    showEmptyState()
                    WidgetLogger.appendLog("${getWidgetName()},widgetDataUpdate:imageList is empty")
                } else {
                    displaySelectedStory(widgetId, storyList)
                }
            } catch (e: Exception) {
                WidgetLogger.appendLog("${getWidgetName()},widgetDataUpdate:$e")
            }
        } else {
            WidgetLogger.appendLog("${getWidgetName()},widgetDataUpdate:empty data")
        }
    }

    /**
     * 重置 Widget 为默认状态。
     */
    public open fun resetWidgetState() {
        // Posts a DisplayLocalImagesTask for this manager to the worker thread; nothing is drawn
        // on the caller's thread.
        WidgetThreads.postToWorker(DisplayLocalImagesTask(this))
    }

    /**
     * 刷新 Widget：清除本地图片缓存后展示未登录状态。
     */
    fun refreshWidget() {
        // The cache and prefs are cleared first, including setting the status code to -1, and then
        // the login state is posted to the main thread.
        clearLocalImagesAndCache()
        WidgetThreads.postToMain { notifyLoginState(this) }
    }

    /**
     * Adding a widget resets the state instead of clearing the cache, so other installed album
     * widgets keep their images.
     */
    override fun onWidgetAdded(widgetId: kotlin.String) {
        resetWidgetState()
    }

    /**
     * Pushes the plain layout with only the default tap target set; no state or image views are
     * changed.
     */
    override fun updateWidget(widgetId: kotlin.String) {
        // widget被更新
        pushWidget(buildRemoteViews(widgetId.toInt()), widgetId.toInt(), System.currentTimeMillis())
    }

    /**
     * 触发后台异步拉取数据，并预下载故事图片到本地。
     */
    public fun preDownloadStoryImages(isFetchData: kotlin.Boolean, scene: kotlin.String) {
        // A second call while a preload is still running returns at once without fetching.
        if (!preloadInProgress.compareAndSet(false, true)) {
            WidgetLogger.appendLog("${getWidgetName()},preDownloadStoryImages: already in progress, skip")
            return
        }
        WidgetLogger.appendLog("${getWidgetName()},preDownloadStoryImages: start async fetch")
        val params = ii1.FetchParams()
        val widgetType = getWidgetType()
        val callback =
            android.webkit.ValueCallback<kotlin.String> { result ->
                WidgetLogger.appendLog("${getWidgetName()},preDownloadStoryImages: fetchData callback, dataLength=${result?.length ?: 0}")
                try {
                    handlePreloadFetchResponse(result)
                } catch (e: Exception) {
                    WidgetLogger.appendLog("${getWidgetName()},preDownloadStoryImages callback error: ${e.message}")
                } finally {
                    // The flag is cleared in the callback's finally block, so it stays set until
                    // the fetch reports back, whether handling succeeds or throws.
                    preloadInProgress.set(false)
                }
            }
        // Unlike requestWidgetData, this request has no cursor or time, so it asks for the first
        // page, and the caller supplies the scene and the boolean flag.
        WidgetThreads.postToWorker(
            ii1.FetchRequest(
                params,
                callback,
                scene,
                isFetchData,
                widgetType,
                null,
                null
            )
        )
    }

    /**
     * 处理预下载阶段拉取到的数据：解析响应、构建 CoverItemBean 列表、下载图片并缓存、写 SP。
     */
    private fun handlePreloadFetchResponse(result: String?) {
        // Turns a preload response into a stored status code and, where needed, a state pushed to
        // every installed album-family widget. 0 is error, 1 story not enabled, 3 empty, 5 login,
        // 6 images ready.
        if (result.isNullOrEmpty()) {
            WidgetLogger.appendLog("${getWidgetName()},handlePreloadFetchResponse: empty response")
            val sp = WidgetPrefs.getInstance(context)
            sp.put("widget_status_code", 0)
            // Error states are pushed only when no cached image exists, so widgets that already
            // show images keep them after a failed fetch.
            if (isLocalImageCacheEmpty()) {
                forEachInstalledManager { manager, addAction -> notifyAllErrorState(this, manager, addAction) }
            }
            return
        }
        var statusCode = 0
        try {
            val json = com.alibaba.fastjson.JSON.parseObject(result)
            val code = json.getIntValue("code")
            // A success response without a data object returns after its code is examined, and
            // leaves the stored status code unchanged.
            val data = json.getJSONObject("data")
            // Login status 5 is pushed to every installed manager whether or not images are
            // cached.
            if (code == 4030001) {
                val sp = WidgetPrefs.getInstance(context)
                sp.put("widget_status_code", 5)
                forEachInstalledManager { manager, addAction -> notifyAllLoginState(this, manager, addAction) }
                WidgetLogger.appendLog("${getWidgetName()},handlePreloadFetchResponse: not logged in")
                return
            }
            // Any other code besides 2000000 stores 0 and is handled like an empty response.
            if (code != 2000000) {
                val sp = WidgetPrefs.getInstance(context)
                sp.put("widget_status_code", 0)
                if (isLocalImageCacheEmpty()) {
                    forEachInstalledManager { manager, addAction -> notifyAllErrorState(this, manager, addAction) }
                }
                return
            }

            if (data == null) return
            // An explicit false stores 1, and each installed manager's story-disabled state clears
            // that manager's own image cache.
            if (data.getBoolean("story_auth") == false) {
                val sp = WidgetPrefs.getInstance(context)
                sp.put("widget_status_code", 1)
                forEachInstalledManager { manager, addAction -> notifyAllStoryNotEnabled(this, manager, addAction) }
                return
            }

            val storyArray = data.getJSONArray("storys")
            // No stories stores 3 and pushes the empty state to every installed manager.
            if (storyArray == null || storyArray.isEmpty()) {
                val sp = WidgetPrefs.getInstance(context)
                sp.put("widget_status_code", 3)
                // 没有故事时，更新到空状态布局
                forEachInstalledManager { manager, addAction -> notifyAllEmptyState(this, manager, addAction) }
                WidgetLogger.appendLog("${getWidgetName()},handlePreloadFetchResponse: no stories")
                return
            }
            val storyCount = storyArray.size
            // selectStoryIndex advances the saved index and % wraps the returned value: 5 stories
            // with saved index 7 stores 3 and picks index 2.
            val selectedIndex = selectStoryIndex(storyCount) % storyCount
            WidgetLogger.appendLog("${getWidgetName()},handlePreloadFetchResponse: storyCount=$storyCount, selectedIndex=$selectedIndex")
            val story = storyArray.getJSONObject(selectedIndex) ?: return
            val storyId = story.getString("story_id") ?: ""
            val title = story.getString("topic") ?: ""
            val time = story.getString("sub_topic") ?: ""
            val coverList = story.getJSONArray("cover_list")
            val coverItems = mutableListOf<CoverItemBean>()
            // Up to five covers are parsed, and only those with a preview URL are kept for
            // download.
            val count = kotlin.math.min(coverList?.size ?: 0, 5)
            for (i in 0 until count) {
                try {
                    val coverObj = coverList?.getJSONObject(i) ?: continue
                    val coverItem = parseCoverItem(coverObj)
                    if (!coverItem.preview_url.isNullOrEmpty()) {
                        coverItems.add(coverItem)
                    }
                } catch (coverError: Exception) {
                    WidgetLogger.appendLog("${getWidgetName()},cover_list parse error: ${coverError.javaClass.simpleName}: ${coverError.message}")
                }
            }
            // Stories whose covers all lack URLs are treated like no stories and store 3.
            if (coverItems.isEmpty()) {
                // 没有图片，更新到空状态布局
                forEachInstalledManager { manager, addAction -> notifyAllEmptyState(this, manager, addAction) }
                val sp = WidgetPrefs.getInstance(context)
                sp.put("widget_status_code", 3)
                WidgetLogger.appendLog("${getWidgetName()},handlePreloadFetchResponse: no valid cover items")
                return
            }
            WidgetLogger.appendLog("${getWidgetName()},handlePreloadFetchResponse: found ${coverItems.size} images, start downloading")
            // Blocks until every cover download ends; this callback runs on the thread the fetch
            // reports on.
            downloadImagesToLocal(coverItems, storyId, title, time)
            // 6 is written after downloadImagesToLocal returns, whatever its success count;
            // requestWidgetData then shows local images through resetWidgetState.
            statusCode = 6 //6表示成功
        } catch (e: Exception) {
            WidgetLogger.appendLog("${getWidgetName()},handlePreloadFetchResponse parse error: ${e.javaClass.simpleName}: ${e.message}, cause=${e.cause?.javaClass?.simpleName}: ${e.cause?.message}")
            // After an exception statusCode is still 0, so the lines below store the error code.
            if (isLocalImageCacheEmpty()) {
                forEachInstalledManager { manager, addAction -> notifyAllErrorState(this, manager, addAction) }
            }
        }
        // Reached only on success (6) or after an exception (0); every early return above has
        // already written its own code.
        val sp = WidgetPrefs.getInstance(context)
        sp.put("widget_status_code", statusCode)
    }

    /**
     * 校验本地图片缓存是否为空。
     */
    private fun isLocalImageCacheEmpty(): Boolean {
        // The cache counts as empty when the folder is missing, is not a directory, cannot be
        // listed, or holds no file accepted by NonEmptyFileFilter. It checks only this manager's
        // size folder.
        val imageDir = getImageDir()
        return !imageDir.exists() || !imageDir.isDirectory || (imageDir.listFiles(NonEmptyFileFilter())?.isEmpty()
            ?: true)
    }

    /**
     * 下载所有封面图到本地缓存目录，供后续所有 Widget 刷新共享。
     */
    private fun downloadImagesToLocal(
        coverItems: List<CoverItemBean>,
        storyId: String,
        title: String,
        time: String
    ) {
        // Downloads one story's covers into this manager's cache folder, then records the story
        // metadata and asks every installed manager to refresh.
        val imageDir = getImageDir()
        if (!imageDir.exists()) imageDir.mkdirs()

        val density = context.resources.displayMetrics.density
        val (width, height) = getImageSize()
        val widthPx = (width * density).toInt()
        val heightPx = (height * density).toInt()

        // Two worker threads with an unbounded queue, the same pooling as
        // downloadAndDisplayImages.
        val executor = ThreadPoolExecutor(
            2, 2, 0L, java.util.concurrent.TimeUnit.MILLISECONDS,
            java.util.concurrent.LinkedBlockingQueue<java.lang.Runnable>()
        )

        // 并发提交所有下载任务
        val futures = mutableListOf<java.util.concurrent.Future<Boolean>>()
        coverItems.forEachIndexed { index, coverItem ->
            val future = executor.submit<Boolean> {
                downloadCoverImage(
                    coverItem,
                    widthPx,
                    heightPx,
                    index
                )
            }
            futures.add(future)
        }

        // 等待所有任务完成
        var successCount = 0
        // Waits for every task; a task that throws is logged and not counted.
        for (future in futures) {
            try {
                if (future.get() == true) {
                    successCount++
                }
            } catch (e: Exception) {
                WidgetLogger.appendLog("${getWidgetName()},future.get error: ${e.message}")
            }
        }

        executor.shutdown()

        // Metadata is written only when at least one image arrived; if all fail, prefs and widgets
        // are left as they were.
        if (successCount > 0) {
            val sp = WidgetPrefs.getInstance(context)
            sp.put("widget_preload_story_id", storyId)
            sp.put("widget_preload_title", title)
            sp.put("widget_preload_time", time)
            sp.put("widget_preload_image_count", successCount)
            // The fid list holds every requested cover, including those whose download failed,
            // while widget_preload_image_count holds only the successes, e.g. 3 of 5.
            val fidListStr = coverItems.joinToString(",") { it.fid }
            sp.put("widget_preload_fid_list", fidListStr)
            WidgetLogger.appendLog("${getWidgetName()},downloadImagesToLocal complete: $successCount/${coverItems.size}, fidList=${fidListStr}")

            // Refreshes each installed album-family widget so they pick up the new images.
            forEachInstalledManager(RefreshAllWidgetsCallback(this))
        } else {
            WidgetLogger.appendLog("${getWidgetName()},downloadImagesToLocal: all downloads failed")
        }
    }

    /**
     * 下载单张图片并缓存到本地。
     *
     * @return true 表示下载成功，false 表示失败或位图为空。
     */
    private fun downloadCoverImage(
        coverItem: CoverItemBean,
        widthPx: Int,
        heightPx: Int,
        index: Int
    ): Boolean {
        // Wraps downloadBitmap for pool tasks; it turns a null bitmap or any exception into false
        // so the caller can count successes.
        return try {
            val centerPosition = computeCenterPosition(coverItem)
            // The same 0.5 shift as in downloadAndDisplayImages turns the centered crop point into
            // the crop range.
            val x = (centerPosition?.x ?: 0f) + 0.5f
            val y = (centerPosition?.y ?: 0f) + 0.5f
            val bitmap = downloadBitmap(
                coverItem.preview_url, context,
                coverItem.fid, x, y, widthPx, heightPx
            )
            val success = bitmap != null
            WidgetLogger.appendLog("${getWidgetName()},download image $index: fid=${coverItem.fid} success=$success")
            success
        } catch (e: Exception) {
            WidgetLogger.appendLog("${getWidgetName()},download error for image $index: ${e.message}")
            false
        }
    }

    /**
     * 遍历所有当前已安装的 widget，对每个 manager 执行回调。
     */
    private fun forEachInstalledManager(
        consumer: function.TwoArgFunction<BaseAlbumAppWidgetManager, String, kotlin.Unit>
    ) {
        // Runs the consumer for each of the four album and story managers whose install key the
        // checker reports.
        val checker = WidgetInstallChecker.getInstance()
        // Each manager is paired with its install key, and that key is passed on as the consumer's
        // second argument; the notify helpers only log it.
        val widgetNameList = listOf(
            com.alrivik.feature.appwidget.album.AlbumSmallAppWidgetManager.instance to "widget_album_2x2_add",
            com.alrivik.feature.appwidget.album.AlbumMiddleAppWidgetManager.instance to "widget_album_4x2_add",
            com.alrivik.feature.appwidget.albumwall.AlbumStoryWidgetManager.getInstance() to "widget_album_story_2x2_add",
            com.alrivik.feature.appwidget.albumwall.AlbumWallStoryWidgetManager.getInstance() to "widget_album_story_4x2_add"
        )
        for ((inst, widgetName) in widgetNameList) {
            // A failure for one manager is logged and does not stop the others.
            try {
                if (checker.isInstalled(widgetName)) {
                    consumer.invoke(inst, widgetName)
                }
            } catch (e: Exception) {
                WidgetLogger.appendLog("${getWidgetName()},forEachInstalledManager error for $widgetName: ${e.message}")
            }
        }
    }

    /**
     * 清理本地图片缓存和 SP 配置数据。
     */
    private fun clearLocalImagesAndCache() {
        try {
            val imageDir = getImageDir()
            if (imageDir.exists()) {
                // Only files accepted by ImageFileFilter in this manager's size folder are
                // removed; the folder itself stays.
                imageDir.listFiles(ImageFileFilter())?.forEach { file ->
                    file.delete()
                }
            }
            // Resetting the display index and switch time makes the next story rotation start from
            // the first story.
            val sp = WidgetPrefs.getInstance(context)
            sp.put("widget_preload_story_id", "")
            sp.put("widget_preload_title", "")
            sp.put("widget_preload_time", "")
            sp.put("widget_preload_image_count", 0)
            sp.put("widget_story_display_index", 0)
            sp.put("widget_story_last_switch_time", 0L)
            // -1 means no stored status, so the next requestWidgetData performs a network fetch.
            sp.put("widget_status_code", -1)
            WidgetLogger.appendLog("${getWidgetName()},clearLocalImagesAndCache done")
        } catch (e: Exception) {
            WidgetLogger.appendLog("${getWidgetName()},clearLocalImagesAndCache error: ${e.message}")
        }
    }

    /**
     * Starts a preload only when this manager's cache folder has no usable image, with the fetch
     * flag set to false.
     */
    fun preloadIfNeeded(scene: String) {
        if (isLocalImageCacheEmpty()) {
            preDownloadStoryImages(false, scene)
        }
    }

    /**
     * 触发当前 Widget 的数据刷新。
     */
    fun reloadWidgetData() {
        WidgetLogger.appendLog("${getWidgetName()}, reloadWidgetData")
        // Asks the updater to refresh by this manager's registered path, which is empty before
        // registration.
        widgetbase.WidgetUpdater.getInstance(context).update(getWidgetTypeId())
    }

    /**
     * 检查是否有回忆故事或相册 widget 已安装（2x2 Album / 4x2 Album / 2x2 Story / 4x2 Story）。
     */
    public fun hasAlbumOrStoryWidgetInstalled(): Boolean {
        // True when any of the four album or story install keys is reported installed; a checker
        // error gives false.
        return try {
            val checker = WidgetInstallChecker.getInstance()
            checker.isInstalled("widget_album_2x2_add") ||
                    checker.isInstalled("widget_album_4x2_add") ||
                    checker.isInstalled("widget_album_story_2x2_add") ||
                    checker.isInstalled("widget_album_story_4x2_add")
        } catch (e: Exception) {
            WidgetLogger.appendLog("${getWidgetName()},hasAlbumOrStoryWidgetInstalled error: ${e.message}")
            false
        }
    }

    /**
     * 检查当前 widget 是否已安装。
     */
    public fun hasCurrentWidgetInstalled(): Boolean {
        // Checks only this subclass's own key from getWidgetKey; a checker error gives false.
        return try {
            WidgetInstallChecker.getInstance().isInstalled(getWidgetKey())
        } catch (e: Exception) {
            WidgetLogger.appendLog("${getWidgetName()},hasCurrentWidgetInstalled error: ${e.message}")
            false
        }
    }

    /**
     * Static entry points that show a state on a manager. In the notifyAll helpers, caller only
     * names the log line while manager receives the state, so forEachInstalledManager can fan one
     * state out to every installed widget.
     */
    companion object {
        /**
         * Runs the story-disabled state on the target manager, which also clears that manager's
         * image cache and prefs.
         */
        @JvmStatic
        fun notifyAllStoryNotEnabled(
            caller: BaseAlbumAppWidgetManager,
            manager: BaseAlbumAppWidgetManager,
            addAction: String
        ) {
            WidgetLogger.appendLog("${caller.getWidgetName()},notifyAllShowLoginState: ${addAction}")
            manager.showStoryNotEnabledState()
        }

        /**
         * Shows the login state on the caller itself; refreshWidget posts it to the main thread.
         */
        @JvmStatic
        fun notifyLoginState(caller: BaseAlbumAppWidgetManager) {
            caller.showLoginState()
        }

        /**
         * Shows the empty state on the caller itself.
         */
        @JvmStatic
        fun notifyEmptyState(caller: BaseAlbumAppWidgetManager) {
            caller.showEmptyState()
        }

        /**
         * Backup was opened: the backup label lives in the empty state only, so a widget whose
         * stored status is empty (3) shows that state again, now with the label reading opened.
         */
        @JvmStatic
        fun notifyOpenBackupState(caller: BaseAlbumAppWidgetManager) {
            // Widgets whose stored status is anything other than 3 are left untouched.
            if (caller.getStatusCode() == 3) {
                caller.showEmptyState()
            }
        }

        /**
         * Pushes the login state to the given manager; handlePreloadFetchResponse uses it for
         * every installed manager on code 4030001.
         */
        @JvmStatic
        fun notifyAllLoginState(
            caller: BaseAlbumAppWidgetManager,
            manager: BaseAlbumAppWidgetManager,
            addAction: String
        ) {
            WidgetLogger.appendLog("${caller.getWidgetName()},notifyAllShowLoginState: ${addAction}")
            manager.showLoginState()
        }

        /**
         * 通知所有已安装的相册系 widget 进入错误状态。
         */
        @JvmStatic
        fun notifyAllErrorState(
            caller: BaseAlbumAppWidgetManager,
            manager: BaseAlbumAppWidgetManager,
            addAction: String
        ) {
            // Pushes the error panel to the given manager; callers use it only when no cached
            // image exists.
            WidgetLogger.appendLog("${caller.getWidgetName()},notifyAllShowErrorState: ${addAction}")
            manager.showErrorState()
        }

        /**
         * 通知所有已安装的相册系 widget 进入空状态。
         */
        @JvmStatic
        fun notifyAllEmptyState(
            caller: BaseAlbumAppWidgetManager,
            manager: BaseAlbumAppWidgetManager,
            addAction: String
        ) {
            // Pushes the empty layout to the given manager, which also updates its backup label.
            WidgetLogger.appendLog("${caller.getWidgetName()},notifyAllShowEmptyState: ${addAction}")
            manager.showEmptyState()
        }

        /**
         * 展示默认占位图
         */
        @JvmStatic
        fun showDefaultState(caller: BaseAlbumAppWidgetManager) {
            // Hides the error, content and empty layouts and shows only the default image, for the
            // first matching widget of the caller's provider, using the same single-widget search
            // as the other state methods.
            try {
                val name = caller.getProviderClass().name
                val jarray = WidgetDataLoader.getInstance(caller.context).getWidgets()
                for (item in jarray!!) {
                    val jsonObject = item as JSONObject
                    val widgetId = jsonObject.getString("widget_id")
                    val widgetReceiver = jsonObject.getString("widget_receiver")
                    val selfClassName = name
                    if (android.text.TextUtils.isEmpty(widgetId) ||
                        selfClassName != widgetReceiver
                    ) {
                        continue
                    }
                    // 获取默认的 RemoteViews
                    val remoteViews: RemoteViews = caller.buildRemoteViews(widgetId.toInt())
                    remoteViews.setInt(
                        com.bririlin.browser.R.id.album_appwidget_loading_error,
                        "setVisibility",
                        android.view.View.GONE
                    )
                    remoteViews.setInt(
                        com.bririlin.browser.R.id.album_appwidget_content_layout,
                        "setVisibility",
                        android.view.View.GONE
                    )
                    remoteViews.setInt(
                        com.bririlin.browser.R.id.album_appwidget_empty_layout,
                        "setVisibility",
                        android.view.View.GONE
                    )
                    // The default image keeps the story-list tap target set by buildRemoteViews.
                    remoteViews.setInt(
                        com.bririlin.browser.R.id.album_default_image,
                        "setVisibility",
                        android.view.View.VISIBLE
                    )
                    caller.pushWidget(
                        remoteViews,
                        widgetId.toInt(),
                        System.currentTimeMillis()
                    )
                    return
                }
            } catch (e: Exception) {
                WidgetLogger.appendLog("${caller.getWidgetName()},showLoginState error: ${e.message}")
            }
        }
    }
}
