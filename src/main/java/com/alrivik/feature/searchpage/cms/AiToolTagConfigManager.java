/*
 * A singleton that reads the AI-tool tag CMS config lazily on the first lookup and then registers
 * for updates. It answers per-tool questions: which recommended word to show next, in rotation,
 * and which tag colors to use. Both questions go through findEnabledToolConfig, which picks the
 * first config whose toolId matches and whose enable field is the string "true". Rotation indexes
 * are kept in a key-value store, one entry per toolId, beside the config's dataId. The whole store
 * is cleared when a new dataId is empty or differs from a stored non-empty one, so every rotation
 * starts over.
 */
package com.alrivik.feature.searchpage.cms;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.searchpage.aitool.AiToolTagColor;
import com.alrivik.feature.searchpage.main.SearchPageStat;
import com.alrivik.ui.resource.ResourceUtil;

import fv2.KeyValueStore;
import appcontext.AppContextHolder;
import util.StringUtils2;
import weakref.CollectionUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AI 工具标签（推荐词）配置管理器
 * <p>
 * 从 CMS 拉取配置（configKey: cms_search_ai_tool_recommend_word_config），支持：
 * <ul>
 *   <li>按工具 id + enable 过滤，仅展示配置为可用的标签</li>
 *   <li>按 toolId 轮巡切换 recommendWords 中的推荐；持久化存储，索引+1，越界重置为 0</li>
 *   <li>按工具维度返回标签文字色、背景色</li>
 * </ul>
 * <p>查询流程：懒加载配置（首次接入 getMultiDataConfig + 监听） → 按 toolId 过滤 → 遍历 toolConfigs 找同 toolId 且 enable=true 的配置 → 返回推荐词/颜色。
 */
public class AiToolTagConfigManager implements MultiDataConfigListener<AiToolTagData> {

    /** CMS 配置 key。 */
    private static final String CMS_CONFIG_KEY = "cms_search_ai_tool_recommend_word_config";
    /** 轮巡下标与 dataId 的持久化存储名。 */
    private static final String STORAGE_NAME = "2B150181654C8266";
    /**
     * Key of the last seen dataId, kept in the same store as the per-tool rotation indexes.
     */
    private static final String KEY_DATA_ID = "data_id";

    /**
     * Holder idiom: the JVM initializes this class once, on the first getInstance call, and that
     * creates the single instance.
     */
    private static class InstanceHolder {
        static AiToolTagConfigManager INSTANCE = new AiToolTagConfigManager();
    }

    public static AiToolTagConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The first item of the biz list. It is set by the lazy first read and replaced by every
     * non-empty pushed update.
     */
    private AiToolTagData cachedTagData;
    private final AtomicBoolean requested = new AtomicBoolean(false);

    private AiToolTagConfigManager() {
    }

    /**
     * 保存本次请求的 dataId 供轮巡持久化隔离；dataId 为空或与上次不同时清空存储。
     */
    private void saveDataId(@Nullable String dataId) {
        // An empty dataId wipes the stored dataId and every rotation index.
        if (StringUtils2.isEmpty(dataId)) {
            KeyValueStore.clear(STORAGE_NAME);
            return;
        }
        String lastDataId = KeyValueStore.getString(AppContextHolder.getContext(), STORAGE_NAME, KEY_DATA_ID, "");
        // An empty stored id, as on first run or after a clear, keeps the indexes. Example: stored
        // "a" and new "b" clears and then stores "b", while stored "a" and new "a" keeps the
        // indexes.
        if (StringUtils2.isNotEmpty(lastDataId) && !StringUtils2.isEqual(dataId, lastDataId)) {
            KeyValueStore.clear(STORAGE_NAME);
        }
        KeyValueStore.putString(AppContextHolder.getContext(), STORAGE_NAME, KEY_DATA_ID, dataId);
    }

