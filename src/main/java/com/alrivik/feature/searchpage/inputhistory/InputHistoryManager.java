/*
 * Keeps an in-memory view of input history for the search page: a flat list of tag beans and a map
 * of tag beans per tool, both rebuilt from InputHistoryManager2. Adding an entry writes it to that
 * store, then either reloads here or, in search-web mode, sends a refresh message instead. A
 * reload queries the store and builds the beans on the background thread, then swaps them into the
 * shared list and map in one UI-thread post. Both getters return those live collections rather
 * than copies, so read them on the UI thread. The single instance is created lazily through a
 * holder class.
 */
package com.alrivik.feature.searchpage.inputhistory;

import android.text.TextUtils;

import com.alrivik.brarelor.component.aimode.AiModalityItem;
import com.alrivik.feature.searchpage.cms.AiModelConfigManager;
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig;
import com.alrivik.feature.searchweb.SearchWebHelper;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import aimodel.AiModelManager;
import cms.CmsConfig;
import search.inputhistory.HistoryItem;
import historydata.InputHistoryManager2;
import logging.AiLog;
import messaging.MessageBus;
import util.StringUtils2;

public class InputHistoryManager {
    /**
     * Cached config switch: fetched from CmsConfig only while StringUtils2.isEmpty reports it
     * unset, and reused after that.
     */
    private String optSwitch = null;
    private final List<InputHistoryTagBean> historyList = new ArrayList<>();
    private final HashMap<String, List<InputHistoryTagBean>> toolHistoryMap = new HashMap<>();

    private InputHistoryManager() {
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and class
     * initialisation makes that happen once.
     */
    private static class InstanceHolder {
        static InputHistoryManager INSTANCE = new InputHistoryManager();
    }

    public static InputHistoryManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns -1 for empty text without touching the store; otherwise it returns whatever addEntry
     * returns.
     */
    public int addHistoryAndRefresh(String rawText, String url, String modality, WebWindowParams webWindowParams) {
        AiLog.debug("InputHistoryManager", "addHistoryAndRefresh() called with: text = [" + rawText + "], url = [" + url + "], modality = [" + modality + "]");
        if (TextUtils.isEmpty(rawText)) {
            return -1;
        }
        int addResult = InputHistoryManager2.getInstance().addEntry(rawText, url, true, false, modality, webWindowParams);

        // In search-web mode nothing reloads here, and the handler of MSG_REFRESH_INPUT_HISTORY is
        // left to refresh.
        if (!SearchWebHelper.isSearchWebMode()) {
            refresh();
        } else {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_REFRESH_INPUT_HISTORY);
        }
        return addResult;
    }

    /**
     * Enabled only when the switch is exactly "1", with "1" also passed as the config fallback.
     */
    public boolean isOptEnabled() {
        if (StringUtils2.isEmpty(optSwitch)) {
            optSwitch = CmsConfig.getString("cms_enable_input_history_opt_switch", "1");
        }
        return "1".equals(optSwitch);
    }

    public HashMap<String, List<InputHistoryTagBean>> getToolHistoryMap() {
        return toolHistoryMap;
    }

    public void recordSelection(int position, String word, String url, boolean isNavigation) {
        // A position of -1 or an empty word means nothing was picked, so the store is left
        // untouched.
        if (position != -1 && !TextUtils.isEmpty(word)) {
            InputHistoryManager2.getInstance().updateEntry(position, word, url, isNavigation);
        }
    }

    public List<InputHistoryTagBean> getHistoryList() {
        return historyList;
    }

    public void refresh() {
        // Returns at once; the list and map change only later, when loadHistory's UI post runs.
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, () -> loadHistory(InputHistoryManager.this));
    }

    /**
     * Static and given the manager explicitly, so it can run from the background post; it writes
     * that's fields only inside the UI post at the end.
     */
    public static void loadHistory(InputHistoryManager that) {
        ArrayList<HistoryItem> recentEntries = InputHistoryManager2.getInstance().getRecentEntries();
        // The size before merging marks where recent entries end. For example, 3 recent entries
        // plus up to 17 queried ones give indices 0 to 2 as HOT or NOVEL and the rest as NORMAL.
        int recentSize = recentEntries.size();
        // fill up to 20 entries with history not already in the recent list
        List<HistoryItem> queryEntries = InputHistoryManager2.getInstance().queryEntries(new ExcludeItemFilter(recentEntries), 20 - recentEntries.size());
        recentEntries.addAll(queryEntries);
        List<AiSearchModelConfig.AiModelItem> models = AiModelConfigManager.getInstance().getModels();
        HashMap<String, List<InputHistoryTagBean>> toolMap = new HashMap<>();
        // Builds one bucket per tool id, each holding up to 9 entries picked by TitleMatchFilter;
        // null items, "ai_search" and empty ids get no bucket.
        for (AiModalityItem item : models) {
            if (item == null) {
                continue;
            }
            String toolId = item.toolId;
            //对默认Tool特殊处理，且没有使用startWith
            if (TextUtils.equals(toolId, "ai_search")) {
                continue;
            }

            if (TextUtils.isEmpty(toolId)) {
                continue;
            }
            List<HistoryItem> entries = InputHistoryManager2.getInstance().queryEntries(new TitleMatchFilter(toolId), 9);
            ArrayList<InputHistoryTagBean> tagBeans = new ArrayList<>();
            for (HistoryItem entry : entries) {
                InputHistoryTagBean tagBean = new InputHistoryTagBean();
                tagBean.setItem(entry);
                tagBean.setRank(ResourceUtil.getColor("default_bubble"));
                tagBean.setWordType(InputHistoryTagBean.WordType.NORMAL);
                tagBeans.add(tagBean);
            }
            // A repeated tool id replaces the bucket put earlier.
            toolMap.put(toolId, tagBeans);
        }
        ArrayList<InputHistoryTagBean> beans = new ArrayList<>();
        for (int i = 0; i < recentEntries.size(); i++) {
            InputHistoryTagBean tagBean = new InputHistoryTagBean();
            tagBean.setItem(recentEntries.get(i));
            tagBean.setRank(ResourceUtil.getColor("default_bubble"));
            // Only the original recent entries get HOT or NOVEL, decided by isNovel; entries that
            // were queried to fill the list are NORMAL.
            if (i < recentSize) {
                if (tagBean.getItem().isNovel()) {
                    tagBean.setWordType(InputHistoryTagBean.WordType.NOVEL);
                } else {
                    tagBean.setWordType(InputHistoryTagBean.WordType.HOT);
                }
            } else {
                tagBean.setWordType(InputHistoryTagBean.WordType.NORMAL);
            }
            beans.add(tagBean);
        }
        // The clear and refill happen in one UI post, so UI-thread readers never see a half-built
        // list; the reported total is the size of the new list.
        ThreadManager.post(ThreadManager.THREAD_UI, () -> {
            that.historyList.clear();
            that.historyList.addAll(beans);
            that.toolHistoryMap.clear();
            that.toolHistoryMap.putAll(toolMap);
            AiModelManager.INSTANCE.setTotalRecentHistory(that.historyList.size());
        });
        // Cleanup failures are swallowed, and the swap has already been posted, so it still
        // happens.
        try {
            InputHistoryManager2.getInstance().cleanupCachedFiles();
        } catch (Exception ignore) {
        }
    }
}
