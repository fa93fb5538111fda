/*
 * Configures the 4x2 album widget on top of BaseAlbumAppWidgetManager. Its overrides supply the
 * provider class, layout, widget name, style type and key, and report add success or failure to
 * AppWidgetStats. Images are sized 110 by 110 dp, and CoverImageLoadTask converts this to pixels
 * using the screen density. One manager is created lazily through Companion.getOrCreate and
 * initialized before it is published.
 */
package com.alrivik.feature.appwidget.album;

import android.appwidget.AppWidgetProvider;

import com.alrivik.feature.appwidget.AppWidgetStats;

import kotlin.Pair;
import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 4x2 中尺寸相册桌面卡片
 */
public final class AlbumMiddleAppWidgetManager extends BaseAlbumAppWidgetManager {

    public static final Companion Companion = new Companion();

    /**
     * volatile, so a manager read here after getOrCreate publishes it is seen fully initialized.
     */
    @Nullable
    private static volatile AlbumMiddleAppWidgetManager instance;

    @Nullable
    public static final AlbumMiddleAppWidgetManager getInstance() {
        return instance;
    }

    public static final void setInstance(@Nullable AlbumMiddleAppWidgetManager albumMiddleAppWidgetManager) {
        instance = albumMiddleAppWidgetManager;
    }

    @NotNull
    @Override
    protected Pair<Integer,Integer> getImageSizeDp(){
        // CoverImageLoadTask multiplies these values by the density. At density 3 each slot
        // requests 330 by 330 px.
        int oneShapeWidth = 110;
        int oneShapeHeight = 110;
        return new Pair(oneShapeWidth,oneShapeHeight);
    }

    @NotNull
    @Override
    protected Class<? extends AppWidgetProvider> getProviderClass() {
        return AlbumMiddleAppWidgetProvider.class;
    }

    @Override
    protected int getLayoutId() {
        return com.bririlin.browser.R.layout.app_widget_album_layout_4x2;
    }

    @NotNull
    @Override
    protected String getWidgetName() {
        return "widget_album_2x4";
    }

    @NotNull
    @Override
    protected String getStyleType(){
        return "normal";
    }

    @Override
    public void onWidgetAdded(int widgetId) {
        AppWidgetStats stat = new AppWidgetStats();
        // Success and failure both use the key widget_album_4x2_add.
        stat.statAddSuccess("widget_album_4x2_add");
    }

    @Override
    public void onAddFailed(@Nullable String entry) {
        AppWidgetStats stat = new AppWidgetStats();
        stat.statAddFailed("widget_album_4x2_add");
    }

    @NotNull
    @Override
    protected String getWidgetKey() {
        // Key that sets this size apart from album_small and album_large.
        return "album_middle";
    }

    public static final class Companion {

        @NotNull
        @JvmStatic
        public final AlbumMiddleAppWidgetManager getOrCreate() {
            // Double-checked locking on the Companion object. The second read inside the lock
            // stops concurrent callers from each creating a manager, and init() completes before
            // setInstance publishes it.
            AlbumMiddleAppWidgetManager localInstance = AlbumMiddleAppWidgetManager.getInstance();
            if (localInstance == null) {
                synchronized (this) {
                    localInstance = AlbumMiddleAppWidgetManager.getInstance();
                    if (localInstance == null) {
                        localInstance = new AlbumMiddleAppWidgetManager();
                        localInstance.init();
                        AlbumMiddleAppWidgetManager.setInstance(localInstance);
                    }
                }
            }
            return localInstance;
        }
    }
}