    /**
     * 在已拉取的配置中查找：同 toolId 且 enable="true" 的用户可配工具配置。
     * 首次调用时懒加载拉取配置。
     *
     * @param toolId 工具 id
     * @return 可配工具配置；未配置或未启用时返回 null
     */
    @Nullable
    private AiToolTagData.ToolConfig findEnabledToolConfig(@Nullable String toolId) {
        synchronized (this) {
            // Only the first caller reads the config and registers. The lock makes concurrent
            // callers wait until that first read has set cachedTagData.
            if (requested.compareAndSet(false, true)) {
                CMSData data = CMSService.getInstance().getMultiDataConfig(CMS_CONFIG_KEY, AiToolTagData.class);
                if (data == null || data.getBizDataList() == null || data.getBizDataList().isEmpty()) {
                    saveDataId(null);
                } else {
                    cachedTagData = (AiToolTagData) data.getBizDataList().get(0);
                    saveDataId(data.getDataId());
                }
                CMSService.getInstance().addMultiDataConfigListener(CMS_CONFIG_KEY, AiToolTagData.class, false, this);
            }
        }
        if (cachedTagData == null || StringUtils2.isEmpty(toolId)
                || CollectionUtils.isEmpty(cachedTagData.toolConfigs)) {
            return null;
        }
        // Returns the first config that matches on both toolId and enable. An earlier disabled
        // entry with the same toolId does not hide a later enabled one.
        for (AiToolTagData.ToolConfig config : cachedTagData.toolConfigs) {
            if (config != null
                    && StringUtils2.isEqual(toolId, config.toolId)
                    && "true".equals(config.enable)) {
                return config;
            }
        }
        return null;
    }

    /**
     * 获取该 toolId 的下一个推荐词（轮巡）；同 toolId 下标持久化且 +1 依次展示，到无效下标时重置为 0。
     *
     * @param toolId 工具 id
     * @return 推荐词条目，无则返回 null
     */
    @Nullable
    public AiToolTagData.TagWord nextRecommendWord(@Nullable final String toolId) {
        if (StringUtils2.isEmpty(toolId)) {
            return null;
        }
        final AiToolTagData.ToolConfig config = findEnabledToolConfig(toolId);
        if (config == null || CollectionUtils.isEmpty(config.recommendWords)) {
            return null;
        }

        List<AiToolTagData.TagWord> words = config.recommendWords;
        int cycleCount = words.size();
        // A missing record reads as 0. Trace with 3 words: the calls give indexes 1, 2, then 3 >=
        // 3 resets to 0. With a single word, 1 >= 1 always gives 0. A stored negative value also
        // resets to 0.
        int savedIndex = getSavedRecommendIndex(toolId);
        int nextIndex = savedIndex + 1;
        if (nextIndex <= 0 || nextIndex >= cycleCount) {
            nextIndex = 0;
        }
        // The index is saved before the word is read, so the rotation moves on even when the entry
        // at that index is null.
        saveRecommendIndex(toolId, nextIndex);

        AiToolTagData.TagWord tagWord = words.get(nextIndex);
        if (tagWord != null) {
            // This writes toolId into the shared cached word object, and every call logs a show
            // stat.
            tagWord.toolId = toolId;
            SearchPageStat.statRecommendWordShow(tagWord.query, toolId, tagWord.title);
        }
        return tagWord;
    }

    /**
     * 获取该工具的标签颜色（工具维度唯一）。
     *
     * @param toolId 工具 id
     * @return AiToolTagColor
     */
    public AiToolTagColor getTagColor(@Nullable String toolId) {
        // Both colors stay 0 when no enabled config is found, and the caller receives 0 for each.
        int textColor = 0;
        int backgroundColor = 0;

        AiToolTagData.ToolConfig config = findEnabledToolConfig(toolId);
        if (config != null) {
            // If either string fails to parse, both colors fall back to theme colors, even when
            // the text color had parsed.
            try {
                textColor = Color.parseColor(config.textColor);
                backgroundColor = Color.parseColor(config.backgroundColor);
            } catch (Exception e) {
                textColor = ResourceUtil.getColor("Text_Black");
                backgroundColor =ResourceUtil.getColor("OnPage_Bg_Grey1");
            }
        }
        return new AiToolTagColor(textColor, backgroundColor);
    }

    @Override
    public void onMultiDataChanged(String configKey, CMSMultiData<AiToolTagData> cmsMultiData, boolean byPull) {
        if (cmsMultiData == null || cmsMultiData.getBizDataList() == null || cmsMultiData.getBizDataList().isEmpty()) {
            // An empty push clears the store but keeps cachedTagData, so lookups keep using the
            // previous config.
            saveDataId(null);
            return;
        }
        cachedTagData = cmsMultiData.getBizDataList().get(0);
        saveDataId(cmsMultiData.getDataId());
    }

    /**
     * 读取该 toolId 上次使用的推荐词下标；无记录返回 0。
     */
    private int getSavedRecommendIndex(@NonNull String toolId) {
        // The toolId itself is the storage key, with 0 as the default when nothing is stored.
        return KeyValueStore.getInt(AppContextHolder.getContext(), STORAGE_NAME, toolId, 0);
    }

    /**
     * 持久化当前推荐词使用的下标。
     */
    private void saveRecommendIndex(@NonNull String toolId, int index) {
        KeyValueStore.putInt(AppContextHolder.getContext(), STORAGE_NAME, toolId, index);
    }
}
