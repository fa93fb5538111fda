/*
 * Turns a tapped history entry into an action posted on the MessageBus. openHistoryItem picks one
 * of four routes in priority order: a stored URL is loaded through a SearchParamEntry; a tool key
 * leads to a search, or for the academic tool with a CMS deeplink, to a direct deeplink load; a
 * query that parses as a URL is loaded as such; anything else becomes a search. Searches go
 * through startSearch, which builds WebWindowParams with buildSearchData, copying tool, app and
 * image-search state from the item. Each method first defers to the $surgeonFlag hook when it
 * supports that method's id.
 */
package com.alrivik.feature.searchpage.inputhistory;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.searchpage.cms.AiToolCmsManager;
import com.alrivik.feature.searchpage.cms.SearchAiToolCmsData;
import com.alrivik.feature.searchpage.main.SearchPageHelper;
import com.alrivik.feature.searchpage.searchbar.file.SearchFileHistoryItem;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.data.SearchImg;
import com.alrivik.util.UrlUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import aitool2.AiToolRouter;

import weakref.CollectionUtils;

import search.inputhistory.HistoryItem;

import logging.Logger2;

import message.MessageBus;

import searchimage.SearchImgState;

import app.search.url.SearchParamEntry;

import fv2.KeyValueStore;

import util.StringUtils2;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class InputHistoryNavigator {
    private static transient ISurgeon $surgeonFlag;

    public static WebWindowParams buildSearchData(HistoryItem historyItem, String scene) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (WebWindowParams) surgeon.surgeon$dispatch("1", new Object[]{historyItem, scene});
        }
        Logger2.logItem(historyItem);
        String toolType = historyItem.getToolType();
        String appId = historyItem.getAppId();
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.shareText = historyItem.getToolKey();
        // Plain entries, with neither tool type nor app id, get only the shared source, scene and
        // back-navigation settings; tool entries also get app data, full screen, image state and a
        // frame scene.
        if (TextUtils.isEmpty(toolType) && TextUtils.isEmpty(appId)) {
            webWindowParams.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_03;
            webWindowParams.scene = String.valueOf(scene);
            webWindowParams.sourceType = 2;
            webWindowParams.canGoBack = true;
        } else {
            webWindowParams.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_03;
            webWindowParams.scene = String.valueOf(scene);
            webWindowParams.sourceType = 2;
            // With the deep-think store flag on, app id and biz type are copied only for a
            // non-empty tool type that AiToolRouter supports; with it off, they are always copied.
            if (KeyValueStore.getBoolean("cms_search_page_history_new_for_deep_think", false)) {
                if (!TextUtils.isEmpty(toolType) && AiToolRouter.isSupported(toolType)) {
                    webWindowParams.appId = appId;
                    webWindowParams.bizType = historyItem.getBizType();
                }
            } else {
                webWindowParams.appId = appId;
                webWindowParams.bizType = historyItem.getBizType();
            }
            webWindowParams.isFullScreen = true;
            webWindowParams.canGoBack = true;
            // Image state is attached only when the item has a SearchImg with at least one file
            // info; otherwise tabInfo stays unset.
            if (historyItem.getSearchImg() != null) {
                SearchImg historyImg = historyItem.getSearchImg();
                List<SearchFileHistoryItem> mFileInfos = historyItem.getSearchImg().getMFileInfos();
                if (!CollectionUtils.isEmpty(mFileInfos)) {
                    SearchImgState searchImgState = new SearchImgState();
                    ISurgeon surgeon2 = $surgeonFlag;
                    SearchImg searchImg;
                    if (InstrumentAPI.support(surgeon2, "2")) {
                        searchImg = (SearchImg) surgeon2.surgeon$dispatch("2", new Object[]{mFileInfos, historyImg});
                    } else {
                        searchImg = new SearchImg();
                        ArrayList arrayList = new ArrayList();
                        ArrayList arrayList2 = new ArrayList();
                        if (!CollectionUtils.isEmpty(mFileInfos)) {
                            // Resource ids and access URLs go into two parallel lists in file
                            // order, so index i of each refers to the same file.
                            for (SearchFileHistoryItem searchFileHistoryItem : mFileInfos) {
                                arrayList.add(searchFileHistoryItem.getResourceId());
                                arrayList2.add(searchFileHistoryItem.getAccessUrl());
                            }
                        }
                        searchImg.setMDeleteIndex(historyImg.getMDeleteIndex());
                        searchImg.setMBatchId(historyImg.getMBatchId());
                        searchImg.setMResourceId(arrayList);
                        searchImg.setMThumbnail(arrayList2);
                        searchImg.setImageBase64FileType(historyImg.getImageBase64FileType());
                        searchImg.setImageBase64(historyImg.getImageBase64());
                        searchImg.setMFileInfos(mFileInfos);
                    }
                    searchImgState.setSearchImage(searchImg);
                    webWindowParams.tabInfo = searchImgState;
                }
            }
            // Runs for every tool entry, including ones with only an app id, where toolType is
            // empty.
            SearchPageHelper.applyFrameScene(webWindowParams, toolType);
        }
        // Runs for both branches, so plain and tool entries alike carry a non-empty content URL as
        // the input_history_content_url extra.
        if (!TextUtils.isEmpty(historyItem.getContentUrl())) {
            webWindowParams.putExtra("input_history_content_url", historyItem.getContentUrl());
        }
        webWindowParams.isPinned = true;
        return webWindowParams;
    }

    public static void openHistoryItem(HistoryItem historyItem) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{historyItem});
            return;
        }
        if (historyItem == null) {
            return;
        }
        String query = historyItem.getQuery();
        // Computed up front but only consulted when the item has neither a URL nor a tool key.
        boolean isUrl = UrlUtil.getInputType(query) == URLUtil.InputType.URL;
        String toolKey = historyItem.getToolKey();
        // A stored URL wins over every other field; the query travels along as the entry value,
        // together with the item's enabled state.
        if (StringUtils2.isNotEmpty(historyItem.getUrl())) {
            SearchParamEntry searchParamEntry = new SearchParamEntry();
            searchParamEntry.key = historyItem.getUrl();
            searchParamEntry.value = query;
            searchParamEntry.enabled = historyItem.isEnabled();
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_LOAD_URL, 0, WebWindowParams.LOAD_FROM_SOURCE_HISTORY, searchParamEntry);
        } else if (StringUtils2.isNotEmpty(toolKey)) {
            // Only the academic_search key with the academic tool type may bypass search; its
            // deeplink comes from AiToolCmsManager, and a missing tool or empty deeplink falls
            // back to startSearch.
            if ("academic_search".equals(toolKey) && "academic".equals(historyItem.getToolType())) {
                SearchAiToolCmsData.AiToolData aiToolByKey = AiToolCmsManager.getInstance().getAiToolByKey(toolKey);
                if (aiToolByKey == null || !StringUtils2.isNotEmpty(aiToolByKey.getDeeplink())) {
                    startSearch(historyItem, query);
                } else {
                    // Any exception in this block is swallowed, leaving the tap with no message
                    // posted and no fallback search.
                    try {
                        WebWindowParams webWindowParams = new WebWindowParams();
                        String deeplink = aiToolByKey.getDeeplink();
                        // The query is URL-encoded as UTF-8 before becoming the q parameter, so "a
                        // b" becomes "a+b"; a null or empty query yields an empty q.
                        if (TextUtils.isEmpty(query)) {
                            query = "";
                        } else {
                            query = URLEncoder.encode(query, "UTF-8");
                        }
                        // The finished deeplink URL travels in the tabId of the params posted with
                        // LOAD_URL.
                        webWindowParams.tabId = URLUtil.setParam(deeplink, "q", query, true);
                        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
                    } catch (Exception ignored) {
                    }
                }
            } else {
                startSearch(historyItem, query);
            }
        } else if (isUrl) {
            String validUrl = URLUtil.getValidUrl(query);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_LOAD_URL, 0, WebWindowParams.LOAD_FROM_SOURCE_HISTORY, validUrl);
        } else {
            startSearch(historyItem, query);
        }
    }

    /**
     * Posts MSG_SEARCH_PAGE_CLICK_SEARCH with params from buildSearchData; its second argument,
     * which every caller in openHistoryItem fills with the query, becomes the params' scene.
     */
    private static void startSearch(HistoryItem historyItem, String scene) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{historyItem, scene});
            return;
        }
        WebWindowParams buildSearchData = buildSearchData(historyItem, scene);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_CLICK_SEARCH, 0, 0, buildSearchData);
    }
}
