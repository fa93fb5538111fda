/*
 * Fills each placed middle album widget (layout app_widget_album_layout_4x2) with loaded photos,
 * title, time text and a tap target. onBitmapsLoaded matches saved widget records to this provider
 * and builds RemoteViews for each one. It shows as many bitmaps as there are image views, pushes
 * the result, and then recycles the input bitmaps on every path. The singleton initializes the
 * manager before publishing it.
 */
package com.alrivik.feature.appwidget.album

import android.app.PendingIntent
import android.appwidget.AppWidgetProvider
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import com.bririlin.browser.R
import com.alrivik.feature.appwidget.AppWidgetDataFetcher
import widgetdata.WidgetDataLoader
import app.widget2.WidgetLogger

class AlbumMiddleAppWidgetManager : BaseAlbumAppWidgetManager() {

    /**
     * The !! throws on a null list. Already-recycled entries are skipped, so a bitmap listed twice
     * is not recycled again.
     */
    private fun recycleBitmaps(bitmaps: List<Bitmap>?) {
        for (bitmap in bitmaps!!) {
            if (bitmap.isRecycled) { // 怕重复回收
                continue
            }
            bitmap.recycle()
        }
    }

    override fun getDefaultImageSize(): Pair<Int, Int> = Pair(315, 158)

    override fun getWidgetType(): String = "normal"

    override fun getLayoutId(): Int = R.layout.app_widget_album_layout_4x2

    /**
     * Its class name is what onBitmapsLoaded compares with each record's widget_receiver.
     */
    override fun getProviderClass(): Class<out AppWidgetProvider> = AlbumMiddleAppWidgetProvider::class.java

    val albumKey: String
        get() = "album_middle"

    override fun getWidgetKey(): String = "widget_album_4x2_add"

    override fun getImageSize(): Pair<Int, Int> = Pair(110, 110)

    val statName: String
        get() = "widget_album_2x4"

    override fun onAddClicked(extraInfo: String?) {
        AppWidgetDataFetcher().reportAddWidget(getWidgetKey())
    }

    override fun onWidgetDeleted(widgetId: Int) {
        AppWidgetDataFetcher().reportRemoveWidget(getWidgetKey())
    }

    /**
     * The same bitmaps and texts are applied to every saved widget of this provider.
     */
    override fun onBitmapsLoaded(
        bitmaps: List<Bitmap>,
        url: String?,
        text: String?,
        title: String?
    ) {
        try {
            val className: String =
                AlbumMiddleAppWidgetProvider::class.java.getName()

            // A null list throws here, which ends the update in the catch below, and the catch
            // logs it.
            for (info in WidgetDataLoader.getInstance(context).getWidgetList()!!) {
                val id = info.getString("widget_id")
                val widgetClassName =
                    info.getString("widget_receiver")
                // Records with an empty id or another receiver are skipped. A non-numeric id makes
                // toInt throw, which stops the loop for all remaining widgets.
                if (!TextUtils.isEmpty(id) && className == widgetClassName) {
                    checkNotNull(id)
                    //获取widget对应的RemoteViews
                    val remoteViews: RemoteViews = buildRemoteViews(id.toInt())
                    // Hides the error, empty and default-image views and shows the content layout,
                    // so a widget that was in an error or empty state switches over.
                    remoteViews.setInt(
                        R.id.album_appwidget_loading_error,
                        "setVisibility",
                        View.GONE
                    )
                    remoteViews.setInt(
                        R.id.album_appwidget_content_layout,
                        "setVisibility",
                        View.VISIBLE
                    )
                    remoteViews.setInt(
                        R.id.album_appwidget_empty_layout,
                        "setVisibility",
                        View.GONE
                    )
                    remoteViews.setInt(R.id.album_default_image, "setVisibility", View.GONE)

                    // 更新文本内容
                    if (!TextUtils.isEmpty(title)) {
                        remoteViews.setTextViewText(R.id.album_appwidget_text, title)
                    }
                    if (!TextUtils.isEmpty(text)) {
                        remoteViews.setTextViewText(R.id.album_appwidget_time_text, text)
                    }
                    // Both text views are shown even when the title or text was empty and left
                    // unset above.
                    remoteViews.setInt(R.id.album_appwidget_text, "setVisibility", View.VISIBLE)
                    remoteViews.setInt(R.id.album_appwidget_time_text, "setVisibility", View.VISIBLE)


                    // 更新图片内容
                    val count = getImageViewIds().size
                    // Example: with 3 image views and 2 bitmaps, views 0 and 1 get bitmaps and
                    // view 2 is hidden. Bitmaps beyond the view count are ignored.
                    for (i in 0..<count) {
                        if (i < bitmaps.size) {
                            val originBitmap = bitmaps[i]
                            remoteViews.setImageViewBitmap(getImageViewIds()[i], originBitmap)
                            remoteViews.setInt(getImageViewIds()[i], "setVisibility", View.VISIBLE)
                        } else {
                            remoteViews.setInt(getImageViewIds()[i], "setVisibility", View.GONE)
                        }
                    }

                    val detailIntent =
                        createStoryDetailIntent(url)
                    // The widget id is the request code, so each widget keeps its own
                    // PendingIntent. FLAG_UPDATE_CURRENT puts the new url's intent into it.
                    val pendingIntent =
                        PendingIntent.getActivity(
                            context,
                            id.toInt(),
                            detailIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT or
                                    PendingIntent.FLAG_IMMUTABLE
                        )
                    remoteViews.setOnClickPendingIntent(
                        R.id.album_appwidget_content_layout,
                        pendingIntent
                    )
                    pushWidget(
                        remoteViews,
                        id.toInt(),
                        System.currentTimeMillis()
                    )
                    WidgetLogger.appendLog(getWidgetName() + ",showLocalImagesOnWidget success, bitmapCount=" + bitmaps.size)
                }
            }
        } catch (e: java.lang.Exception) {
            WidgetLogger.appendLog(getWidgetName() + ",showLocalImagesOnWidget error: " + e.message)
        } finally {
            // Recycles the caller's bitmaps after all widgets are pushed, or after a failure, so
            // callers must not use them afterwards.
            recycleBitmaps(bitmaps)
        }
    }

    companion object {
        @Volatile
        private var INSTANCE: AlbumMiddleAppWidgetManager? = null

        /**
         * INSTANCE is volatile and set only after initManager returns, so no thread gets an
         * uninitialized manager.
         */
        @JvmStatic
        val instance: AlbumMiddleAppWidgetManager
            get() {
                if (INSTANCE == null) {
                    synchronized(this) {
                        if (INSTANCE == null) {
                            val manager = AlbumMiddleAppWidgetManager()
                            manager.initManager()
                            INSTANCE = manager
                        }
                    }
                }
                return INSTANCE!!
            }
    }
}
