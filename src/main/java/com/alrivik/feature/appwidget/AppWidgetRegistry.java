/*
 * Fills WidgetConfigRegistry's lookup tables once per process with every desktop widget the app
 * offers, then installs the host delegate. Each widget is described by an add id, a provider
 * class, a layout path, a stat name and a manager; registerWidget spreads these over four tables
 * with different keys. AppWidgetHelper later reads the path and stat tables by a config's receiver
 * class name, so those keys must be the provider class's fully qualified name. Callers reach the
 * registry through the lazily created singleton, but the once-only guard is a static flag, so it
 * holds no matter how the instance is obtained.
 */
package com.alrivik.feature.appwidget;

import com.alrivik.feature.appwidget.album.AlbumAppWidgetProvider;
import com.alrivik.feature.appwidget.album.AlbumMiddleAppWidgetProvider;
import com.alrivik.feature.appwidget.album.AlbumSmallAppWidgetManager;
import com.alrivik.feature.appwidget.album.AlbumMiddleAppWidgetManager;
import com.alrivik.feature.appwidget.albumwall.AlbumStoryAppWidgetProvider;
import com.alrivik.feature.appwidget.albumwall.AlbumStoryMiddleAppWidgetProvider;
import com.alrivik.feature.appwidget.albumwall.AlbumStoryWidgetManager;
import com.alrivik.feature.appwidget.albumwall.AlbumWallStoryWidgetManager;
import com.alrivik.feature.appwidget.assistant.AiAssistantMediumAppWidgetProvider;
import com.alrivik.feature.appwidget.assistant.AiAssistantSmallAppWidgetProvider;
import com.alrivik.feature.appwidget.hotlist.HotListAppWidgetProvider;
import com.alrivik.feature.appwidget.novel.NovelAppWidgetProvider;
import com.alrivik.feature.appwidget.scan.ScanAppWidgetProvider;
import com.alrivik.feature.appwidget.search.SearchAppWidgetProvider;
import com.alrivik.feature.appwidget.search.SearchToolAppWidgetProvider;
import com.alrivik.feature.appwidget.shortcutbookmark.BookmarkAppWidgetProvider;
import com.alrivik.feature.appwidget.shortcutbookshelf.BookshelfAppWidgetProvider;
import com.alrivik.feature.appwidget.shortcutclouddrive.CloudDriveAppWidgetProvider;
import com.alrivik.feature.appwidget.shortcutdocument.DocumentAppWidgetProvider;
import com.alrivik.feature.appwidget.shortcutdownload.DownloadAppWidgetProvider;
import com.alrivik.feature.appwidget.shortcuthotlist.ShortcutHotListAppWidgetProvider;
import com.alrivik.feature.appwidget.shortcutscan.ShortcutScanAppWidgetProvider;
import com.alrivik.feature.appwidget.shortcutwelfare.WelfareAppWidgetProvider;

