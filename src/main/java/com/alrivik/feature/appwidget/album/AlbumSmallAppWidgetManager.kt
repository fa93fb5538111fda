/*
 * Fills each placed 2x2 album widget with photos, title, time text and a tap target, and redraws
 * every photo as a rounded square first. onBitmapsLoaded builds fresh rounded copies for each
 * matching widget and pushes its RemoteViews. It recycles those copies right after each push and
 * recycles the caller's originals once in finally. The singleton initializes the manager before
 * publishing it.
 */
package com.alrivik.feature.appwidget.album

import android.app.PendingIntent
import android.appwidget.AppWidgetProvider
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import com.bririlin.browser.R
import com.alrivik.feature.appwidget.AppWidgetDataFetcher
import widgetdata.WidgetDataLoader
import app.widget2.WidgetLogger

class AlbumSmallAppWidgetManager : BaseAlbumAppWidgetManager() {

    /**
     * Scales the source to a square 150dp wide, in pixels, ignoring its aspect ratio, then paints
     * it through a clamped shader into a rounded rect. Example: at density 2.0 the side is 300px,
     * and the 24dp radius passed in is 48px.
     */
    private fun createRoundedBitmap(bitmap: Bitmap, cornerRadius: Int): Bitmap {
        //150 -> px
        val bitmapSize =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                150f,
                context.resources.displayMetrics
            )
                .toInt()

        val resizedBitmap = Bitmap.createScaledBitmap(bitmap, bitmapSize, bitmapSize, true)


        // ARGB_8888 keeps the corners outside the rounded rect transparent.
        val outputBitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(outputBitmap)

        val shader = BitmapShader(resizedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val paint =
            Paint(Paint.ANTI_ALIAS_FLAG).apply { this.shader = shader }

        val rect = RectF(0f, 0f, bitmapSize.toFloat(), bitmapSize.toFloat())
        canvas.drawRoundRect(rect, cornerRadius.toFloat(), cornerRadius.toFloat(), paint)

        // createScaledBitmap can return the source itself when the size already matches, so only a
        // new scaled copy is recycled here. The source stays owned by the caller.
        if (resizedBitmap != bitmap) {
            resizedBitmap.recycle()
        }
        return outputBitmap
    }

    /**
     * The !! throws on a null list. Already-recycled entries are skipped, so each bitmap is
     * recycled at most once.
     */
    private fun recycleBitmaps(bitmaps: List<Bitmap>?) {
        for (bitmap in bitmaps!!) {
            if (bitmap.isRecycled) { // 怕重复回收
                continue
            }
            bitmap.recycle()
        }
    }

    override fun getWidgetType(): String = "normal"

    override fun getLayoutId(): Int = R.layout.app_widget_album_layout_2x2

    /**
     * Its class name is what onBitmapsLoaded compares with each record's widget_receiver.
     */
    override fun getProviderClass(): Class<out AppWidgetProvider> = AlbumAppWidgetProvider::class.java

    val albumKey: String
        get() = "album_small"

    override fun getWidgetKey(): String = "widget_album_2x2_add"

    val statName: String
        get() = "widget_album_2x2"

    override fun onAddClicked(extraInfo: String?) {
        AppWidgetDataFetcher().reportAddWidget(getWidgetKey())
    }

    override fun onWidgetDeleted(widgetId: Int) {
        AppWidgetDataFetcher().reportRemoveWidget(getWidgetKey())
    }

    /**
     * Runs once for each saved widget of this provider and makes new rounded copies from the same
     * originals each time.
     */
    override fun onBitmapsLoaded(
        bitmaps: List<Bitmap>,
        url: String?,
        text: String?,
        title: String?
    ) {
        try {
            val className: String =
                AlbumAppWidgetProvider::class.java.getName()

            // A null list throws here, which ends the update in the catch below, and the catch
            // logs it.
            for (info in WidgetDataLoader.getInstance(context).getWidgetList()!!) {
                val id = info.getString("widget_id")
                val widgetClassName =
                    info.getString("widget_receiver")
                // Records with an empty id or another receiver are skipped. A non-numeric id makes
                // toInt throw, which stops the remaining widgets.
                if (!TextUtils.isEmpty(id) && className == widgetClassName) {
                    checkNotNull(id)
                    //获取widget对应的RemoteViews
                    val remoteViews: RemoteViews = buildRemoteViews(id.toInt())
                    // Hides the error, empty and default-image views and shows the content layout.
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

                    // Converts 24dp to pixels; at density 3.0 that is 72px.
                    val cornerRadius =
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            24f,
                            context.resources.displayMetrics
                        )
                            .toInt()
                    // Collects this widget's rounded copies so they can be recycled right after
                    // its push.
                    val roundedBitmap: MutableList<Bitmap> =
                        ArrayList<Bitmap>()

                    // 更新图片内容
                    val count = getImageViewIds().size
                    // Example: with 4 image views and 1 bitmap, view 0 gets a rounded copy and
                    // views 1 to 3 are hidden.
                    for (i in 0..<count) {
                        if (i < bitmaps.size) {
                            val originBitmap = bitmaps[i]
                            val finalBitmap: Bitmap =
                                createRoundedBitmap(originBitmap, cornerRadius)
                            roundedBitmap.add(finalBitmap)
                            remoteViews.setImageViewBitmap(getImageViewIds()[i], finalBitmap)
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
                    WidgetLogger.appendLog(
                        getWidgetName() + ",showLocalImagesOnWidget success, bitmapCount=" + bitmaps.size
                    )
                    // The rounded copies go once the widget is pushed, and the originals stay for
                    // the next widget.
                    recycleBitmaps(roundedBitmap)
                }
            }
        } catch (e: java.lang.Exception) {
            WidgetLogger.appendLog(getWidgetName() + ",showLocalImagesOnWidget error: " + e.message + " exception is " + e)
        } finally {
            // The caller's originals are recycled after every widget is pushed or after a failure,
            // so callers must not reuse them.
            recycleBitmaps(bitmaps)
        }
    }

    companion object {

        @Volatile
        private var INSTANCE: AlbumSmallAppWidgetManager? = null

        /**
         * INSTANCE is volatile and set only after initManager returns, so no thread gets an
         * uninitialized manager.
         */
        @JvmStatic
        val instance: AlbumSmallAppWidgetManager
            get() {
                if (INSTANCE == null) {
                    synchronized(this) {
                        if (INSTANCE == null) {
                            val manager = AlbumSmallAppWidgetManager()
                            manager.initManager()
                            INSTANCE = manager
                        }
                    }
                }
                return INSTANCE!!
            }

    }
}
