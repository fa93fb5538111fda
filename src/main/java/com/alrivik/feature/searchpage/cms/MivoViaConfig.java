/*
 * Supplies settings for the search page's AI video generation feature from one CMS multi-data
 * config, and falls back to built-in defaults where the config has no value. Getters that read
 * cmsData call loadConfig first. On its first call, loadConfig reads the config's first business
 * data item and its image pack path, then registers this object as a listener. After that,
 * onMultiDataChanged swaps in newer data, so cmsData and imagePackSavePath are the state every
 * getter shares. The class is a lazily created singleton reached through getInstance.
 */
package com.alrivik.feature.searchpage.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.searchpage.mivovia.MivoViaFuncListHelper;

import weakref.CollectionUtils;
import fv2.KeyValueStore;
import app.result.ResultCache;
import util.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MivoViaConfig implements MultiDataConfigListener<MivoViaData> {

    /**
     * Directory of the config's image pack; getHeadTailFrameIconPath appends icon file names to
     * it.
     */
    private String imagePackSavePath;
    /**
     * Flipped at the start of the first load, so the CMS read and the listener registration happen
     * at most once.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);
    /**
     * First entry of the config's business data list, or null while no non-empty list has arrived.
     */
    private MivoViaData cmsData;

    /**
     * Builds one option entry; only getSizeList's defaults use it.
     */
    private MivoViaFeatureData createFeatureData(String title, String id, String iconUrl) {
        MivoViaFeatureData featureData = new MivoViaFeatureData();
        featureData.title = title;
        featureData.id = id;
        featureData.iconUrl = iconUrl;
        return featureData;
    }

    public static MivoViaConfig getInstance() {
        return SingletonHolder.instance;
    }

    private synchronized void loadConfig() {
        // The flag is set before the read, so a read that is empty or throws is never retried;
        // later data can only come through onMultiDataChanged.
        if (!loaded.compareAndSet(false, true)) {
            return;
        }
        CMSMultiData<MivoViaData> cmsMultiData = CMSService.getInstance().getMultiDataConfig("cms_search_page_ai_video_genneration", MivoViaData.class);
        if (cmsMultiData != null) {
            // Only the first item is kept; a missing or empty list leaves cmsData and
            // imagePackSavePath unchanged.
            if (cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
                cmsData = cmsMultiData.getBizDataList().get(0);
                imagePackSavePath = cmsMultiData.getImagePackSavePath();
            }
        }
        // Registered even when no data was found, so a config delivered later still fills cmsData.
        CMSService.getInstance().addMultiDataConfigListener("cms_search_page_ai_video_genneration", MivoViaData.class, false, this);
    }

    public List<MivoViaTemplateData> getTemplateList() {
        loadConfig();
        // Returns null rather than an empty list when nothing is configured, so callers must check
        // for null.
        if (cmsData != null && !CollectionUtils.isEmpty(cmsData.templateList)) {
            return cmsData.templateList;
        }
        return null;
    }

    public String getFuncDisplayList() {
        loadConfig();
        if (cmsData != null) {
            return cmsData.funcDisplayList;
        }
        return null;
    }

    /**
     * Parsing of the display string is left to MivoViaFuncListHelper; a null string from
     * getFuncDisplayList is passed on unchanged.
     */
    public List<String> getFuncDisplayNameList() {
        return MivoViaFuncListHelper.getFuncNameList(getFuncDisplayList());
    }

    public List<MellaZoFunListData> getMellaZoFunList(String visibleList, String templateTagArt, String templateTagModern, String templateTagStyle, String templateTagSxie, int defaultWeight) {
        return MivoViaFuncListHelper.buildFunList(getFuncDisplayList(), visibleList, templateTagArt, templateTagModern, templateTagStyle, templateTagSxie, defaultWeight);
    }

    public List<MivoViaFeatureData> getBgmList() {
        loadConfig();
        if (cmsData != null && !CollectionUtils.isEmpty(cmsData.bgmList)) {
            return cmsData.bgmList;
        }
        // The fallback is a fresh two-entry list on each call (ids disableAutoBgm and autoBgm),
        // while a configured list is returned as the config object's own list.
        List<MivoViaFeatureData> result = new ArrayList<>();
        MivoViaFeatureData item = new MivoViaFeatureData();
        item.title = "关闭配音";
        item.iconUrl = "https://gw.cdn.example/imgextra/i4/O1CN01YnrigT1H8938FL0k4_!!6000000000712-2-tps-72-72.png";
        item.id = "disableAutoBgm";
        result.add(item);
        item = new MivoViaFeatureData();
        item.title = "智能音效";
        item.iconUrl = "https://gw.cdn.example/imgextra/i2/O1CN01lSpA6z1Xto7QguSQg_!!6000000002982-2-tps-72-72.png";
        item.id = "autoBgm";
        result.add(item);
        return result;
    }

    public List<MivoViaFeatureData> getPolishList() {
        loadConfig();
        if (cmsData != null && !CollectionUtils.isEmpty(cmsData.polishList)) {
            return cmsData.polishList;
        }
        // The fallback ids include disableAutoPolish, the same id getDefaultPolishId returns by
        // default.
        List<MivoViaFeatureData> result = new ArrayList<>();
        MivoViaFeatureData item = new MivoViaFeatureData();
        item.title = "关闭润色";
        item.iconUrl = "https://gw.cdn.example/imgextra/i2/O1CN01uORnzN1ll18d3zFK6_!!6000000004858-2-tps-72-72.png";
        item.id = "disableAutoPolish";
        result.add(item);
        item = new MivoViaFeatureData();
        item.title = "智能润色";
        item.iconUrl = "https://gw.cdn.example/imgextra/i2/O1CN01nqlV031gu6vIUuZfX_!!6000000004201-2-tps-72-72.png";
        item.id = "autoPolish";
        result.add(item);
        return result;
    }

    public List<MivoViaFeatureData> getSizeList() {
        loadConfig();
        if (cmsData != null && !CollectionUtils.isEmpty(cmsData.sizeList)) {
            return cmsData.sizeList;
        }
        // Six fallback ratios; the id "origin" marks the keep-original-ratio option that
        // getVisibleSizeList may hide.
        List<MivoViaFeatureData> result = new ArrayList<>();
        MivoViaFeatureData item = createFeatureData("9:16", "9:16", "https://gw.cdn.example/imgextra/i2/O1CN01v8u1ca1DrFaE9SjM8_!!6000000000269-2-tps-72-72.png");
        result.add(item);
        item = createFeatureData("3:4", "3:4", "https://gw.cdn.example/imgextra/i3/O1CN01kFuMrS1qw4lreJOFv_!!6000000005559-2-tps-72-72.png");
        result.add(item);
        item = createFeatureData("1:1", "1:1", "https://gw.cdn.example/imgextra/i3/O1CN01qrO1yK1sTL9We9YZA_!!6000000005767-2-tps-72-72.png");
        result.add(item);
        item = createFeatureData("4:3", "4:3", "https://gw.cdn.example/imgextra/i2/O1CN01iUiECw1rRg6DGrsDN_!!6000000005628-2-tps-72-72.png");
        result.add(item);
        item = createFeatureData("16:9", "16:9", "https://gw.cdn.example/imgextra/i2/O1CN01nv2lk81il4KHoLnGb_!!6000000004452-2-tps-72-72.png");
        result.add(item);
        item = createFeatureData("原比例", "origin", "https://gw.cdn.example/imgextra/i3/O1CN016b919d1G2MQsBO8Lp_!!6000000000564-2-tps-72-72.png");
        result.add(item);
        return result;
    }

    /**
     * Example: with the six fallback sizes and ResultCache disabled, "origin" is dropped and five
     * entries remain; when it is enabled, all six pass.
     */
    public List<MivoViaFeatureData> getVisibleSizeList() {
        List<MivoViaFeatureData> sizeList = getSizeList();
        List<MivoViaFeatureData> result = new ArrayList<>();
        for (MivoViaFeatureData data : sizeList) {
            if ("origin".equals(data.id)) {
                if (ResultCache.INSTANCE.isEnabled()) {
                    result.add(data);
                }
            } else {
                result.add(data);
            }
        }
        return result;
    }

    public MivoViaHeadTailFrameData getHeadTailFrame() {
        loadConfig();
        if (cmsData != null && cmsData.headTailFrame != null) {
            return cmsData.headTailFrame;
        }
        return null;
    }

    /**
     * Same check as getExploreMoreUrl, but returns null instead of the built-in URL, so callers
     * can tell a configured value from the default.
     */
    public String getExploreMoreUrlOrNull() {
        loadConfig();
        if (cmsData != null && !StringUtils2.isEmpty(cmsData.exploreMoreUrl)) {
            return cmsData.exploreMoreUrl;
        }
        return null;
    }

    /**
     * The default "4:3" matches one of getSizeList's fallback ids.
     */
    public String getDefaultSizeId() {
        loadConfig();
        if (cmsData != null && !StringUtils2.isEmpty(cmsData.defaultSizeId)) {
            return cmsData.defaultSizeId;
        }
        return "4:3";
    }

    public String getDefaultPolishId() {
        loadConfig();
        if (cmsData != null && !StringUtils2.isEmpty(cmsData.defaultPolishId)) {
            return cmsData.defaultPolishId;
        }
        return "disableAutoPolish";
    }

    public String getDefaultBgmId() {
        loadConfig();
        if (cmsData != null && !StringUtils2.isEmpty(cmsData.defaultBgmId)) {
            return cmsData.defaultBgmId;
        }
        return "autoBgm";
    }

    public String getExploreMoreUrl() {
        loadConfig();
        if (cmsData != null && !StringUtils2.isEmpty(cmsData.exploreMoreUrl)) {
            return cmsData.exploreMoreUrl;
        }
        return "https://vt.app.example/blm/select-pic-template-1044/index?uc_biz_str=OPT:IMMERSIVE@1|OPT:W_PAGE_REFRESH@0|OPT:BACK_BTN_STYLE@0|OPT:qk_long_clk@0";
    }

    public String getExploreMoreImg() {
        loadConfig();
        if (cmsData != null && !StringUtils2.isEmpty(cmsData.exploreMoreImg)) {
            return cmsData.exploreMoreImg;
        }
        // Returns an empty string rather than null when no image is configured.
        return "";
    }

    @Override
    public void onMultiDataChanged(String name, CMSMultiData<MivoViaData> data, boolean dataIsFromCache) {
        if (data != null) {
            if (data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
                cmsData = data.getBizDataList().get(0);
                imagePackSavePath = data.getImagePackSavePath();
            }
        }
    }

    /**
     * Does not call loadConfig, so this stays null until another getter or an update has loaded
     * data.
     */
    public String getImagePackSavePath() {
        return imagePackSavePath;
    }

    public String getHeadTailFrameTitle() {
        MivoViaHeadTailFrameData headTailFrameData = getHeadTailFrame();
        if (headTailFrameData != null) {
            return headTailFrameData.title;
        }
        return "首尾帧";
    }

    public String getHeadTailFrameIconPath() {
        MivoViaHeadTailFrameData headTailFrameData = getHeadTailFrame();
        if (headTailFrameData == null) {
            return "search_page_ai_video_head_tail_frame_fun_icon.png";
        }
        // Example: save path /pack and icon a.png give /pack/a.png where the separator is "/". The
        // fallback above is a bare file name with no directory.
        return imagePackSavePath + File.separator + headTailFrameData.icon;
    }

    public String getPolishNameById(String polishId) {
        List<MivoViaFeatureData> polishList = getPolishList();
        // getPolishList always returns at least one entry, because both the configured list and
        // the fallback are non-empty, so only an empty polishId leads to the stored-value lookup.
        if (CollectionUtils.isEmpty(polishList) || StringUtils2.isEmpty(polishId)) {
            polishId = KeyValueStore.getString("ai_video_auto_polish_id", "智能润色");
        }
        for (MivoViaFeatureData data : polishList) {
            if (data != null && polishId.equals(data.id)) {
                return (data.title);
            }
        }
        // Reached when no entry's id matches; null entries are skipped.
        return "智能润色";
    }

    public String getBgmName(String autoBgmId) {
        List<MivoViaFeatureData> polishList = getBgmList();
        // As in getPolishNameById, the list is never empty, so only an empty id reads the stored
        // value before matching.
        if (CollectionUtils.isEmpty(polishList) || StringUtils2.isEmpty(autoBgmId)) {
            autoBgmId = KeyValueStore.getString("ai_video_auto_polish_id", "智能音效");
        }
        for (MivoViaFeatureData data : polishList) {
            if (data != null && autoBgmId.equals(data.id)) {
                return (data.title);
            }
        }
        return "智能音效";
    }

    public String getSizeTitleById(String sizeId) {
        // The fallback title depends on the id: "origin" gets its own label, and any other
        // unmatched id, such as "21:9", yields "1:1". A match in the list overrides either.
        String titleResult = "origin".equals(sizeId) ? "原比例" : "1:1";
        List<MivoViaFeatureData> sizeList = getSizeList();
        if (!CollectionUtils.isEmpty(sizeList) && !StringUtils2.isEmpty(sizeId)) {
            for (MivoViaFeatureData data : sizeList) {
                if (data != null && sizeId.equals(data.id)) {
                    titleResult = data.title;
                    break;
                }
            }
        }
        return titleResult;
    }

    /**
     * Private, so getInstance is the only way in; SingletonHolder creates the instance when it is
     * first accessed.
     */
    private MivoViaConfig() {}

    private static class SingletonHolder {
        static MivoViaConfig instance = new MivoViaConfig();
    }
}
