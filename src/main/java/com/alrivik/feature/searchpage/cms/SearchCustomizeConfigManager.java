/*
 * Provides per-page configuration for customizable search pages, keyed by business id. A static
 * block seeds the map with one preset page, "gaokao": its placeholder, guide title and content,
 * six guide queries and a line count. When the base listener reports CMS data, onDataUpdated
 * rebuilds the whole map from that list and turns icon and label file names into paths under
 * savePath. getPageData runs the inherited load before each lookup. Loading also loads the tool
 * cache and the panel holder.
 */
package com.alrivik.feature.searchpage.cms;

import com.alrivik.feature.searchpage.guide.SearchGuideQueryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 搜索页面"允许自定义"搜索，相关配置
 */
public final class SearchCustomizeConfigManager extends AbstractCmsDataListener<SearchCustomizeConfig> {

    /**
     * Declared before the static block, so it is already constructed when the block calls
     * createGuideQueryItem on it; moving it below the block would make those calls fail.
     */
    @NotNull
    public static final SearchCustomizeConfigManager INSTANCE =
            new SearchCustomizeConfigManager(SearchCustomizeConfig.class, "cms_search_page_customize_config");

    // 预置的页面数据，CMS 配置更新后会被替换
    @NotNull
    private static final Map<String, SearchCustomizeConfig.CustomizePageData> pageDataMap = new LinkedHashMap<>();

    static {
        // 高考页面
        SearchCustomizeConfig.CustomizePageData data = new SearchCustomizeConfig.CustomizePageData();
        data.setInputBarPlaceholder("输入你关心的高考问题");

        data.guideTitle = "夸克高考";
        data.guideContent = "夸克高考会针对你的大学、专业合志愿问题进行分析和推理，给出更为智能、精准、多维度回答";

        // Items vary in which fields are filled: some have no label image, some no deeplink, and
        // one has an empty query.
        List<SearchGuideQueryItem> guideQueryList = new ArrayList<>();
        // 上ic
        guideQueryList.add(SearchCustomizeConfigManager.INSTANCE.createGuideQueryItem(
                "就业前景比较好的TOP专业",
                "就业前景比较好的TOP专业",
                "search_page_customize_ic_hot.png",
                "https://m.quark.cn/s?modality=deep_think_light_r1lite&frame_scene=deep_think_light_r1lite&uc_param_str=dnntnwvepffrbijbprsvchgputdemennosstodcaaapcgidsdieinipikp&by=midpage&from=kkframenew_gk_discovery&q=%E5%B0%B1%E4%B8%9A%E5%89%8D%E6%99%AF%E6%AF%94%E8%BE%83%E5%A5%BD%E7%9A%84TOP%E4%B8%93%E4%B8%9A"
        ));
        guideQueryList.add(SearchCustomizeConfigManager.INSTANCE.createGuideQueryItem(
                "平行志愿下如何给院校排序",
                "平行志愿下如何给院校排序",
                "",
                "https://m.quark.cn/s?modality=deep_think_light_r1lite&frame_scene=deep_think_light_r1lite&uc_param_str=dnntnwvepffrbijbprsvchgputdemennosstodcaaapcgidsdieinipikp&by=midpage&from=kkframenew_gk_discovery&q=%E5%B9%B3%E8%A1%8C%E5%BF%97%E6%84%BF%E4%B8%8B%E5%A6%82%E4%BD%95%E7%BB%99%E9%99%A2%E6%A0%A1%E6%8E%92%E5%BA%8F"
        ));
        guideQueryList.add(SearchCustomizeConfigManager.INSTANCE.createGuideQueryItem(
                "想从事AI方向工作怎么选专业？",
                "想从事AI方向工作怎么选专业？",
                "",
                "https://m.quark.cn/s?modality=deep_think_light_r1lite&frame_scene=deep_think_light_r1lite&uc_param_str=dnntnwvepffrbijbprsvchgputdemennosstodcaaapcgidsdieinipikp&by=midpage&from=kkframenew_gk_discovery&q=%E6%83%B3%E4%BB%8E%E4%BA%8BAI%E6%96%B9%E5%90%91%E5%B7%A5%E4%BD%9C%E6%80%8E%E4%B9%88%E9%80%89%E4%B8%93%E4%B8%9A%EF%BC%9F"
        ));
        // Here the shown title and the query differ, and no deeplink is set.
        guideQueryList.add(SearchCustomizeConfigManager.INSTANCE.createGuideQueryItem(
                "理科生可以报文科专业吗",
                "理科生高考志愿填报时可以报哪些文科专业",
                "",
                ""
        ));
        guideQueryList.add(SearchCustomizeConfigManager.INSTANCE.createGuideQueryItem(
                "新高考下该如何填志愿",
                "",
                "",
                "https://m.quark.cn/s?modality=deep_think_light_r1lite&frame_scene=deep_think_light_r1lite&uc_param_str=dnntnwvepffrbijbprsvchgputdemennosstodcaaapcgidsdieinipikp&by=midpage&from=kkframenew_gk_discovery&q=%E6%96%B0%E9%AB%98%E8%80%83%E4%B8%8B%E8%AF%A5%E5%A6%82%E4%BD%95%E5%A1%AB%E5%BF%97%E6%84%BF"
        ));
        guideQueryList.add(SearchCustomizeConfigManager.INSTANCE.createGuideQueryItem(
                "今年有哪些新增的本科专业",
                "2025年有哪些新增的本科专业",
                "",
                ""
        ));

        data.guideQueryList = guideQueryList;
        data.guideQueryLineCount = 1;

        // The preset lives only until CMS data arrives; onDataUpdated clears the map, so "gaokao"
        // survives only if the CMS list includes that bizId.
        pageDataMap.put("gaokao", data);
    }

