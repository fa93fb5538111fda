/*
 * Configures the 4x4 album widget on top of BaseAlbumAppWidgetManager. Its overrides supply the
 * provider class, layout, names, key and a 300 by 300 image size, and report add success or
 * failure to AppWidgetStats. One manager is created lazily through Companion.getOrCreate, which
 * initializes it before publishing it. When album bitmaps arrive, onBitmapsLoaded rebuilds
 * RemoteViews for every stored widget entry that belongs to the 4x4 provider, pushes them, and
 * then recycles the bitmaps.
 */
package com.alrivik.feature.appwidget.album;

import android.app.PendingIntent;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSONObject;

import com.alrivik.feature.appwidget.AppWidgetStats;

import java.util.List;

import app.widget2.WidgetLogger;
import appcontext.AppContextHolder;
import kotlin.Pair;
import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import widgetdata.WidgetDataLoader;

/**
 * 4x4 大尺寸相册桌面卡片
 */
public final class AlbumLargeAppWidgetManager extends BaseAlbumAppWidgetManager {

    public static final Companion Companion = new Companion();

    /**
     * volatile, so a thread that reads the reference published by getOrCreate also sees the
     * manager's initialization.
     */
    @Nullable
    private static volatile AlbumLargeAppWidgetManager instance;

    @Nullable
    public static final AlbumLargeAppWidgetManager getInstance() {
        return instance;
    }

    /**
     * getOrCreate publishes the instance through this setter. Setting null makes the next
     * getOrCreate build and initialize a new manager.
     */
    public static final void setInstance(@Nullable AlbumLargeAppWidgetManager albumLargeAppWidgetManager) {
        instance = albumLargeAppWidgetManager;
    }

    /** The static form of Companion.getOrCreate(), as @JvmStatic gives it. */
    @NotNull
    public static final AlbumLargeAppWidgetManager getOrCreate() {
        return Companion.getOrCreate();
    }

    @NotNull
    @Override
    protected Pair<Integer,Integer> getImageSize(){
        // Both sides are 300, so the image slots request square images.
        int oneShapeWidth = 300;
        int oneShapeHeight = 300;
        return new Pair(oneShapeWidth,oneShapeHeight);
    }

    @NotNull
    @Override
    protected Class<? extends AppWidgetProvider> getProviderClass() {
        return AlbumLargeAppWidgetProvider.class;
    }

    @Override
    protected int getLayoutId() {
        return com.bririlin.browser.R.layout.app_widget_album_layout_4x4;
    }

    @NotNull
    @Override
    protected String getWidgetName() {
        return "widget_album_4x4";
    }

    @NotNull
    @Override
    protected String getWidgetType(){
        return "normal";
    }

    @Override
    public void onWidgetAdded(int widgetId) {
        AppWidgetStats stat = new AppWidgetStats();
        // Success and failure are both reported under the same key, widget_album_4x4_add.
        stat.statAddSuccess("widget_album_4x4_add");
    }

    @Override
    public void onAddFailed(@Nullable String entry) {
        AppWidgetStats stat = new AppWidgetStats();
        stat.statAddFailed("widget_album_4x4_add");
    }

    @NotNull
    @Override
    protected String getWidgetKey() {
        return "album_large";
    }

