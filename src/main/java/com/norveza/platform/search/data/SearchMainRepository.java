/*
 * Builds the search main page from template data: each cached or network result passes through
 * transform, which puts a search-history section first, then a discovery-word section from the
 * discovery cache, then the page's dynamic modules. The history comes from a SearchHistoryModel
 * that must be set before either load runs. A static flag, shared by every instance, decides
 * whether the dynamic modules are grouped into one horizontal list or added as they are.
 */
package com.norveza.platform.search.data;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.source.TemplateResource;
import com.bravadex.android.templates.data.TemplateRepository;
import com.bravadex.android.templates.data.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import discovery.DiscoveryModuleList;

/**
 * 搜索主页数据
 */
public class SearchMainRepository extends TemplateRepository {

    /**
     * 搜索主页动态模块数据是否转成横向滑动列表
     */
    private static boolean useHorizontalModule = true;

    /**
     * 搜索历史数据
     */
    private SearchHistoryModel searchHistoryModel;

    public SearchMainRepository(String[] nativeTemplateNames, String pageKey,
                                String pageFrom, Map<String, String> utParams) {
        super(nativeTemplateNames,pageKey, pageFrom, utParams);
    }

    public SearchMainRepository(String pageKey,
                                String pageFrom, Map<String, String> utParams) {
        super(pageKey, pageFrom, utParams);
    }
    public SearchMainRepository(String nativeTemplateName, String pageKey,
                                String pageFrom, Map<String, String> utParams) {
        super(nativeTemplateName, pageKey, pageFrom, utParams);
    }

    /**
     * 配置搜索主页动态模块是否转成横向列表
     *
     * @param use 是否使用
     */
    public static void setUseHorizontalModule(boolean use) {
        // Affects every instance and takes effect on the next transform call.
        useHorizontalModule = use;
    }

    /**
     * Needs searchHistoryModel set first; with it null the history lookup throws. Each section is
     * wrapped in a TemplateContainerData carrying this page's key, source and utParams, in the
     * order history, discovery words, modules.
     */
    private TemplateResource transform(TemplateResource data) {
        List<TemplateContainerData> list = new ArrayList<>();

        // 搜索历史
        SearchHistory history = searchHistoryModel.getSearchHistory();
        // Skipped when empty, so a cleared history leaves no section.
        if (history != null && history.getHistories().size() > 0) {
            TitleBar titleBar = new TitleBar();
            titleBar.setTitle("搜索历史");
            // A new bar is set on the shared SearchHistory object each time, replacing any earlier
            // one.
            history.setTitleBar(titleBar);

            TemplateContainerData<SearchHistory> historyData = new TemplateContainerData<>(
                    "SearchHistory",
                    history, false
            );
            historyData.setPageKey(pageKey);
            historyData.setPageFrom(pageFrom);
            historyData.setUtParams(getUtParams());
            list.add(historyData);
        }

        // 发现词
        DiscoveryWord.Data discoveryWord = DiscoveryWordResource.getCache();
        if (discoveryWord != null && discoveryWord.getList() != null && discoveryWord.getList().size() > 0) {
            TitleBar titleBar = new TitleBar();
            titleBar.setTitle("搜索发现");
            // Overrides the bar that getTitleBar would build from topText, so the section heading
            // is fixed.
            discoveryWord.setTitleBar(titleBar);

            DiscoveryWord word = new DiscoveryWord();
            // Marks this wrapper as built for the main page.
            word.setInSearchMainPage(true);
            word.setData(discoveryWord);

            TemplateContainerData<DiscoveryWord> wordData = new TemplateContainerData<>(
                    "DiscoveryWordTemplate",
                    word, false
            );
            wordData.setPageKey(pageKey);
            wordData.setPageFrom(pageFrom);
            wordData.setUtParams(getUtParams());
            list.add(wordData);
        }

        // 动态配置模块
        List modules = data.getData();
        if (modules != null && modules.size() > 0) {
            // With the flag on, all modules go into one container; with it off they are appended
            // to the page list as they are.
            if (useHorizontalModule) {
                DiscoveryModuleList moduleList = new DiscoveryModuleList();
                moduleList.setModules(modules);

                TemplateContainerData<DiscoveryModuleList> moduleListData = new TemplateContainerData<>(
                        "NativeDiscoveryModuleList",
                        moduleList, false
                );
                moduleListData.setPageKey(pageKey);
                moduleListData.setPageFrom(pageFrom);
                moduleListData.setUtParams(getUtParams());
                list.add(moduleListData);
            } else {
                list.addAll(modules);
            }
        }

        // The result reports SUCCESS whatever the input's state, and the list may be empty when no
        // section applies.
        return new TemplateResource(TemplateResource.State.SUCCESS, list, false);
    }

    @NonNull
    @Override
    public TemplateResource getCache() {
        // Both cache and network results go through transform, so the two paths yield the same
        // layout.
        return transform(super.getCache());
    }

    @NonNull
    @Override
    public TemplateResource getNetData(Map<String, String> params) {
        return transform(super.getNetData(params));
    }

    public void setSearchHistoryModel(SearchHistoryModel searchHistoryModel) {
        this.searchHistoryModel = searchHistoryModel;
    }
}
