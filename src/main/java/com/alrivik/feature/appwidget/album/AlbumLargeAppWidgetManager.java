package com.alrivik.feature.appwidget.album;

import android.appwidget.AppWidgetProvider;

import com.alrivik.feature.appwidget.AppWidgetStats;

import kotlin.Pair;
import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 4x4 大尺寸相册桌面卡片
 */
public final class AlbumLargeAppWidgetManager extends BaseAlbumAppWidgetManager {

    public static final Companion Companion = new Companion();

    @Nullable
    private static volatile AlbumLargeAppWidgetManager instance;

    @Nullable
    public static final AlbumLargeAppWidgetManager getInstance() {
        return instance;
    }

    public static final void setInstance(@Nullable AlbumLargeAppWidgetManager albumLargeAppWidgetManager) {
        instance = albumLargeAppWidgetManager;
    }

    /**
     * 300x300 dp per image. CoverImageLoadTask multiplies this by the screen density, so at
     * density 3.0 the target is 900x900 px.
     */
    @NotNull
    @Override
    protected Pair<Integer,Integer> getImageSizeDp(){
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

    /**
     * The widget name and the stat keys below are separate strings. Renaming one does not change
     * the other.
     */
    @NotNull
    @Override
    protected String getWidgetName() {
        return "widget_album_4x4";
    }

    @NotNull
    @Override
    protected String getStyleType(){
        return "normal";
    }

    @Override
    public void onWidgetAdded(int widgetId) {
        AppWidgetStats stat = new AppWidgetStats();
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

    public static final class Companion {

        /**
         * Double-checked locking: the volatile field is read again inside the lock, so only one
         * manager is created. init() runs before setInstance publishes the manager, so callers of
         * getInstance never get one that is not yet initialised.
         */
        @NotNull
        @JvmStatic
        public final AlbumLargeAppWidgetManager getOrCreate() {
            AlbumLargeAppWidgetManager localInstance = AlbumLargeAppWidgetManager.getInstance();
            if (localInstance == null) {
                synchronized (this) {
                    localInstance = AlbumLargeAppWidgetManager.getInstance();
                    if (localInstance == null) {
                        localInstance = new AlbumLargeAppWidgetManager();
                        localInstance.init();
                        AlbumLargeAppWidgetManager.setInstance(localInstance);
                    }
                }
            }
            return localInstance;
        }
    }

}
