/*
 * Resolves, caches and stores the icons shown for navigation entries, using three in-memory maps
 * and PNG files under the main navigation directory. resolveIcon walks a fixed fallback order:
 * memory hits, user custom files, cloud-sync files keyed by fid, bundled resources, downloaded
 * files, biz resource packs, and then a title-based backup. Most disk or resource hits are put
 * into drawableCache. A second map, memoryCache, is mirrored as PNG files in the evo folder, which
 * are written on background threads, while jsonCache holds data.json text read from template
 * folders. Downloads finish in onIconDownloaded or IconDownloadTask, which scale the bitmap, cache
 * it, save it and notify a weakly held IconUpdateListener. addNavigation wraps its work in an Rx
 * Observable with a timeout fallback and delivers the result on the main thread.
 */
package com.alrivik.feature.navigation.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.bririlin.browser.R;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.util.BitmapUtil;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.PathConfig;
import com.alrivik.feature.homepage.HomePageStatDef;
import com.alrivik.feature.navigation.biz.cms.CMSNaviBizIdMapData;
import com.alrivik.feature.navigation.cms.model.NaviIconUpdateManager;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.services.http.HttpRequestTask;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;
import applog.AppLog;
import bizcms.NaviBizCmsManager;
import crypto.CryptoUtil;
import app.files.FileUtils2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;
import app.navi.IntelligenceNaviHelper;
import navi.NaviLog;
import app.navi.NaviUrlUtils;
import navigation.cms.icon.NavigationCmsHelper;
import navisync.NaviSyncManager;
import util.StringUtils2;
import urlmap.OriginalUrlResolver;
import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class NaviIconCache implements NaviIconListener {
    /**
     * Created lazily by getLoader on the first fetchIcon call; it reports back to this instance
     * through the NaviIconListener callbacks.
     */
    private IconDownloader loader;
    /**
     * Set by ensureSyncDir before its mkdir attempt, so the sync folder is checked at most once
     * per instance.
     */
    private boolean syncDirCreated;
    /**
     * Set by ensureIconDir before its mkdir attempt, so the icon folder is checked at most once
     * per instance.
     */
    private boolean iconDirCreated;
    /**
     * Hard-code icon names that getHardCodeIcon resolved to a bundled resource; a name is appended
     * on every such resolution, so it can appear more than once, and containsHardCodeName scans
     * this list.
     */
    private ArrayList<String> hardCodeNames;
    // 标志位，避免重复检查evo文件夹
    private AtomicBoolean evoDirChecked = new AtomicBoolean(false);

    /**
     * Told when an icon for a url has been fetched; iconName is null when called from
     * onIconDownloaded and is the stored name when called from IconDownloadTask.
     */
    public interface IconUpdateListener {
        void onIconUpdate(String url, String iconName);
    }

    /**
     * Receives the addNavigation outcome on the main thread: the widget, the page url, the
     * extra/<hostKey> icon name and whether the work succeeded.
     */
    public interface AddNavigationCallback {
        void onAddResult(WidgetInfo widgetInfo, String url, String name, boolean success);
    }

    /**
     * Main icon cache, keyed by url hash, backup, hard-code, user custom or biz id names. A key
     * mapped to null marks an icon as missing, and getMemoryIcon reports that as a miss, so the
     * next lookup reloads from disk or resources.
     */
    private HashMap<String, Drawable> drawableCache = new HashMap<>();
    /**
     * data.json text keyed by template folder path; only reads that returned text are stored.
     */
    private HashMap<String, String> jsonCache = new HashMap<>();
    /**
     * Separate cache keyed by icon url hash or title key, mirrored as PNG files under evoDir;
     * putMemoryIcon keeps the first drawable per key, and replaceMemoryIcon overwrites it.
     */
    private final HashMap<String, Drawable> memoryCache = new HashMap<>();

    /**
     * Root for downloaded, sync, user, upload and extra icons; the path helpers below build the
     * subfolders by string concatenation.
     */
    private final String iconDir = PathConfig.getDirectoryPathOfMain("navigation") + "/icons";
    private final String evoDir = PathConfig.getDirectoryPathOfMain("navigation") + "/evo";

    /**
     * Holder idiom: the instance is created when InstanceHolder is first initialized, on the first
     * getInstance call, and class initialization runs only once even under concurrent calls.
     */
    private static final class InstanceHolder {
        private static final NaviIconCache instance = new NaviIconCache();

        static NaviIconCache getInstance() {
            return instance;
        }
    }

    public static NaviIconCache getInstance() {
        return InstanceHolder.getInstance();
    }

    public String getIconDir() {
        return iconDir;
    }

    /**
     * Names may contain slashes, e.g. urlHash sync/abc gives iconDir/sync/abc.png, which is how
     * sync and extra icons share this helper.
     */
    public String getIconPath(String urlHash) {
        return getIconDir() + "/" + urlHash + ".png";
    }

    /**
     * 获取缓存文件的路径
     * @param urlHash urlHash直接作为文件名
     */
    public String getCachePath(String urlHash) {
        // Unlike getIconPath, files here back memoryCache and are written by putMemoryIcon,
        // replaceMemoryIcon and createIconFromTitle.
        return evoDir + "/" + urlHash + ".png";
    }

    public Drawable getPresetIcon(String url) {
        Drawable result = null;
        if (NaviUrlUtils.isNaviFuncUrl(url)) {
            // For function urls, the resource name is the text after url= up to the first ^, so a
            // tail url=bm^x yields bm.png. A ^ at position 0 is kept, because the cut only happens
            // for indexes above 0.
            int tag = url.indexOf("url=");
            if (tag >=0) {
                String name = url.substring(tag + 4);
                int extractTag = name.indexOf("^");
                if (extractTag > 0) {
                    name = name.substring(0, extractTag);
                }
                if (!TextUtils.isEmpty(name)) {
                    result = ResourceUtil.getDrawable(name + ".png", 480);
                }
            }
        }

        // A resource hit for a function url wins over the static table; otherwise, and for every
        // other url, ICON_MAP is searched by exact url.
        if (result != null) {
            return result;
        }

        //drawable目录下的预置图标
        String[][] iconMap = NaviPresetIcons.ICON_MAP;
        // Every row of ICON_MAP is checked (the loop runs over the table's length).
        for (int i = 0; i < iconMap.length; i++) {
            String[] map = iconMap[i];
            // Column 0 holds the exact url and column 1 the resource file name; the first matching
            // row is returned.
            if (map[0].equals(url)) {
                return ResourceUtil.getDrawable(map[1], 480);
            }
        }
        return null;
    }

    /**
     * Shortcut with no custom name and no widget info; backup icons stay enabled.
     */
    public Drawable getIcon(Context context, String urlHash, String backupIconName, String hardCodeIconName) {
        return getIconWithInfo(context, urlHash, backupIconName, hardCodeIconName, null, null);
    }

    public Drawable getIconWithInfo(Context context,
        String urlHash,
        String backupIconName,
        String hardCodeIconName,
        String userCustomIconName,
        WidgetInfo widgetInfo) {
        return resolveIcon(context, urlHash, backupIconName, hardCodeIconName, userCustomIconName, widgetInfo, true);
    }

    /**
     * Returns the first icon found in this order: memory by custom name, memory by urlHash, memory
     * by backup name when fetching is allowed, memory by hard-code name, the custom file, the sync
     * file, the bundled hard-code resource, the file at getIconPath(urlHash), the biz pack icon,
     * and finally, when fetching is allowed, the backup file or a generated title icon. Null means
     * every step missed.
     */
    public Drawable resolveIcon(Context context,
        String urlHash,
        String backupIconName,
        String hardCodeIconName,
        String userCustomIconName,
        WidgetInfo widgetInfo,
        boolean allowFetchIcon) {
        // Runs first so that a widget whose sync fid has changed drops its stale memory entries
        // before any cache lookup below.
        handleSyncWidgetToCache(urlHash, backupIconName, hardCodeIconName, userCustomIconName, widgetInfo);
        if (widgetInfo != null) {
            NaviLog.log("刷新adapter getIcon, name = " + urlHash
                    + " , backupName = " + backupIconName
                    + " ,hardCodeIconName = " + hardCodeIconName
                    + " , userCustomIconName = " + userCustomIconName
                    + " , title = " + widgetInfo.getTitle());
        }
        // A null entry left by markIconMissing counts as a miss here, exactly like an absent key.
        if (getMemoryIcon(userCustomIconName) != null) {
            NaviLog.log("刷新adapter getIcon 命中缓存，根据userCustomIconName");
            return getMemoryIcon(userCustomIconName);
        }
        // Sync names of the form sync/<fid> hit memory only when that fid equals the widget's
        // current fid.
        Drawable cacheFromCachedByIconName = getCachedIconByIconName(urlHash, widgetInfo);
        if (cacheFromCachedByIconName != null) {
            NaviLog.log("刷新adapter getIcon 命中缓存，根据 getCachedIconByIconName(云同步导航)");
            return cacheFromCachedByIconName;
        }
        // With allowFetchIcon false, as from getIconDrawable, a cached backup icon is skipped so
        // that a real icon can still be found further down.
        if (allowFetchIcon && getMemoryIcon(backupIconName) != null) {
            NaviLog.log("刷新adapter getIcon 命中缓存，根据 backupName");
            return getMemoryIcon(backupIconName);
        }
        if (getMemoryIcon(hardCodeIconName) != null) {
            NaviLog.log("刷新adapter getIcon 命中缓存，根据 hardCodeIconName");
            return getMemoryIcon(hardCodeIconName);
        }

        // From here on, disk and resource hits are put in drawableCache under the name that found
        // them, so later calls stop at the memory checks above.
        Drawable userCustomCache = getUserCustomIcon(context, userCustomIconName);
        if (userCustomCache != null) {
            NaviLog.log("刷新adapter getIcon getUserCustomIcon addToCache");
            addToCache(userCustomIconName, userCustomCache);
            return userCustomCache;
        }

        Drawable syncIconByFid = getSyncIconByFid(context, urlHash, widgetInfo);
        if (syncIconByFid != null) {
            NaviLog.log("刷新adapter getIcon getSyncIcon addToCache");
            addToCache(urlHash, syncIconByFid);
            return syncIconByFid;
        }

        Drawable hardCodeIcon = getHardCodeIcon(hardCodeIconName);
        if (hardCodeIcon != null) {
            NaviLog.log("刷新adapter getIcon getHardCodeIcon addToCache");
            addToCache(hardCodeIconName, hardCodeIcon);
            return hardCodeIcon;
        }
        String iconPath = getIconPath(urlHash);
        // Reads iconDir/<urlHash>.png, the location used whenever icons are saved by name through
        // getIconPath.
        Bitmap bitmap = BitmapUtil.decodeBitmap(context.getResources(), 0, iconPath, null, 0, 0, false, false);
        if (bitmap != null) {
            NaviLog.log("刷新adapter getIcon getIconPath addToCache");
            BitmapDrawable iconPathIcon = new BitmapDrawable(context.getResources(), bitmap);
            addToCache(urlHash, iconPathIcon);
            return iconPathIcon;
        }

        //获取导航综合资源包中的图标
        Drawable cardResDrawable = getBizNaviIcon(context, widgetInfo);
        // getBizNaviIcon caches its own hit under the biz id, so nothing is added here.
        if (cardResDrawable != null) {
            NaviLog.log("刷新adapter getBizNaviIcon");
            return cardResDrawable;
        }

        Drawable backupDrawable = null;
        // Without a backup name, one is derived from the title and url, e.g. host key k and a
        // title hash starting with 7 give k_7. A stored file under that name is used without
        // caching; otherwise createBackupIcon draws one from the title, caches it and saves it.
        if (allowFetchIcon) {
            String backupIconNameStr = backupIconName;
            if (TextUtils.isEmpty(backupIconNameStr) && widgetInfo != null) {
                backupIconNameStr = getIconFileKey(widgetInfo.getTitle(), widgetInfo.getUrl());
            }
            if (!TextUtils.isEmpty(backupIconNameStr)) {
                String backupIconPath = getIconPath(backupIconNameStr);
                Bitmap bitmap2 = BitmapUtil.decodeBitmap(context.getResources(), 0, backupIconPath, null, 0, 0, false, false);
                if (bitmap2 != null) {
                    backupDrawable = new BitmapDrawable(context.getResources(), bitmap2);
                } else if (widgetInfo != null && !TextUtils.isEmpty(widgetInfo.getTitle())) {
                    backupDrawable = createBackupIcon(context, backupIconNameStr, widgetInfo.getTitle());
                }
            }
        }
        return backupDrawable;
    }

    private void handleSyncWidgetToCache(String urlHash,
        String backupIconName,
        String hardCodeIconName,
        String userCustomIconName,
        WidgetInfo widgetInfo) {
        if (widgetInfo == null) {
            return;
        }
        // Only widgets with a fid are checked. For iconName sync/a1 and fid b2 the fids differ, so
        // all four names are marked missing; for sync/b2 nothing changes. Without a slash, indexOf
        // gives -1 and the whole name is compared.
        if (!TextUtils.isEmpty(widgetInfo.getFid())) {
            String iconName = widgetInfo.getIconName();
            if (!TextUtils.isEmpty(iconName) && iconName.startsWith("sync")) {
                String fid = iconName.substring(iconName.indexOf("/") + 1);
                if (!widgetInfo.getFid().equals(fid)) {
                    clearIconCache(urlHash, backupIconName, hardCodeIconName, userCustomIconName);
                }
            }
        }
    }

    private Drawable getCachedIconByIconName(String name, WidgetInfo widgetInfo) {
        Drawable cacheFromCachedByIconName = null;
        if (!TextUtils.isEmpty(name)) {
            // Plain names hit memory directly; a sync name counts only with a matching widget fid,
            // so an icon cached for an older fid is not returned.
            if (!name.startsWith("sync")) {
                cacheFromCachedByIconName = getMemoryIcon(name);
            } else {
                String fid = name.substring(name.indexOf("/") + 1);
                if (widgetInfo != null && !TextUtils.isEmpty(widgetInfo.getFid()) && widgetInfo.getFid().equals(fid)) {
                    cacheFromCachedByIconName = getMemoryIcon(name);
                }
            }
        }
        return cacheFromCachedByIconName;
    }

    private Drawable getUserCustomIcon(Context context, String userCustomIconName) {
        Drawable userCustomCache = null;
        String customIconPath = getUserIconPath(userCustomIconName);
        Bitmap customIconBitMap =
                BitmapUtil.decodeBitmap(context.getResources(), 0, customIconPath, null, 0, 0, false, false);
        // The decoded bitmap is used only when it exists, is not recycled and has a nonzero width.
        if (customIconBitMap != null && !customIconBitMap.isRecycled()
                && customIconBitMap.getWidth() != 0) {
            userCustomCache = new BitmapDrawable(context.getResources(), customIconBitMap);
        }
        return userCustomCache;
    }

    private Drawable getSyncIconByFid(Context context, String name, WidgetInfo widgetInfo) {
        Drawable syncIconByFid = null;
        Bitmap bitmap;
        // Cases: a sync name whose fid differs from the widget's loads the widget's current fid
        // file; a sync name with a matching or absent widget fid reads its own file and asks
        // NaviSyncManager for the icon when the file is missing; a plain or empty name falls back
        // to the widget's fid file when the widget has a fid; otherwise null.
        if (!TextUtils.isEmpty(name)) {
            if (name.startsWith("sync")) {
                final String fid = name.substring(name.indexOf("/") + 1);
                if (widgetInfo != null && !TextUtils.isEmpty(widgetInfo.getFid()) && !widgetInfo.getFid().equals(fid)) {
                    syncIconByFid = getSyncIcon(context, widgetInfo);
                } else {
                    String iconPath = getIconPath(name);
                    bitmap = BitmapUtil.decodeBitmap(context.getResources(), 0, iconPath, null, 0, 0, false, false);
                    if (bitmap != null) {
                        syncIconByFid = new BitmapDrawable(context.getResources(), bitmap);
                    } else {
                        NaviSyncManager.getInstance().requestSyncIcon(widgetInfo);
                    }
                }
            } else if (widgetInfo != null && !TextUtils.isEmpty(widgetInfo.getFid())) {
                syncIconByFid = getSyncIcon(context, widgetInfo);
            }
        } else if (widgetInfo != null && !TextUtils.isEmpty(widgetInfo.getFid())) {
            syncIconByFid = getSyncIcon(context, widgetInfo);
        }
        return syncIconByFid;
    }

    private Drawable getHardCodeIcon(String hardCodeIconName) {
        Drawable hardCodeIcon = null;
        // Tries the name itself as a resource first, then the domain parsed from it, so a url-like
        // hard-code name can still reach a bundled host icon. Names that hit either way are
        // recorded in hardCodeNames.
        if (!TextUtils.isEmpty(hardCodeIconName)) {
            hardCodeIcon = ResourceUtil.getDrawable(hardCodeIconName + ".png", 480);
            if (hardCodeIcon == null) {
                String server = URLUtil.getDomain(hardCodeIconName);
                if (!TextUtils.isEmpty(server)) {
                    server = getDefaultIconName(server);
                    hardCodeIcon = ResourceUtil.getDrawable(server + ".png", 480);
                    if (hardCodeIcon != null) {
                        addHardCodeName(hardCodeIconName);
                    }
                }
            } else {
                addHardCodeName(hardCodeIconName);
            }
        }

        return hardCodeIcon;
    }

    private String getDefaultIconName(String server) {
        // Maps one domain onto another so both share one bundled file; every other domain is
        // returned unchanged.
        return "weibo.cn".equals(server) ? "weibo.com" : server;
    }

    private Drawable getSyncIcon(Context context, WidgetInfo widgetInfo) {
        String rawFilename;
        NaviLog.log("刷新adapter getIcon getSyncIcon getIconByFid");
        // Sync files live at iconDir/sync/<fid>.png, matching getSyncIconPath; on a miss,
        // NaviSyncManager.requestSyncIcon is called and null is returned, so resolveIcon moves on
        // to the next source.
        rawFilename = getIconPath("sync/" + widgetInfo.getFid());
        Bitmap bitmap = BitmapUtil.decodeBitmap(context.getResources(), 0, rawFilename, null, 0, 0, false, false);
        if (bitmap != null) {
            return new BitmapDrawable(context.getResources(), bitmap);
        } else {
            NaviSyncManager.getInstance().requestSyncIcon(widgetInfo);
            return null;
        }
    }

    private Drawable getBizNaviIcon(Context context, WidgetInfo widgetInfo) {
        // Returns null unless the biz icon switch is on and the widget carries a biz id; the file
        // name comes from the CMS biz map entry and is looked up in the CMS image pack folder.
        if (!IntelligenceNaviHelper.isBizConfigIconEnabled() || widgetInfo == null
                || StringUtils2.isEmpty(widgetInfo.getBizId())) {
            return null;
        }
        String bizId = widgetInfo.getBizId();
        Drawable iconDrawable = getMemoryIcon(bizId);
        if (iconDrawable != null) {
            return iconDrawable;
        }
        CMSNaviBizIdMapData bizMapData = NaviBizCmsManager.getInstance().getBizIdMapData(bizId);
        if (bizMapData != null) {
            CMSMultiData cmsMultiData = NaviBizCmsManager.getInstance().getMultiData();
            if (cmsMultiData != null) {
                String rawFilename = cmsMultiData.getImagePackSavePath() + File.separator + bizMapData.icon;
                Bitmap bitmap = BitmapFactory.decodeFile(rawFilename);
                if (bitmap != null) {
                    iconDrawable = new BitmapDrawable(context.getResources(), bitmap);
                    addToCache(widgetInfo.getBizId(), iconDrawable);
                }
            }
        }
        return iconDrawable;
    }

    /**
     * Returns a name relative to iconDir, not a full path, meant for getIconPath; it also makes
     * sure the sync subfolder exists.
     */
    public String getSyncPath(String fid) {
        ensureSyncDir();
        return "sync/" + fid;
    }

    /**
     * Null for an empty fid; otherwise iconDir/sync/<fid>.png.
     */
    public String getSyncIconPath(String fid) {
        String result = null;
        if (!TextUtils.isEmpty(fid)) {
            ensureSyncDir();
            result = getIconPath(getSyncPath(fid));
        }
        return result;
    }

    private void addHardCodeName(String hardCodeName) {
        if (hardCodeNames == null) {
            hardCodeNames = new ArrayList<>();
        }
        hardCodeNames.add(hardCodeName);
    }

    public String getUserDir() {
        // The trailing slash lets getUserIconPath append the name directly, e.g. u1 gives
        // iconDir/user/u1.png.
        return getIconDir() + "/" + "user" + "/";
    }

    public String getUserIconPath(String fid) {
        String result = getUserDir() + fid + ".png";
        return result;
    }

    public String getUploadPath(String url) {
        String name = getHostKey(url);
        return getIconDir() + "/" + "upload" + "/" + name  + ".png";
    }

    /**
     * Removes only the user custom file; any drawableCache entry for that name stays until it is
     * cleared, and exceptions are ignored.
     */
    public void deleteIconFile(String userCustomIconName) {
        if (TextUtils.isEmpty(userCustomIconName)) {
            return;
        }
        try {
            String filePath = getUserIconPath(userCustomIconName);
            if (!TextUtils.isEmpty(filePath)) {
                File iconFile = new File(filePath);
                if (iconFile.exists() && iconFile.isFile()) {
                    iconFile.delete();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Checks memory first, then the evo file at getCachePath(key); a decoded file is kept in
     * memoryCache without being written to disk again. Empty keys return null before any lookup.
     */
    public Drawable loadCachedIcon(String key) {
        if (StringUtils2.isEmpty(key)) {
            return null;
        }
        Drawable cache = memoryCache.get(key);
        if (cache != null) {
            // 命中内存缓存
            return cache;
        }
        String cachePath = getCachePath(key);
        long startTime = System.currentTimeMillis();
        Bitmap bitmap = BitmapUtil.decodeBitmap(AppContextHolder.getResources(), 0,
                cachePath, null, 0, 0, false,false);
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 ) {
            //加载导航文件图标不存在
            NavigationCmsHelper.logEvo("加载导航文件图标不存在, urlHash = " + key);
            return null;
        } else {
            Drawable drawable = new BitmapDrawable(AppContextHolder.getResources(), bitmap);
            memoryCache.put(key, drawable);
            long endTime = System.currentTimeMillis();
            NavigationCmsHelper.logEvo("加载导航文件图标耗时 " + (endTime - startTime) + ", urlHash = " + key);
            return drawable;
        }
    }

    /**
     * Checks drawableCache by cacheKey when one is given, then decodes filepath. An empty cacheKey
     * skips both cache steps, and any throwable gives null or the drawable built so far.
     */
    public Drawable loadLocalIcon(final Context context, String filepath, String cacheKey) {
        if (TextUtils.isEmpty(filepath)) {
            return null;
        }
        Drawable bitmapDrawable = null;
        try {
            Drawable cachedDrawable = null;
            if (!TextUtils.isEmpty(cacheKey)) {
                cachedDrawable = getMemoryIcon(cacheKey);
            }
            if (cachedDrawable != null) {
                return cachedDrawable;
            }
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Density 480 matches the density passed to ResourceUtil.getDrawable throughout this
            // class.
            options.inScaled = true;
            options.inDensity = 480;
            Bitmap bitmap = BitmapFactory.decodeFile(filepath, options);
            if (bitmap == null) {
                return null;
            }
            bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
            if (!TextUtils.isEmpty(cacheKey)) {
                addToCache(cacheKey, bitmapDrawable);
            }
        } catch (Throwable throwable) {
        }
        return bitmapDrawable;
    }

    // String data returned as json
    public String readDataJson(String templatePath) {
        // Reads templatePath/data.json as text. A missing file or a null read returns null and
        // stores nothing, so the file is checked again on the next call; a throwable returns
        // whatever was read, possibly null.
        if (TextUtils.isEmpty(templatePath)) {
            return null;
        }
        //cache
        String jsonStr = jsonCache.get(templatePath);
        if (jsonStr != null) {
            return jsonStr;
        }
        try {
            final String dataPath = templatePath + File.separator + "data.json";
            File file = new File(dataPath);
            if (!file.exists()) {
                return jsonStr;
            }
            jsonStr = FileUtils2.readText(file);
            if (jsonStr == null) {
                return jsonStr;
            }
            try {
                addJsonCache(templatePath, jsonStr);
            } catch (Throwable t) {
                // ignore if has any exception;
            }
        } catch (Throwable t) {
        }
        return jsonStr;
    }

    private void addJsonCache(String urlHash, String jsonData){
        if (!TextUtils.isEmpty(urlHash)) {
            jsonCache.put(urlHash, jsonData);
        }
    }

    public Drawable getIconDrawable(WidgetInfo widgetInfo) {
        // Function urls without a custom icon use preset icons. Other urls resolve with no widget
        // info and with fetching disabled, so fid checks, biz icons and backup generation are
        // skipped; the hard-code name falls back to getIconKey(url).
        if (widgetInfo.getUrl() != null && widgetInfo.getUrl().startsWith("ext:navifunc:") && widgetInfo.getUserCustomIconName() == null) {
            //disc /bm /history
            return getInstance().getPresetIcon(widgetInfo.getUrl());
        } else {
            String hardcodeIconName = TextUtils.isEmpty(widgetInfo.getHardcodeIconName()) ? NaviIconCache.getIconKey(widgetInfo.getUrl()) : widgetInfo.getHardcodeIconName();
            return getInstance().resolveIcon(AppContextHolder.getContext(), widgetInfo.getIconName(), widgetInfo.getBackupIconName(), hardcodeIconName, widgetInfo.getUserCustomIconName(), null, false);
        }
    }

    public Drawable getIconDrawableWithInfo(WidgetInfo widgetInfo) {
        // Same as getIconDrawable, but it passes the widget, which enables fid-based sync lookups,
        // biz pack icons and the widget log line; fetching stays disabled.
        if (widgetInfo.getUrl() != null && widgetInfo.getUrl().startsWith("ext:navifunc:") && widgetInfo.getUserCustomIconName() == null) {
            //disc /bm /history
            return getInstance().getPresetIcon(widgetInfo.getUrl());
        } else {
            String hardcodeIconName = TextUtils.isEmpty(widgetInfo.getHardcodeIconName()) ? NaviIconCache.getIconKey(widgetInfo.getUrl()) : widgetInfo.getHardcodeIconName();
            return getInstance().resolveIcon(AppContextHolder.getContext(), widgetInfo.getIconName(), widgetInfo.getBackupIconName(), hardcodeIconName, widgetInfo.getUserCustomIconName(), widgetInfo, false);
        }
    }

    public boolean containsHardCodeName(String hardCodeIconName) {
        // Linear scan of the names recorded by getHardCodeIcon; false until the first such hit.
        if (hardCodeNames != null) {
            for (String name : hardCodeNames) {
                if (name != null && name.equals(hardCodeIconName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getExtraIconName(String url) {
        // Same extra/<hostKey> form used by startDownload and addNavigation.
        return "extra/" + getHostKey(url);
    }

    public static String getIconKey(String url) {
        // Three fixed urls map to fixed keys. Tool-panel urls accepted by
        // ToolPanelCallback.matches use hex characters 8 to 23 of their MD5, which is 16
        // characters. Everything else, including an MD5 failure, uses the host name.
        if ("http://www.navhome.example?qk_biz=bookmark_history&qk_module=bookmark".equals(url)) {
            return "navigation_bookmark";
        } else if ("http://www.navhome.example?qk_biz=bookmark_history&qk_module=history".equals(url)) {
            return "navigation_history";
        }
        // 发现的key值固定处理
        else if ("https://www.navhome.example/?qk_biz=navi&qk_module=jingxuan".equals(url)) {
            return "home_nav_discover";
        }

        // icon file name uses part of the url's md5
        if (ToolPanelCallback.matches(url)) {
            try {
                return CryptoUtil.md5Hex(url).substring(8, 24);
            } catch (Exception e) {
            }
        }

        return URLUtil.getHostName(url);
    }

    public static String getHostKey(String url) {
        // When the url has a domain, the key is a hash of the whole url, not of the domain;
        // without a domain the key is index. Both cases are lowercased.
        String host = URLUtil.getDomain(url);
        if (!TextUtils.isEmpty(host)) {
            host = CryptoUtil.hash(url);
        }
        return (TextUtils.isEmpty(host) ? "index" : host).toLowerCase();
    }

    public static String getIconFileKey(String title, String url) {
        // Joins the host key and the first character of the title hash with an underscore; null
        // when the title hash is null.
        final String hostKey = getHostKey(url);
        String hashKey = CryptoUtil.hash(title);
        if (hashKey != null) {
            return hostKey + "_" + hashKey.charAt(0);
        }
        return null;
    }

    public void fetchIcon(String urlHash, String url) {
        // One-entry batch; the result arrives later through onIconDownloaded or onIconsRemoved.
        final String[] names = new String[] { urlHash };
        final String[] urls = new String[] { url };
        getLoader().fetchIcons(names, urls, this);
    }

    public Drawable getIconForUrl(Context context, String url) {
        // Uses the url from OriginalUrlResolver.getOriginalUrl for the hard-code key when one
        // exists. With urlHash null, mostly hard-code lookups can match; for two portal hosts, a
        // bundled icon is returned when nothing else did.
        String originalUrl = OriginalUrlResolver.getOriginalUrl(url);
        String hardCodeIconName = TextUtils.isEmpty(originalUrl) ? NaviIconCache.getIconKey(url) : NaviIconCache.getIconKey(originalUrl);
        Drawable drawable = getIcon(context, null, null, hardCodeIconName);
        if (drawable == null) {
            String server = URLUtil.getHostName(url);
            if (server != null && (server.contains("search.portal.example") || (server.contains("m.portal.example")))) {
                drawable = ResourceUtil.getDrawable("quark_navi_icon.png", 480);
            }
        }
        return drawable;
    }

    public Drawable getMemoryIcon(String urlHash) {
        // With the empty-name switch on, empty or null names never hit; with it off, null is an
        // ordinary HashMap key.
        if (IntelligenceNaviHelper.isEmptyIconNameEnabled() && TextUtils.isEmpty(urlHash)) {
            return null;
        }
        return drawableCache.get(urlHash);
    }

    public void cacheWidgetIcon(WidgetInfo widgetInfo, Drawable drawable) {
        // Stores only the first drawable per icon url hash, matching the rule in putMemoryIcon.
        if (widgetInfo != null && !StringUtils2.isEmpty(widgetInfo.getIconUrlHash())
                && !memoryCache.containsKey(widgetInfo.getIconUrlHash())) {
            NavigationCmsHelper.logEvo("保存导航文件图标 title = " + widgetInfo.getTitle() + ", cacheKey = "
                    + widgetInfo.getIconUrlHash() + ", iconUrl = " + widgetInfo.getIconUrl());
            putMemoryIcon(widgetInfo.getIconUrlHash(), drawable);
        }
    }

    public void putMemoryIcon(String key, Drawable drawable) {
        // First write wins: an existing key keeps its older drawable. A new entry is converted to
        // a bitmap and written to evoDir on a background thread after the folder is ensured.
        if (!memoryCache.containsKey(key) && drawable != null) {
            memoryCache.put(key, drawable);
            ensureEvoDir();
            // 写到sd卡
            saveBitmapAsync(getCachePath(key), NavigationCmsHelper.drawableToBitmap(drawable));
        }
    }

    public void replaceMemoryIcon(String key, Drawable drawable) {
        // Overwrites the entry and rewrites its evo file; a null drawable leaves both untouched.
        if (drawable == null) {
            return;
        }
        memoryCache.remove(key);
        memoryCache.put(key, drawable);
        ensureEvoDir();
        // 写到sd卡
        saveBitmapAsync(getCachePath(key), NavigationCmsHelper.drawableToBitmap(drawable));
    }

    public void addNavigation(WidgetInfo widgetInfo, String pageUrl, String requestUrl, AddNavigationCallback callback) {
        // The icon name extra/<hostKey> is fixed before the work starts and is reported back in
        // the callback. AiModelConfigManager emits the result; if nothing arrives within
        // getFuncTimeout milliseconds, the fallback emits the same info with success false and
        // records a timeout stat.
        String iconName = "extra/" + getHostKey(pageUrl);
        AddNavigationInfo addInfo = new AddNavigationInfo(widgetInfo, pageUrl, requestUrl, iconName);
        Observable single = Observable.create(new AiModelConfigManager(this, addInfo, pageUrl, requestUrl, iconName))
                .timeout(NaviIconUpdateManager.getInstance().getFuncTimeout(), TimeUnit.MILLISECONDS,
                        observer -> {
                            if (widgetInfo != null) {
                                statAddTimeout(requestUrl, widgetInfo.getTitle());
                            }
                            addInfo.success = false;
                            observer.onNext(addInfo);
                            observer.onComplete();
                        });

        // Work runs on the ThreadManager executor and results arrive on the main thread; errors
        // reach the empty onError, so the callback is not called in that case.
        single.subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object value) {
                        // Only onNext calls the callback, with either the real result or the
                        // timeout fallback, whichever came first.
                        AddNavigationInfo addNavigationInfo = (AddNavigationInfo) value;
                        if (callback != null && addNavigationInfo != null) {
                            callback.onAddResult(addNavigationInfo.widgetInfo, addNavigationInfo.pageUrl, addNavigationInfo.iconName,
                                    addNavigationInfo.success);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void statAddTimeout(String url, String title) {
        HashMap<String, String> args = new HashMap<>();
        args.put("url", url);
        args.put("title", title);
        StatAgent.onEvent(19999, HomePageStatDef.NAVI_ADD_TIMEOUT, args);
    }

    public void addToCache(String urlHash, Drawable drawable) {
        // With the empty-name switch on, empty names are not stored; otherwise any name, null
        // included, becomes a key.
        NaviLog.log("加入缓存 addToCache name = " + urlHash);
        if (IntelligenceNaviHelper.isEmptyIconNameEnabled()) {
            if (!TextUtils.isEmpty(urlHash)) {
                drawableCache.put(urlHash, drawable);
            }
        } else {
            drawableCache.put(urlHash, drawable);
        }
    }

    public void clearCache() {
        // Clears only drawableCache; memoryCache, jsonCache and the files on disk are kept.
        drawableCache.clear();
    }

    /**
     * Marks the given icon names as missing in the memory cache.
     *
     * @param urlHash
     * @param backupIconName
     * @param hardCodeIconName
     * @param userCustomIconName
     */
    public void clearIconCache(String urlHash, String backupIconName, String hardCodeIconName, String userCustomIconName) {
        NaviLog.log("开始清除缓存 start");
        // markIconMissing skips null names; the others keep a null entry rather than being
        // removed.
        markIconMissing(urlHash);
        markIconMissing(backupIconName);
        markIconMissing(hardCodeIconName);
        markIconMissing(userCustomIconName);

        NaviLog.log("clearIconCache finished name = " + urlHash + " , backupName = " + backupIconName + " , hardcodeIconName = " + hardCodeIconName
                + " , userCustomIconName = " + userCustomIconName);

        if (NaviLog.isEnabled()) {
            for (Map.Entry<String, Drawable> entry : drawableCache.entrySet()) {
                NaviLog.log("clearIconCache later key = " + entry.getKey() + " ," + "had bitmap = " + (entry.getValue() == null));
            }
        }
    }

    private IconDownloader getLoader() {
        if (loader == null) {
            loader = new IconDownloader();
        }
        return loader;
    }

    @Override
    public void onIconsRemoved(String[] iconNames, String[] urls) {

    }

    @Override
    public void onIconDownloaded(IconResponse response, String icon, String url) {
        byte[] data = response.getData();
        if (data != null) {
            // For two portal hosts, the bundled icon replaces the downloaded bytes when it loads;
            // other data is decoded and scaled by normalizeIconSize. An empty or undecodable body
            // leaves bitmap null, and nothing is stored.
            Bitmap bitmap = getOverDriveIcon(url);
            Bitmap decoded = null;
            if (bitmap == null) {
                if (data.length != 0) {
                    try {
                        decoded = BitmapFactory.decodeByteArray(data, 0, data.length);
                    } catch (Throwable t) {
                        decoded = null;
                    }
                }
                bitmap = normalizeIconSize(decoded);
            }
            if (bitmap != null) {
                // Stored under getHostKey(url), both in drawableCache and as
                // iconDir/<hostKey>.png.
                String key = getHostKey(url);
                addToCache(key, new BitmapDrawable(AppContextHolder.getResources(), bitmap));
                String iconPath = getIconPath(key);
                ensureIconDir();
                saveBitmap(iconPath, bitmap);
            }
            // normalizeIconSize draws into a new bitmap, so the decoded source is no longer
            // needed; the portal override path never sets decoded.
            if (decoded != null) {
                decoded.recycle();
            }
        }
        // The listener is told even when no data came back or nothing was stored.
        if (listener != null && listener.get() != null) {
            listener.get().onIconUpdate(url, null);
        }
    }

    /**
     * Weak so that a listener is not kept reachable through this singleton alone.
     */
    private WeakReference<IconUpdateListener> listener;

    public void setListener(IconUpdateListener listener) {
        // Replaces the listener only when none is set or the old one was collected; a live
        // listener keeps its place.
        if (this.listener == null || this.listener.get() == null) {
            {
                this.listener = new WeakReference<IconUpdateListener>(listener);
            }
        }
    }

    public Bitmap normalizeIconSize(Bitmap bitmap) {
        // Draws the whole source into a size by size ARGB bitmap with filtering, so non-square
        // icons are stretched, then lets CompleteTask.decorateIcon draw on the same canvas.
        // Returns null for null input or when BitmapUtil.createBitmap returns null.
        if (bitmap == null) {
            return null;
        }
        // scale the bitmap to the launcher icon size
        int size = (int) ResourceUtil.getDimension(R.dimen.launcher_widget_iconview_width_portrait);
        Bitmap result = BitmapUtil.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        if (result != null) {
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, size, size), paint);
            CompleteTask.decorateIcon(canvas, size, size);
        }
        return result;
    }

    public Drawable createBackupIcon(Context context, final String backupIconName, String title) {
        // Checks memory by backup name first; otherwise a title icon from
        // CompleteTask.createTitleIcon is cached and saved synchronously at
        // getIconPath(backupIconName), where resolveIcon's backup file lookup finds it later.
        if (TextUtils.isEmpty(backupIconName)) {
            return null;
        }
        Drawable cache = getMemoryIcon(backupIconName);
        if (cache != null) {
            NaviLog.log("刷新adapter createBackupIconAndSaveIt 根据backupIconName命中缓存");
            return cache;
        }
        Bitmap backupHostBitmap = CompleteTask.createTitleIcon(context, title);
        if (backupHostBitmap != null) {
            BitmapDrawable iconFromTitle = new BitmapDrawable(context.getResources(), backupHostBitmap);
            NaviLog.log("createBackupIconAndSaveIt addToCache");
            addToCache(backupIconName, iconFromTitle);
            ensureIconDir();
            String saveIconFile = getIconPath(backupIconName);
            saveBitmap(saveIconFile, backupHostBitmap);
            return iconFromTitle;
        }
        return null;
    }

    private void markIconMissing(String name) {
        // Stores null instead of removing the key, so getMemoryIcon misses and the next
        // resolveIcon reloads from disk or resources.
        if (name != null) {
            drawableCache.put(name, null);
        }
    }

    public void ensureIconDir() {
        // The flag is set before mkdir, so the folder is attempted once per instance; File.mkdir
        // creates only the last level, so the navigation folder must already exist.
        if (iconDirCreated) {
            return;
        }
        iconDirCreated = true;
        File dir = new File(iconDir);
        if (!dir.exists()) {
            makeDir(dir);
        }
    }


    private static boolean makeDir(File directory) {
        return directory.mkdir();
    }

    /**
     * 确保缓存文件夹evo存在
     */
    private void ensureEvoDir() {
        // compareAndSet lets exactly one caller, across threads, perform the check.
        if (evoDirChecked.compareAndSet(false, true)) {
            File dir = new File(evoDir);
            if (!dir.exists()) {
                makeDir(dir);
            }
        }
    }

    public void logCacheFiles() {
        // Logs the names of all files in evoDir; does nothing when the folder is absent or cannot
        // be listed.
        File dir = new File(evoDir);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        StringBuilder names = new StringBuilder();
        for (File file : files) {
            if (file != null) {
                names.append(file.getName()).append(", ");
            }
        }
        NavigationCmsHelper.logEvo("本地缓存icon图标：" + names);
    }

    public void ensureSyncDir() {
        // Relies on iconDir existing, because mkdir does not create parent folders.
        if (syncDirCreated) {
            return;
        }
        syncDirCreated = true;
        String syncDir = iconDir + "/sync";
        File dir = new File(syncDir);
        if (!dir.exists()) {
            makeDir(dir);
        }
    }

    public Drawable createIconFromTitle(final Context context, WidgetInfo widgetInfo) {
        BitmapDrawable ret = null;
        // The key comes from getIconFileKey(title, url). The order is loadCachedIcon (memory and
        // evo file), another decode of the same evo path, then a new title bitmap that is cached
        // and written to evoDir. Null when the widget lacks a title or url or no title icon can be
        // drawn.
        if (widgetInfo == null || StringUtils2.isEmpty(widgetInfo.getTitle()) || StringUtils2.isEmpty(widgetInfo.getUrl())) {
            return null;
        }
        String key = getIconFileKey(widgetInfo.getTitle(), widgetInfo.getUrl());
        Drawable cachedDrawable = loadCachedIcon(key);
        if (cachedDrawable != null) {
            return cachedDrawable;
        }
        // 内存文件没有，检查sd卡文件
        String path = getCachePath(key);
        Bitmap bitmap = BitmapUtil.decodeBitmap(context.getResources(), 0, path, null, 0.0f, 0.0f, false, false);
        if (bitmap != null) {
            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            // 命中sd卡文件添加缓存
            putMemoryIcon(key, drawable);
            return drawable;
        }

        // 新建
        Bitmap newBitmap = CompleteTask.createTitleIcon(context, widgetInfo.getTitle());
        if (newBitmap != null) {
            ret = new BitmapDrawable(context.getResources(), newBitmap);
            // 保存
            putMemoryIcon(key, ret);
            ensureEvoDir();
            saveBitmapAsync(path, newBitmap);
        }
        return ret;
    }

    public void saveBitmapAsync(final String filePath, final Bitmap bitmap) {
        // Runs saveBitmap on a ThreadManager worker, so the bitmap must stay unrecycled until that
        // runs.
        ThreadManager.execute(() -> {
            saveBitmap(filePath, bitmap);
        });
    }

    public static void saveBitmap(String filePath, Bitmap bitmap) {
        // PNG is lossless, so the quality value is ignored. Each step swallows its errors, so a
        // failed create, compress or close can leave a partial or missing file without any notice.
        if (filePath == null || filePath.trim().length() == 0 || bitmap == null) {
            return;
        }
        FileOutputStream fos = null;
        try {
            File tempFile = FileUtils2.createFile(filePath);
            fos = new FileOutputStream(tempFile);
        } catch (Throwable t0) {
        }
        if (fos != null) {
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (Throwable t1) {
            }
            try {
                fos.flush();
            } catch (IOException e) {
                // ignore
            }
            try {
                fos.close();
            } catch (Throwable t2) {
                // ignore
            }
        }
    }

    public void loadErrorRecordsAsync(final IconUpdateListener listener) {
        // Moves the SharedPreferences read and the download starts off the calling thread.
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, () -> loadErrorRecords(listener));
    }

    /**
     * 加载下载失败的记录
     */
    private void loadErrorRecords(IconUpdateListener listener) {
        // Each stored entry maps a key to a url; every entry starts a download and posts an
        // ErrorRecordRunnable for its key. The listener is set only when at least one entry
        // existed, and any exception ends the pass silently.
        try {
            Context context = AppContextHolder.getContext();
            Map<String, ?> errors = null;
            if (context != null && !TextUtils.isEmpty("navi_icon_error_record")) {
                SharedPreferences prefs = SharedPreferencesUtils.getSharedPreferences(context, "navi_icon_error_record");
                errors = prefs.getAll();
            }
            Iterator<String> loader = errors.keySet().iterator();
            if (loader != null) {
                boolean flag = false;
                while (loader.hasNext()) {
                    String key = loader.next();
                    String url = (String) errors.get(key);
                    startDownload(key, url);
                    postErrorRecordTask(key);
                    flag = true;
                }
                if (flag && listener != null) {
                    setListener(listener);
                }
            }
        } catch (Exception ex) {
        }
    }

    private void postErrorRecordTask(String key) {
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new ErrorRecordRunnable(key));
    }

    public String startDownload(String key, String url) {
        // Returns the icon name at once, before the download finishes;
        // IconDownloadTask.parseResponse later caches and saves the icon under that name.
        String iconName = "extra/" + getHostKey(url);
        IconDownloadTask task = new IconDownloadTask(key, url, iconName);
        task.start();
        return iconName;
    }

    private void retryDownload(String hostKey, final String url) {
        // Posted to the background thread on every download failure in IconDownloadTask.
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new BackupDevice(hostKey, url));
    }

    private Bitmap getOverDriveIcon(String url) {
        // Renders the bundled drawable into a new bitmap at its intrinsic size; null for other
        // hosts or when the resource is missing.
        String host = URLUtil.getHostName(url);
        if (host != null && (host.contains("search.portal.example") ||
                (host.contains("m.portal.example")))) {
            Drawable drawable = ResourceUtil.getDrawable("quark_navi_icon.png", 480);
            if (drawable != null) {
                Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                if (bmp != null) {
                    Canvas canvas = new Canvas(bmp);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    drawable.draw(canvas);
                }
                return bmp;
            }
        }
        return null;
    }

    public static String getThemedName(String iconName) {
        if (TextUtils.isEmpty(iconName)) {
            return null;
        }
        // Appends the suffix with no separator, e.g. foo gives fooday or foonight.
        String suffix = ResourceUtil.isNightMode() ? "night" : "day";
        return iconName + suffix;
    }

    public static String getStaticIconPath(String iconName) {
        if (TextUtils.isEmpty(iconName)) {
            return null;
        }
        // E.g. foo in day mode gives fooday/static.png; null for an empty name.
        return getThemedName(iconName) + File.separator + "static.png";
    }

    /**
     * HTTP GET for one icon. The emitter constructor serves the add-navigation flow; the
     * three-argument one, used by startDownload, leaves callback and addInfo null.
     */
    public class IconDownloadTask extends HttpRequestTask {
        /**
         * Emitter for the add-navigation result; null when the task was started by startDownload.
         */
        io.reactivex.ObservableEmitter<AddNavigationInfo> callback;

        String url;
        String iconName;
        String key;
        AddNavigationInfo addInfo;

        public IconDownloadTask(AddNavigationInfo addInfo, io.reactivex.ObservableEmitter<AddNavigationInfo> callback, String key, String url, String iconName) {
            this.url = url;
            this.iconName = iconName;
            this.key = key;
            this.callback = callback;
            this.addInfo = addInfo;
        }

        public IconDownloadTask(String key, String url, String iconName) {
            this.url = url;
            this.iconName = iconName;
            this.key = key;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public HashMap<String, String> getHeaders() {
            // No headers and an empty body go with the GET request.
            return null;
        }

        @Override
        public byte[] getBody() {
            return new byte[]{};
        }

        @Override
        public Object parseResponse(byte[] bytes) {
            // A null body yields TRUE with nothing saved. Bytes that do not give an icon, or an
            // exception while caching or saving, yield FALSE.
            if (bytes != null) {
                try {
                    Bitmap overBitmap = null;
                    if (bytes.length != 0) {
                        try {
                            overBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        } catch (Throwable t3) {
                        }
                    }
                    Bitmap oriBitmap = normalizeIconSize(overBitmap);
                    if (oriBitmap != null) {
                        addToCache(iconName, new BitmapDrawable(AppContextHolder.getResources(), oriBitmap));
                        String iconPath = getIconPath(iconName);
                        ensureIconDir();
                        saveBitmap(iconPath, oriBitmap);
                    }
                    if (overBitmap != null) {
                        overBitmap.recycle();
                    }
                    if (oriBitmap == null) {
                        return Boolean.FALSE;
                    }
                } catch (Exception ex) {
                    return Boolean.FALSE;
                }
            }
            return Boolean.TRUE;
        }

        @Override
        public void onFailed(String error) {
            // addInfo is set only together with the emitter, so this null check also covers
            // addInfo.
            if (callback != null) {
                addInfo.success = false;
                callback.onNext(addInfo);
                callback.onComplete();
            }
            // After the emitter is told, the failure is logged, recorded as a stat with url and
            // message, and retryDownload is scheduled with the record key.
            AppLog.log("下载图标失败，iconName = " + iconName + " ," + "error = " + error);
            HashMap<String, String> args = new HashMap<>();
            args.put("url", url);
            args.put("msg", error);
            StatAgent.onEvent(19999, HomePageStatDef.NAVI_ICON_DOWNLOAD_FAIL, args);
            retryDownload(key, url);
        }

        @Override
        public void onSuccess(Object result) {
            // FALSE from parseResponse is routed to onFailed, so decode failures are reported and
            // retried like network errors.
            if (result instanceof Boolean) {
                if (!(Boolean) result) {
                    onFailed("decode error");
                    return;
                }
            }
            if (callback != null) {
                addInfo.success = true;
                callback.onNext(addInfo);
                callback.onComplete();
            }
            // The listener gets the record key and the stored icon name.
            if (listener != null && listener.get() != null) {
                listener.get().onIconUpdate(key, iconName);
            }
        }
    }

}