import app.widget.hotlist.HotListAppWidgetManager;
import app.widget.scan.ScanAppWidgetManager;
import app.widget.NovelAppWidgetManager;
import app.widget.document.DocumentAppWidgetManager;
import bookmarkwidget.BookmarkWidgetManager;
import bookshelfwidget.BookshelfWidgetManager;
import clouddrivewidget.CloudDriveWidgetManager;
import welfarewidget.WelfareWidgetManager;
import widget.DownloadAppWidgetManager;
import widget.scan.ShortcutScanWidgetManager;
import appwidget.ShortcutHotListAppWidgetManager;
import searchtool.SearchToolAppWidgetManager;
import searchtool.SearchWidgetManager;
import ai.assistant.widget.AiAssistantMediumWidgetManager;
import ai.assistant.widget.AiAssistantSmallWidgetManager;
import widgetconfig.WidgetConfigRegistry;
import listener.WidgetCallbackListener;
import widgethost.WidgetHostDelegate;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppWidgetRegistry {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance to another thread.
     */
    private static volatile AppWidgetRegistry instance;
    /**
     * Static and never reset, so registration happens at most once per process.
     */
    private static final AtomicBoolean registered = new AtomicBoolean(false);

    private AppWidgetRegistry() {
    }

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from creating two instances.
     */
    public static AppWidgetRegistry getInstance() {
        if (instance == null) {
            synchronized (AppWidgetRegistry.class) {
                if (instance == null) {
                    instance = new AppWidgetRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * compareAndSet lets exactly one caller through; later calls do nothing, and any delegate they
     * pass is ignored.
     */
    public void register(WidgetHostDelegate callback) {
        if (registered.compareAndSet(false, true)) {
            // Argument order is add id, provider class, layout path, stat name, manager. Because
            // the path is also the listener key, each path must be unique or a later widget takes
            // over an earlier widget's listener.
            registerWidget(
                    "widget_search_tool_add", SearchToolAppWidgetProvider.class,
                    "widget_search_tool_4x1", "search_tool",
                    SearchToolAppWidgetManager.getInstance());
            registerWidget(
                    "widget_search_add", SearchAppWidgetProvider.class,
                    "widget_search_4x1", "search",
                    SearchWidgetManager.getInstance());
            registerWidget(
                    "widget_ai_assistant_medium_add", AiAssistantMediumAppWidgetProvider.class,
                    "widget_ai_assistant_medium_4x2", "ai_assistant_medium",
                    AiAssistantMediumWidgetManager.getInstance());
            registerWidget(
                    "widget_hot_list_add", HotListAppWidgetProvider.class,
                    "widget_hot_list_4x1", "hot_list",
                    HotListAppWidgetManager.getInstance());
            registerWidget(
                    "widget_scan_add", ScanAppWidgetProvider.class,
                    "widget_scan_4x2", "scan",
                    ScanAppWidgetManager.getInstance());
            registerWidget(
                    "widget_novel_add", NovelAppWidgetProvider.class,
                    "widget_novel_4x2", "novel",
                    NovelAppWidgetManager.getInstance());
            registerWidget(
                    "widget_download_add", DownloadAppWidgetProvider.class,
                    "widget_download_1x1", "download",
                    DownloadAppWidgetManager.getInstance());
            registerWidget(
                    "widget_bookmark_add", BookmarkAppWidgetProvider.class,
                    "widget_bookmark_1x1", "bookmark",
                    BookmarkWidgetManager.getInstance());
            registerWidget(
                    "widget_cloud_alvania_add", CloudDriveAppWidgetProvider.class,
                    "widget_cloud_alvania_1x1", "cloud_alvania",
                    CloudDriveWidgetManager.getInstance());
            // The 1x1 scan widget needs its own add id, path and stat name, distinct from the 4x2
            // scan widget above, since it uses a different provider class.
            registerWidget(
                    "widget_scan_1x1_add", ShortcutScanAppWidgetProvider.class,
                    "widget_scan_1x1", "scan_1x1",
                    ShortcutScanWidgetManager.getInstance());
            registerWidget(
                    "widget_document_add", DocumentAppWidgetProvider.class,
                    "widget_document_1x1", "document",
                    DocumentAppWidgetManager.getInstance());
            registerWidget(
                    "widget_hot_list_1x1_add", ShortcutHotListAppWidgetProvider.class,
                    "widget_hot_list_1x1", "hot_list_1x1",
                    ShortcutHotListAppWidgetManager.getInstance()
            );
            registerWidget(
                    "widget_bookshelf_add", BookshelfAppWidgetProvider.class,
                    "widget_bookshelf_1x1", "bookshelf",
                    BookshelfWidgetManager.getInstance()
            );
            registerWidget(
                    "widget_welfare_add", WelfareAppWidgetProvider.class,
                    "widget_welfare_1x1", "welfare",
                    WelfareWidgetManager.getInstance()
            );
            registerWidget(
                    "widget_ai_assistant_small_add", AiAssistantSmallAppWidgetProvider.class,
                    "widget_ai_assistant_small_2x2", "ai_assistant_small",
                    AiAssistantSmallWidgetManager.getInstance());
            registerWidget(
                    "widget_album_2x2_add", AlbumAppWidgetProvider.class,
                    "widget_album_2x2", "album_small",
                    AlbumSmallAppWidgetManager.Companion.getInstance());
            // The add id says 4x2 while the path says 2x4; listener lookups must use the path
            // string exactly as written here.
            registerWidget(
                    "widget_album_4x2_add", AlbumMiddleAppWidgetProvider.class,
                    "widget_album_2x4", "album_middle",
                    AlbumMiddleAppWidgetManager.Companion.getInstance());
            registerWidget(
                    "widget_album_story_2x2_add", AlbumStoryAppWidgetProvider.class,
                    "widget_album_story_2x2", "album_story",
                    AlbumStoryWidgetManager.Companion.getInstance()
            );
            registerWidget(
                    "widget_album_story_4x2_add", AlbumStoryMiddleAppWidgetProvider.class,
                    "widget_album_story_4x2", "album_wall_story_middle",
                    AlbumWallStoryWidgetManager.Companion.getInstance()
            );
            // The delegate is set only after every table is filled, and only on the first call.
            WidgetConfigRegistry.setHostDelegate(callback);
        }
    }

    /**
     * Example: widget_scan_add with ScanAppWidgetProvider puts providerClasses["widget_scan_add"]
     * = that class, widgetPaths and statNames under
     * "com.alrivik.feature.appwidget.scan.ScanAppWidgetProvider" = "widget_scan_4x2" and "scan",
     * and registers the manager under "widget_scan_4x2".
     */
    private static void registerWidget(String widgetId, Class<?> providerClass, String widgetPath, String xstat, WidgetCallbackListener widgetCallbackListener) {
        WidgetConfigRegistry.providerClasses.put(widgetId, providerClass);
        WidgetConfigRegistry.widgetPaths.put(providerClass.getName(), widgetPath);
        WidgetConfigRegistry.statNames.put(providerClass.getName(), xstat);
        WidgetConfigRegistry.registerListener(widgetPath, widgetCallbackListener);
    }


}
