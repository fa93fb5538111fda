/*
 * Configures the 2x2 album widget on top of BaseAlbumAppWidgetManager. Its overrides supply the
 * provider class, layout, widget name, style type and key, and report add success or failure to
 * AppWidgetStats. Image size is not overridden here. One manager is created lazily through
 * Companion.getOrCreate and initialized before it is published.
 */
package com.alrivik.feature.appwidget.album;

import android.appwidget.AppWidgetProvider;

import com.alrivik.feature.appwidget.AppWidgetStats;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 2x2 小尺寸相册桌面卡片
 */
public final class AlbumSmallAppWidgetManager extends BaseAlbumAppWidgetManager {

    public static final Companion Companion = new Companion();

    /**
     * volatile, so the manager published by getOrCreate is seen initialized by other threads.
     */
    @Nullable
    private static volatile AlbumSmallAppWidgetManager instance;

    @Nullable
    public static final AlbumSmallAppWidgetManager getInstance() {
        return instance;
    }

    public static final void setInstance(@Nullable AlbumSmallAppWidgetManager albumSmallAppWidgetManager) {
        instance = albumSmallAppWidgetManager;
    }

    @NotNull
    @Override
    protected Class<? extends AppWidgetProvider> getProviderClass() {
        // The 2x2 size is bound to AlbumAppWidgetProvider, whose name carries no size.
        return AlbumAppWidgetProvider.class;
    }

    @Override
    protected int getLayoutId() {
        return com.bririlin.browser.R.layout.app_widget_album_layout_2x2;
    }

    @NotNull
    @Override
    protected String getWidgetName() {
        return "widget_album_2x2";
    }

    @NotNull
    @Override
    protected String getStyleType(){
        return "normal";
    }

    @Override
    public void onWidgetAdded(int widgetId) {
        AppWidgetStats stat = new AppWidgetStats();
        // Success and failure both use the key widget_album_2x2_add.
        stat.statAddSuccess("widget_album_2x2_add");
    }

    @Override
    public void onAddFailed(@Nullable String entry) {
        AppWidgetStats stat = new AppWidgetStats();
        stat.statAddFailed("widget_album_2x2_add");
    }

    @NotNull
    @Override
    protected String getWidgetKey() {
        // Key that sets this size apart from album_middle and album_large.
        return "album_small";
    }


    public static final class Companion {

        @NotNull
        @JvmStatic
        public final AlbumSmallAppWidgetManager getOrCreate() {
            // Same double-checked locking as the other album sizes. init() runs before
            // setInstance, so a second caller either waits on the lock or sees a ready manager.
            AlbumSmallAppWidgetManager localInstance = AlbumSmallAppWidgetManager.getInstance();
            if (localInstance == null) {
                synchronized (this) {
                    localInstance = AlbumSmallAppWidgetManager.getInstance();
                    if (localInstance == null) {
                        localInstance = new AlbumSmallAppWidgetManager();
                        localInstance.init();
                        AlbumSmallAppWidgetManager.setInstance(localInstance);
                    }
                }
            }
            return localInstance;
        }
    }
}