    /**
     * Public, although the rest of the code uses the shared INSTANCE.
     */
    public SearchCustomizeConfigManager(Class clazz, String cmsResCode) {
        super(clazz, cmsResCode);
    }

    private SearchGuideQueryItem createGuideQueryItem(String title, String query, String labelRes, String deeplink) {
        SearchGuideQueryItem item = new SearchGuideQueryItem();
        item.title = title;
        item.query = query;
        item.labelRes = labelRes;
        item.deeplink = deeplink;
        return item;
    }

    /**
     * The two extra caches load right after the base class starts loading and listening, so they
     * follow the same trigger.
     */
    @Override
    protected void loadConfigAndListen() {
        super.loadConfigAndListen();
        SearchCustomizeToolCache.INSTANCE.load();
        SearchCustomizePanelHolder.INSTANCE.load();
    }

    @Override
    protected void onDataUpdated() {
        // With no data or no list, the presets are kept unchanged.
        if (cachedData == null) {
            return;
        }
        List<SearchCustomizeConfig.CustomizePageData> dataList = cachedData.getBizDataList();
        if (dataList == null) {
            return;
        }
        // A non-null but empty list leaves the map empty, so every lookup then returns null.
        pageDataMap.clear();
        for (SearchCustomizeConfig.CustomizePageData data : dataList) {
            List<SearchGuideQueryItem> queryList = data.guideQueryList;
            if (queryList != null) {
                for (SearchGuideQueryItem item : queryList) {
                    // guideIcon is set at page level and copied onto every item. For example,
                    // savePath "/p" with guideIcon "a.png" gives each item an iconPath of "/p" +
                    // separator + "a.png".
                    if (data.guideIcon != null && !data.guideIcon.isEmpty()) {
                        item.iconPath = savePath + File.separator + data.guideIcon;
                    }
                    // label is rewritten in place from a file name to a full path under savePath.
                    if (item.label != null && !item.label.isEmpty()) {
                        item.label = savePath + File.separator + item.label;
                    }
                }
            }
            // A repeated bizId overwrites the earlier entry, and the map keeps the position where
            // that key was first inserted.
            pageDataMap.put(data.getBizId(), data);
        }
    }

    @Nullable
    public SearchCustomizeConfig.CustomizePageData getPageData(@Nullable String bizId) {
        // A null or empty id returns null without triggering a load.
        if (bizId == null || bizId.isEmpty()) {
            return null;
        }
        // Runs on every lookup, so the map read next holds either the presets or the pages from
        // the latest CMS list.
        load();
        return pageDataMap.get(bizId);
    }

}
