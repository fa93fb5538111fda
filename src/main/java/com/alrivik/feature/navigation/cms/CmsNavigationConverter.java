/*
 * Turns CMS navigation and guidance payloads into WidgetInfo entries for the home navigation
 * panel, and then into ToolPanelNavigator items. buildCmsNaviData and buildCmsGuidanceData first
 * wrap a CMSMultiData payload and resolve icon files under its image-pack path.
 * buildFolderedNaviMap, convertToWidgetInfos and buildGuidanceWidgets then build WidgetInfo
 * objects and copy icons into the NaviIconCache directory. toUserNaviData copies those entries
 * into the saved form. Every method first offers its call to the ISurgeon in $surgeonFlag under
 * its own string key, and runs its own body only when InstrumentAPI does not support that key.
 */
package com.alrivik.feature.navigation.cms;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import navigation.cms.icon.NavigationCmsHelper;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.navigation.cms.data.CmsNaviGuidanceWidget;
import com.alrivik.feature.navigation.cms.data.CmsNaviWidget;
import com.alrivik.feature.navigation.model.BubbleShowRunnable;
import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.model.NaviIconCache;
import com.alrivik.feature.navigation.model.ToolPanelNavigator;
import com.alrivik.feature.navigation.more.cms.NaviCateCmsData;
import com.alrivik.feature.navigation.view.WidgetInfo;

import app.files.FileUtils;
import naviconfig.NaviFolderConfig;

import appcontext.AppContextHolder;
import logging.Logger2;

import util.StringUtils2;