    /**
     * Like the 4x2 widget, the bitmaps go into RemoteViews unmodified; every placed 4x4 widget
     * gets them. The bitmaps are recycled afterwards, on success or failure.
     */
    @Override
    public void onBitmapsLoaded(@NotNull List<Bitmap> bitmaps, @Nullable String storyId, @Nullable String time, @Nullable String title) {
        try {
            Context context = AppContextHolder.getContext();
            String className = AlbumLargeAppWidgetProvider.class.getName();
            int[] imageViewIds = getImageViewIds();
            // Every stored widget entry is scanned. Entries with no id, or whose receiver is not
            // the 4x4 provider, are skipped, so widgets of other sizes are not touched.
            for (JSONObject info : WidgetDataLoader.getInstance(context).getWidgetList()) {
                String id = info.getString("widget_id");
                if (TextUtils.isEmpty(id) || !className.equals(info.getString("widget_receiver"))) {
                    continue;
                }
                // A non-numeric id throws here. Control jumps to the catch, and later entries in
                // the list are not updated.
                int widgetId = Integer.parseInt(id);
                RemoteViews remoteViews = buildRemoteViews(widgetId);
                // The loading-error, empty and default-image views are hidden and the content
                // layout is shown, so the widget leaves any loading or empty state.
                remoteViews.setInt(com.bririlin.browser.R.id.album_appwidget_loading_error, "setVisibility", View.GONE);
                remoteViews.setInt(com.bririlin.browser.R.id.album_appwidget_content_layout, "setVisibility", View.VISIBLE);
                remoteViews.setInt(com.bririlin.browser.R.id.album_appwidget_empty_layout, "setVisibility", View.GONE);
                remoteViews.setInt(com.bririlin.browser.R.id.album_default_image, "setVisibility", View.GONE);
                // An empty title or time keeps the text already in the view. Both text views are
                // still made visible.
                if (!TextUtils.isEmpty(title)) {
                    remoteViews.setTextViewText(com.bririlin.browser.R.id.album_appwidget_text, title);
                }
                if (!TextUtils.isEmpty(time)) {
                    remoteViews.setTextViewText(com.bririlin.browser.R.id.album_appwidget_time_text, time);
                }
                remoteViews.setInt(com.bririlin.browser.R.id.album_appwidget_text, "setVisibility", View.VISIBLE);
                remoteViews.setInt(com.bririlin.browser.R.id.album_appwidget_time_text, "setVisibility", View.VISIBLE);
                // Slots are filled in list order. For example, with 3 bitmaps and 4 slots, slots
                // 0–2 show images and slot 3 is hidden. Bitmaps beyond the number of slots are not
                // shown.
                for (int i = 0; i < imageViewIds.length; i++) {
                    if (i < bitmaps.size()) {
                        remoteViews.setImageViewBitmap(imageViewIds[i], bitmaps.get(i));
                        remoteViews.setInt(imageViewIds[i], "setVisibility", View.VISIBLE);
                    } else {
                        remoteViews.setInt(imageViewIds[i], "setVisibility", View.GONE);
                    }
                }
                // Using widgetId as the request code gives each widget its own PendingIntent.
                // FLAG_UPDATE_CURRENT makes an existing one carry this story's intent extras.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, widgetId, createStoryDetailIntent(storyId),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                remoteViews.setOnClickPendingIntent(com.bririlin.browser.R.id.album_appwidget_content_layout, pendingIntent);
                // The current time is passed along with the views for each widget.
                pushWidget(remoteViews, widgetId, System.currentTimeMillis());
                WidgetLogger.appendLog(getWidgetName() + ",showLocalImagesOnWidget success, bitmapCount=" + bitmaps.size());
            }
        } catch (Exception e) {
            // Any exception ends the loop and is only logged. Widgets pushed before the failure
            // keep their update.
            WidgetLogger.appendLog(getWidgetName() + ",showLocalImagesOnWidget error: " + e.getMessage());
        } finally {
            for (Bitmap bitmap : bitmaps) {
                // The check keeps a bitmap that is already recycled from being recycled again.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    public static final class Companion {

        @NotNull
        @JvmStatic
        public final AlbumLargeAppWidgetManager getOrCreate() {
            // Double-checked locking on the Companion object. The unlocked read skips the lock
            // once a manager exists, and the second read inside the lock stops two threads from
            // each constructing one.
            AlbumLargeAppWidgetManager localInstance = AlbumLargeAppWidgetManager.getInstance();
            if (localInstance == null) {
                synchronized (this) {
                    localInstance = AlbumLargeAppWidgetManager.getInstance();
                    if (localInstance == null) {
                        localInstance = new AlbumLargeAppWidgetManager();
                        // initManager runs before setInstance, so getInstance never returns a
                        // manager that has not been initialized.
                        localInstance.initManager();
                        AlbumLargeAppWidgetManager.setInstance(localInstance);
                    }
                }
            }
            return localInstance;
        }
    }

}