import guidance.CmsGuidanceData;
import cmsnavi.CmsNaviData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CmsNavigationConverter {
    /**
     * Each method reads this into a local first. When InstrumentAPI.support reports the method's
     * key for it, the arguments go to surgeon$dispatch, and that result replaces the method body.
     */
    private static transient ISurgeon $surgeonFlag;

    private static void fillCmsExtendInfo(CmsGuidanceData cmsGuidanceData, WidgetInfo widgetInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{cmsGuidanceData, widgetInfo});
            return;
        }
        // Source 3 and the cms_* keys mirror what buildWidgetInfo writes for navigation widgets.
        // Here the values come from the guidance payload, which every widget built from it shares.
        widgetInfo.setSource(3);
        widgetInfo.addExtendInfo("cms_data_id", cmsGuidanceData.getDataId());
        widgetInfo.addExtendInfo("cms_test_id", cmsGuidanceData.getTestId());
        widgetInfo.addExtendInfo("cms_test_data_id", cmsGuidanceData.getTestDataId());
        widgetInfo.addExtendInfo("cms_evt", cmsGuidanceData.getCmsEvt());
        widgetInfo.addExtendInfo("cms_app_key", cmsGuidanceData.getAppKey());
        widgetInfo.addExtendInfo("cms_display_priority", cmsGuidanceData.getPriority());
    }

    /**
     * Splits the widgets into three lists by kind. naviStyle "1" marks a folder, getInFolder()
     * marks a child of a folder, and anything else is a top-level widget. The map carries them
     * under "folderName", "widgets" and "inFolderWidgets". "folderName" is present only when
     * folders are enabled or a folder entry was seen. Any Throwable, including one from a null
     * cmsNaviData, yields null rather than a partial map.
     */
    public static Map<String, List<WidgetInfo>> buildFolderedNaviMap(CmsNaviData cmsNaviData, Map<String, NaviCateCmsData.NaviItem> map) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Map) surgeon.surgeon$dispatch("3", new Object[]{cmsNaviData, map});
        }
        try {
            // Creates the icon cache directory before buildWidgetInfo may copy icon files into it.
            NaviIconCache.getInstance().ensureIconDir();
            HashMap hashMap = new HashMap();
            ArrayList widgetList = new ArrayList();
            ArrayList folderList = new ArrayList();
            ArrayList inFolderList = new ArrayList();
            List<CmsNaviWidget> widgets = cmsNaviData.getWidgets();
            for (CmsNaviWidget cmsNaviWidget : widgets) {
                WidgetInfo buildWidgetInfo = buildWidgetInfo(cmsNaviData, cmsNaviWidget, "cms_home_navigation", map);
                // buildWidgetInfo returns null for a missing title or action, and for a null
                // widget because its failure is caught, so such entries are dropped here.
                if (buildWidgetInfo == null || cmsNaviWidget == null) {
                    continue;
                }
                String naviStyle = cmsNaviWidget.naviStyle;
                if (naviStyle != null && naviStyle.equals("1")) {
                    // With folders enabled the full WidgetInfo is kept. Otherwise only a bare
                    // entry holding the title goes into the folder list.
                    if (NaviFolderConfig.isEnabled()) {
                        folderList.add(buildWidgetInfo);
                    } else {
                        // folder entry without its own widget data: only the title is kept
                        WidgetInfo widgetInfo = new WidgetInfo();
                        widgetInfo.setTitle(cmsNaviWidget.getTitle());
                        folderList.add(widgetInfo);
                        // Putting the list now lets callers see folder titles even though the put
                        // for the enabled case below is skipped. Repeated puts store the same list
                        // object again.
                        hashMap.put("folderName", folderList);
                        ULog.i("CmsNavigationProcessUtils", "convertCmsNavi2UserNaviWithFolder, has folder:" + cmsNaviWidget.getTitle());
                    }
                } else if (cmsNaviWidget.getInFolder()) {
                    ULog.i("CmsNavigationProcessUtils", "convertCmsNavi2UserNaviWithFolder, in folder:" + cmsNaviWidget.getTitle());
                    inFolderList.add(buildWidgetInfo);
                } else {
                    ULog.i("CmsNavigationProcessUtils", "convertCmsNavi2UserNaviWithFolder, normal:" + cmsNaviWidget.getTitle());
                    widgetList.add(buildWidgetInfo);
                }
            }
            if (NaviFolderConfig.isEnabled()) {
                // When folders are enabled the key is written even if the folder list is empty.
                hashMap.put("folderName", folderList);
            }
            hashMap.put("widgets", widgetList);
            hashMap.put("inFolderWidgets", inFolderList);
            return hashMap;
        } catch (Throwable th) {
            ULog.i("CmsNavigationProcessUtils", "convertCmsNavi2UserNaviWithFolder, exception:" + th.toString());
            return null;
        }
    }

    /**
     * Appends one WidgetInfo per usable guidance entry to list and returns how many dynamic icon
     * downloads were started. For example, two entries with only a dynamicIconUrl and no existing
     * icon give 2. A null guidance widget, or any Throwable such as one from ensureIconDir,
     * returns 0. If appendGuidanceWidgets fails midway, the entries it already appended stay in
     * list.
     */
    public static int buildGuidanceWidgets(List<WidgetInfo> list, CmsGuidanceData cmsGuidanceData, CmsNaviGuidanceWidget cmsNaviGuidanceWidget, NaviIconCache.IconUpdateListener iconUpdateListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (Integer) surgeon.surgeon$dispatch("12", new Object[]{list, cmsGuidanceData, cmsNaviGuidanceWidget, iconUpdateListener});
        }
        if (cmsNaviGuidanceWidget == null) {
            return 0;
        }
        try {
            NaviIconCache.getInstance().ensureIconDir();
            return appendGuidanceWidgets(cmsGuidanceData, list, cmsNaviGuidanceWidget, iconUpdateListener);
        } catch (Throwable th) {
            return 0;
        }
    }

    /**
     * Unlike buildFolderedNaviMap, this keeps widgets in CMS order without folder grouping. It
     * tags them "cms_home_navigation_hardcode" and passes no category map, so no icon URL lookup
     * happens. Any Throwable yields null.
     */
    public static List<WidgetInfo> convertToWidgetInfos(CmsNaviData cmsNaviData) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (List) surgeon.surgeon$dispatch("2", new Object[]{cmsNaviData});
        }
        try {
            NaviIconCache.getInstance().ensureIconDir();
            ArrayList<WidgetInfo> arrayList = new ArrayList<>();
            for (CmsNaviWidget next : cmsNaviData.getWidgets()) {
                WidgetInfo buildWidgetInfo = buildWidgetInfo(cmsNaviData, next, "cms_home_navigation_hardcode", null);
                arrayList.add(buildWidgetInfo);
            }
            return arrayList;
        } catch (Throwable th) {
            ULog.i("CmsNavigationProcessUtils", "convertCmsNavigationWidget2UserNavigationWidget, exception:" + th.toString());
            return null;
        }
    }

    /**
     * Builds an entry only when both title and action are non-empty; otherwise it returns null. A
     * null widget or any exception also ends in null. The icon name is a hash of title and action,
     * so the same pair always maps to the same cached icon name. The widget id is new on each
     * call. addEntry records which caller created the entry.
     */
    private static WidgetInfo buildWidgetInfo(CmsNaviData cmsNaviData, CmsNaviWidget cmsNaviWidget, String addEntry, Map<String, NaviCateCmsData.NaviItem> map) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (WidgetInfo) surgeon.surgeon$dispatch("4", new Object[]{cmsNaviData, cmsNaviWidget, addEntry, map});
        }
        try {
            if (!TextUtils.isEmpty(cmsNaviWidget.getTitle()) && !TextUtils.isEmpty(cmsNaviWidget.getAction())) {
                String makeIconName = makeIconName(cmsNaviWidget.getTitle(), cmsNaviWidget.getAction());
                WidgetInfo widgetInfo = new WidgetInfo();
                widgetInfo.setWidgetId(generateWidgetId());
                widgetInfo.setTitle(cmsNaviWidget.getTitle());
                widgetInfo.setUrl(cmsNaviWidget.getAction());
                widgetInfo.setIconName(makeIconName);
                widgetInfo.setBizId(cmsNaviWidget.getBizId());
                widgetInfo.setDisableCloud(cmsNaviWidget.getDisableCloud());
                widgetInfo.setSource(3);
                widgetInfo.addExtendInfo("cms_data_id", cmsNaviData.getDataId());
                widgetInfo.addExtendInfo("cms_test_id", cmsNaviData.getTestId());
                widgetInfo.addExtendInfo("cms_test_data_id", cmsNaviData.getTestDataId());
                widgetInfo.addExtendInfo("cms_evt", cmsNaviData.getCmsEvt());
                widgetInfo.addExtendInfo("cms_app_key", cmsNaviData.getAppKey());
                widgetInfo.addExtendInfo("cms_display_priority", cmsNaviData.getPriority());
                widgetInfo.addExtendInfo("cms_mid", cmsNaviWidget.getMid());
                widgetInfo.addExtendInfo("navi_add_entry", addEntry);
                // Runs last, so icon URL fields are added to an otherwise complete entry. It does
                // nothing without a category map.
                loadWidgetIcon(cmsNaviWidget, map, widgetInfo);
                return widgetInfo;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Keeps only entries of type 0 or 3, in list order, and stops after the 20th one kept. For
     * example, 25 type-0 entries give 20 items, while 30 entries of which only 10 have type 0 give
     * those 10. A null list throws.
     */
    public static ToolPanelNavigator toUserNaviData(List<WidgetInfo> list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (ToolPanelNavigator) surgeon.surgeon$dispatch("9", new Object[]{list});
        }
        ToolPanelNavigator toolPanelNavigator = new ToolPanelNavigator();
        int i = 0;
        for (WidgetInfo widgetInfo : list) {
            if (widgetInfo.getType() != 0 && widgetInfo.getType() != 3) {
                continue;
            }
            toolPanelNavigator.getItems().add(toUserNaviData(widgetInfo));
            // at most 20 widgets are taken over
            if (++i >= 20) {
                break;
            }
        }
        return toolPanelNavigator;
    }

    /**
     * Copies every field of the entry across one by one. Extend entries whose keys
     * isIgnoreSaveExtendKey rejects are left out, so those keys exist only on the WidgetInfo.
     */
    private static BubbleShowRunnable toUserNaviData(WidgetInfo widgetInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (BubbleShowRunnable) surgeon.surgeon$dispatch("10", new Object[]{widgetInfo});
        }
        BubbleShowRunnable bubbleShowRunnable = new BubbleShowRunnable();
        bubbleShowRunnable.setTitle(widgetInfo.getTitle());
        bubbleShowRunnable.setUrl(widgetInfo.getUrl());
        bubbleShowRunnable.setWidgetId(widgetInfo.getWidgetId());
        bubbleShowRunnable.setIconName(widgetInfo.getIconName());
        bubbleShowRunnable.setBackupIconName(widgetInfo.getBackupIconName());
        bubbleShowRunnable.setUserCustomIconName(widgetInfo.getUserCustomIconName());
        bubbleShowRunnable.setType(widgetInfo.getType());
        bubbleShowRunnable.setSource(widgetInfo.getSource());
        bubbleShowRunnable.setHardcodeIconName(widgetInfo.getHardcodeIconName());
        bubbleShowRunnable.setCmsId(widgetInfo.getCmsId());
        bubbleShowRunnable.setFolder(widgetInfo.isFolder());
        bubbleShowRunnable.setParentWidgetId(widgetInfo.getParentWidgetId());
        bubbleShowRunnable.setFid(widgetInfo.getFid());
        bubbleShowRunnable.setSyncId(widgetInfo.getSyncId());
        bubbleShowRunnable.setPos(widgetInfo.getPos());
        bubbleShowRunnable.setNeedUploadIcon(widgetInfo.isNeedUploadIcon());
        bubbleShowRunnable.setModified(widgetInfo.isModified());
        bubbleShowRunnable.setBizId(widgetInfo.getBizId());
        bubbleShowRunnable.setBizMid(widgetInfo.getBizMid());
        bubbleShowRunnable.setHasClicked(widgetInfo.getHasClicked());
        bubbleShowRunnable.setHasEdited(widgetInfo.getHasEdited());
        bubbleShowRunnable.setDisableCloud(widgetInfo.disableCloud());
        bubbleShowRunnable.setLastShowTime(widgetInfo.getLastShowTime());
        bubbleShowRunnable.setShowDays(widgetInfo.getShowDays());
        bubbleShowRunnable.setLastClickedTime(widgetInfo.getLastClickedTime());
        bubbleShowRunnable.setAddTime(widgetInfo.getAddTime());
        Iterator<Map.Entry<String, String>> extendIterator = widgetInfo.getExtendIterator();
        while (extendIterator.hasNext()) {
            Map.Entry<String, String> next = extendIterator.next();
            if (!widgetInfo.isIgnoreSaveExtendKey(next.getKey())) {
                bubbleShowRunnable.addExtendInfo(next.getKey(), next.getValue());
            }
        }
        Iterator<Map.Entry<String, String>> bubbleIterator = widgetInfo.getBubbleIterator();
        while (bubbleIterator.hasNext()) {
            Map.Entry<String, String> bubble = bubbleIterator.next();
            // Bubble keys are filtered with the same extend-key check as above.
            if (!widgetInfo.isIgnoreSaveExtendKey(bubble.getKey())) {
                bubbleShowRunnable.addBubbleInfo(bubble.getKey(), bubble.getValue());
            }
        }
        return bubbleShowRunnable;
    }

    /**
     * Looks up the widget's bizId in the category map. If the matching item has an icon URL, the
     * entry is tied to the cached icon named by that URL's MD5. Nothing is set when any input is
     * missing, when bizId or the icon URL is empty, or when the cache gives no path for the hash.
     */
    private static void loadWidgetIcon(CmsNaviWidget cmsNaviWidget, Map<String, NaviCateCmsData.NaviItem> map, WidgetInfo widgetInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{cmsNaviWidget, map, widgetInfo});
            return;
        }
        if (cmsNaviWidget != null && map != null && !map.isEmpty() && widgetInfo != null
                && StringUtils2.isNotEmpty(cmsNaviWidget.getBizId())) {
            NaviCateCmsData.NaviItem naviItem = map.get(cmsNaviWidget.getBizId());
            if (naviItem != null && !StringUtils2.isEmpty(naviItem.getIcon())) {
                String md5 = NavigationCmsHelper.toMd5(naviItem.getIcon());
                String cachePath = NaviIconCache.getInstance().getCachePath(md5);
                if (StringUtils2.isEmpty(cachePath)) {
                    return;
                }
                // Hash and URL are set before the cache check, so an icon that is already cached
                // still gets them.
                widgetInfo.setIconUrlHash(md5);
                widgetInfo.setIconUrl(naviItem.getIcon());
                // A loadable cached icon means the file is already in place, so no copy is made.
                if (NaviIconCache.getInstance().loadCachedIcon(md5) != null) {
                    return;
                }
                try {
                    // Asset-packed icons hold an asset-relative path and need copyAsset; other
                    // icons are plain files on disk. A failed copy is swallowed and leaves the
                    // hash and URL set.
                    if (cmsNaviWidget.inAssets) {
                        FileUtils.copyAsset(cmsNaviWidget.iconSavePath, cachePath);
                    } else {
                        FileUtils.copyFile(new File(cmsNaviWidget.getIconSavePath()), new File(cachePath));
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Returns without touching or closing the data source when the list is null or empty.
     */
    public static void saveWidgets(@NonNull IDataSource iDataSource, List<WidgetInfo> list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{iDataSource, list});
            return;
        }
        if (list != null && list.size() != 0) {
            iDataSource.clearAll();
            for (WidgetInfo next : list) {
                iDataSource.removeWidget(next);
            }
            iDataSource.close();
        }
    }

    /**
     * The name is the decimal String.hashCode of "cms_" + title + action. It can therefore be
     * negative and start with '-', and different pairs can collide. A null action appends the text
     * "null" rather than failing.
     */
    public static String makeIconName(@NonNull String title, String action) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (String) surgeon.surgeon$dispatch("7", new Object[]{title, action});
        }
        StringBuilder sb = new StringBuilder();
        sb.append("cms_");
        sb.append(title);
        sb.append(action);
        return String.valueOf(sb.toString().hashCode());
    }

    // id from the current nano time plus a small random offset
    private static long generateWidgetId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (Long) surgeon.surgeon$dispatch("6", new Object[0]);
        }
        int nextInt;
        long nanoTime;
        try {
            nextInt = new Random(System.nanoTime()).nextInt(1000);
            nanoTime = System.nanoTime();
        } catch (Exception e) {
            // If anything here fails, the plain nano time is returned with no offset.
            Logger2.logError("", e);
            return System.nanoTime();
        }
        // The seeded Random gives a value in 0..999. Shifted left by 4 it adds 0..15984 to the
        // nano time; for example, 5 adds 80.
        return nanoTime + (nextInt << 4);
    }

    /**
     * Returns 1 only when no icon exists for extraPath and a dynamic icon URL is given. In that
     * case it creates a backup icon keyed by title and jump URL, starts the download, and sets the
     * listener on the shared NaviIconCache instance. Otherwise it returns 0 and starts nothing;
     * the caller sums these results.
     */
    private static int saveDynamicGuidanceIcon(String extraPath, String title, String jumpUrl, String dynamicIconUrl, NaviIconCache.IconUpdateListener iconUpdateListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return (Integer) surgeon.surgeon$dispatch("14", new Object[]{extraPath, title, jumpUrl, dynamicIconUrl, iconUpdateListener});
        }
        if (NaviIconCache.getInstance().getIcon(AppContextHolder.getContext(), extraPath, null, null) == null && !TextUtils.isEmpty(dynamicIconUrl)) {
            String iconFileKey = NaviIconCache.getIconFileKey(title, jumpUrl);
            NaviIconCache.getInstance().createBackupIcon(AppContextHolder.getContext(), iconFileKey, title);
            NaviIconCache.getInstance().startDownload(jumpUrl, dynamicIconUrl);
            NaviIconCache.getInstance().setListener(iconUpdateListener);
            return 1;
        }
        return 0;
    }

    /**
     * Walks the guidanceWidgets field. For each entry with a title and jump URL it builds a
     * WidgetInfo and appends it to list. A static icon URL wins over a dynamic one, and an entry
     * with neither gets no icon name. Any exception stops the loop; entries already appended are
     * kept and the download count so far is returned.
     */
    private static int appendGuidanceWidgets(CmsGuidanceData cmsGuidanceData, List<WidgetInfo> list, CmsNaviGuidanceWidget cmsNaviGuidanceWidget, NaviIconCache.IconUpdateListener iconUpdateListener) {
        int i = 0;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (Integer) surgeon.surgeon$dispatch("13", new Object[]{cmsGuidanceData, list, cmsNaviGuidanceWidget, iconUpdateListener});
        }
        try {
            String makeIconName;
            if (cmsNaviGuidanceWidget.tipsIcon != null && cmsNaviGuidanceWidget.getGuidanceWidgets() != null
                    && !cmsNaviGuidanceWidget.getGuidanceWidgets().isEmpty()) {
                // The shared tip icon name hashes tipsIcon with the first entry's jump URL. Every
                // appended entry gets it as its tip name.
                makeIconName = makeIconName(cmsNaviGuidanceWidget.tipsIcon, cmsNaviGuidanceWidget.getGuidanceWidgets().get(0).jumpUrl);
                String iconFile = NaviIconCache.getInstance().getIconPath(makeIconName);
                // Copying runs only when a tip file path was resolved. The name is still applied
                // to entries when it was not.
                if (cmsNaviGuidanceWidget.getTipSavePath() != null) {
                    FileUtils.copyFile(new File(cmsNaviGuidanceWidget.getTipSavePath()), new File(iconFile));
                }
            } else {
                makeIconName = null;
            }
            for (CmsNaviGuidanceWidget.GuidanceWidget guidanceWidget : cmsNaviGuidanceWidget.guidanceWidgets) {
                if (!TextUtils.isEmpty(guidanceWidget.getTitle()) && !TextUtils.isEmpty(guidanceWidget.getJumpUrl())) {
                    WidgetInfo widgetInfo = new WidgetInfo();
                    widgetInfo.setWidgetId(generateWidgetId());
                    widgetInfo.setTitle(guidanceWidget.getTitle());
                    widgetInfo.setUrl(guidanceWidget.jumpUrl);
                    if (!StringUtils2.isEmpty(guidanceWidget.staticIconUrl)) {
                        // Uses the same naming rule as buildWidgetInfo, so the copied file matches
                        // the icon name set on the entry.
                        String widgetIconName = makeIconName(guidanceWidget.getTitle(), guidanceWidget.jumpUrl);
                        String widgetIconFile = NaviIconCache.getInstance().getIconPath(widgetIconName);
                        if (guidanceWidget.getIconSavePath() != null) {
                            FileUtils.copyFile(new File(guidanceWidget.getIconSavePath()), new File(widgetIconFile));
                        }
                        widgetInfo.setIconName(widgetIconName);
                    } else if (!StringUtils2.isEmpty(guidanceWidget.dynamicIconUrl)) {
                        // The entry's icon name is the extra-icon name even when no download
                        // starts because an icon already exists.
                        String extraPath = NaviIconCache.getExtraIconName(guidanceWidget.jumpUrl);
                        i += saveDynamicGuidanceIcon(extraPath, guidanceWidget.getTitle(), guidanceWidget.jumpUrl, guidanceWidget.dynamicIconUrl, iconUpdateListener);
                        widgetInfo.setIconName(extraPath);
                    }
                    if (!TextUtils.isEmpty(makeIconName)) {
                        widgetInfo.setTipName(makeIconName);
                    }
                    widgetInfo.addExtendInfo("cms_mid", guidanceWidget.getMid());
                    // CMS tracking keys come from the payload-wide data, while cms_mid above is
                    // per entry.
                    fillCmsExtendInfo(cmsGuidanceData, widgetInfo);
                    list.add(widgetInfo);
                }
            }
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * Returns null when the payload is null or has no business entries. Otherwise it copies the
     * payload's tracking fields and keeps the widgets whose icon can be located. Asset-packed
     * widgets are always kept, with a path joined by File.separator; for example, pack "img" and
     * icon "a.png" give "img/a.png" on Android. Other widgets are kept only if their icon is
     * non-null and the file exists, and their path becomes absolute.
     */
    public static CmsNaviData buildCmsNaviData(CMSMultiData<CmsNaviWidget> cMSMultiData) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (CmsNaviData) surgeon.surgeon$dispatch("8", new Object[]{cMSMultiData});
        }
        CmsNaviData cmsNaviData = null;
        List<CmsNaviWidget> list;
        if (cMSMultiData != null) {
            list = cMSMultiData.getBizDataList();
        } else {
            list = null;
        }
        if (list != null && !list.isEmpty()) {
            cmsNaviData = new CmsNaviData();
            String imagePackSavePath = cMSMultiData.getImagePackSavePath();
            cmsNaviData.setDataId(cMSMultiData.getDataId());
            cmsNaviData.setTestId(cMSMultiData.getTestId());
            cmsNaviData.setTestDataId(cMSMultiData.getTestDataId());
            cmsNaviData.setCmsEvt(cMSMultiData.getCmsEvt());
            cmsNaviData.setPriority(cMSMultiData.getSupportValue("priority"));
            cmsNaviData.setAppKey(cMSMultiData.getAppKey());
            boolean isInAssets = cMSMultiData.isInAssets();
            for (CmsNaviWidget cmsNaviWidget : list) {
                if (isInAssets) {
                    cmsNaviWidget.inAssets = true;
                    cmsNaviWidget.iconSavePath = imagePackSavePath + File.separator + cmsNaviWidget.icon;
                    cmsNaviData.addWidget(cmsNaviWidget);
                } else if (cmsNaviWidget.getIcon() != null) {
                    File file = new File(imagePackSavePath, cmsNaviWidget.getIcon());
                    if (file.exists()) {
                        cmsNaviWidget.iconSavePath = file.getAbsolutePath();
                        cmsNaviData.addWidget(cmsNaviWidget);
                    }
                }
            }
        }
        return cmsNaviData;
    }

    /**
     * Returns null for a null or empty payload and for any exception. Otherwise every non-null
     * guidance widget that has a guidanceWidgets list is kept, whether or not its icons were
     * found.
     */
    public static CmsGuidanceData buildCmsGuidanceData(CMSMultiData<CmsNaviGuidanceWidget> cMSMultiData) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (CmsGuidanceData) surgeon.surgeon$dispatch("11", new Object[]{cMSMultiData});
        }
        try {
            List<CmsNaviGuidanceWidget> list;
            if (cMSMultiData != null) {
                list = cMSMultiData.getBizDataList();
            } else {
                list = null;
            }
            if (list != null && !list.isEmpty()) {
                CmsGuidanceData cmsGuidanceData = new CmsGuidanceData();
                String imagePackSavePath = cMSMultiData.getImagePackSavePath();
                cmsGuidanceData.setDataId(cMSMultiData.getDataId());
                cmsGuidanceData.setTestId(cMSMultiData.getTestId());
                cmsGuidanceData.setTestDataId(cMSMultiData.getTestDataId());
                cmsGuidanceData.setCmsEvt(cMSMultiData.getCmsEvt());
                cmsGuidanceData.setPriority(cMSMultiData.getSupportValue("priority"));
                cmsGuidanceData.setAppKey(cMSMultiData.getAppKey());
                boolean isInAssets = cMSMultiData.isInAssets();
                for (CmsNaviGuidanceWidget cmsNaviGuidanceWidget : list) {
                    if (cmsNaviGuidanceWidget == null) {
                        continue;
                    }
                    List<CmsNaviGuidanceWidget.GuidanceWidget> guidanceWidgets = cmsNaviGuidanceWidget.guidanceWidgets;
                    if (guidanceWidgets == null) {
                        continue;
                    }
                    for (CmsNaviGuidanceWidget.GuidanceWidget guidanceWidget : guidanceWidgets) {
                        if (guidanceWidget == null) {
                            break;
                        }
                        // Static icon paths are resolved only for payloads not in assets and with
                        // selectType 0, and only when the file exists. Otherwise iconSavePath is
                        // left unchanged, and appendGuidanceWidgets copies nothing when it is
                        // null.
                        if (!isInAssets && cmsNaviGuidanceWidget.selectType == 0 && !StringUtils2.isEmpty(guidanceWidget.staticIconUrl)) {
                            File file = new File(imagePackSavePath, guidanceWidget.staticIconUrl);
                            if (file.exists()) {
                                guidanceWidget.iconSavePath = file.getAbsolutePath();
                            }
                        }
                    }
                    // The tip icon path is resolved whatever isInAssets says, again only if the
                    // file exists.
                    if (!StringUtils2.isEmpty(cmsNaviGuidanceWidget.tipsIcon)) {
                        File tipsFile = new File(imagePackSavePath, cmsNaviGuidanceWidget.tipsIcon);
                        if (tipsFile.exists()) {
                            cmsNaviGuidanceWidget.tipSavePath = tipsFile.getAbsolutePath();
                        }
                    }
                    cmsGuidanceData.addWidget(cmsNaviGuidanceWidget);
                }
                return cmsGuidanceData;
            }
        } catch (Exception e) {
        }
        return null;
    }
}
