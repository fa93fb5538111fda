package com.alrivik.feature.readingcenter.novel.bookstore;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;

import com.alrivik.business.channel.ChannelHelper;

import cms.CmsConfig;
import app.request.AdRequestParams;
import fv2.KeyValueStore;
import util.NumberParser;

/**
 * BookStore 状态管理器
 */
public class BookStoreState {
    /**
     * 书城类型
     */
    private static int storeType = 0;
    /**
     * 最后选择的tag
     */
    private static String lastSelectedTag = "";

    private static String channelId = "";

    private static boolean cmsEnabled = false;
    /**
     * 书城品类
     */
    private static String category = "";

    private static String pageSource = "";
    /**
     * 招短剧tag使用的来源统计字段
     */
    private static String zhaoSource = "";
    /**
     * 刷短剧tag使用的来源统计字段
     */
    private static String shuaSource = "";
    /**
     * 其他tag使用的来源统计字段
     */
    private static String fallbackSource = "";

    private static String entryUrl = "";

    private static String sourceUrl = "";

    /**
     * Whether the book store home page defers its first refresh; its first initialRefresh clears
     * it, so later shows refresh at once.
     */
    private static boolean refreshDeferred = true;

    /**
     * The biz type of the tab last reported by the book store home page: novel (biz type 1 or 2),
     * other, or neither, with its tag.
     */
    private static boolean novelTabSelected = false;

    private static boolean otherTabSelected = false;

    private static String reportedTabTag = "";

    /**
     * 读取新书城 CMS 开关，结果不使用
     */
    public static void resetSwitch() {
        CmsConfig.getBoolean("cms_new_novel_bookstore_v2_switch", false);
    }

    /**
     * 是否启用了新书城
     */
    public static boolean isNewStoreEnabled() {
        // Both channel types 1 and 2 count as the new store; 0 (the reset value) does not.
        return storeType == 1 || storeType == 2;
    }

    public static boolean isCmsEnabled() {
        return cmsEnabled;
    }

    /**
     * 重置状态
     */
    public static void reset() {
        // lastSelectedTag, channelId, category and pageSource are kept across a reset.
        storeType = 0;
        cmsEnabled = false;
        zhaoSource = "";
        shuaSource = "";
        entryUrl = "";
        sourceUrl = "";
        fallbackSource = "";
    }

    /**
     * 按渠道类型更新书城类型
     */
    public static void updateFromConfig(AdRequestParams config) {
        // Type 1 also turns CMS on; type 2 leaves cmsEnabled as it was. Any other type keeps the
        // previous store type and flag, so call reset() first for a clean state.
        int newStoreType = ChannelHelper.getChannelType(config);
        if (newStoreType == 1) {
            storeType = 1;
            cmsEnabled = true;
        } else if (newStoreType == 2) {
            storeType = 2;
        }
    }

    /**
     * 获取书城类型
     */
    public static int getStoreType() {
        return storeType;
    }

    public static void setLastSelectedTag(String channelId) {
        BookStoreState.lastSelectedTag = channelId;
    }

    public static void setChannelId(String channelId) {
        BookStoreState.channelId = channelId;
    }

    public static String getChannelId() {
        return channelId;
    }

    /**
     * 最近一次选中的tag：持久化记录在30天内有效，过期则清除并返回内存中的值
     */
    public static String getLastSelectedTag() {
        // The stored form is "<millis>#<tag>", and the in-memory tag is the default when nothing
        // is stored. A split limit of 2 keeps any further '#' in the tag. A stored value without
        // '#' is ignored.
        String tagIndex = KeyValueStore.getString("BOOK_STORE_LAST_SELECTED_TAG", lastSelectedTag);
        if (!TextUtils.isEmpty(tagIndex) && tagIndex.contains("#")) {
            String[] split = tagIndex.split("#", 2);
            long time = NumberParser.parseLong(split[0], 0);
            // 2592000000 ms = 30 × 24 × 3600 × 1000, i.e. 30 days. An unparsable timestamp becomes
            // 0, so it counts as expired and is cleared.
            if (System.currentTimeMillis() - time < 2592000000L) {
                lastSelectedTag = split[1];
            } else {
                KeyValueStore.putString("BOOK_STORE_LAST_SELECTED_TAG", "");
            }
        }


        // On expiry this is still the in-memory tag, which may come from an earlier read or
        // setter.
        return lastSelectedTag;
    }

    /**
     * 记录来源统计
     *
     * @param source 来源名称
     */
    public static void setPageSource(String source) {
        pageSource = source;
    }

    public static String getPageSource() {
        return pageSource;
    }

    public static String getShuaSource() {
        return shuaSource;
    }

    public static String getZhaoSource() {
        return zhaoSource;
    }

    @NonNull
    public static String getEntryUrl() {
        return entryUrl;
    }

    public static String getFallbackSource() {
        return fallbackSource;
    }

    public static void setFallbackSource(String source) {
        fallbackSource = source;
    }

    /**
     * 设置品类
     *
     * @param category 品类
     */
    public static void setCategory(String category) {
        BookStoreState.category = category;
    }

    public static String getCategory() {
        return category;
    }

    @NonNull
    public static String getSourceUrl() {
        return sourceUrl;
    }

    public static void setSourceUrl(@NonNull String sourceUrl) {
        BookStoreState.sourceUrl = sourceUrl;
    }

    public static void setEntryUrl(@NonNull String entryUrl) {
        BookStoreState.entryUrl = entryUrl;
    }

    public static void setCmsEnabled(boolean cmsEnabled) {
        BookStoreState.cmsEnabled = cmsEnabled;
    }

    /**
     * 持久化或清除最后选中的tag
     *
     * @param keepCurrent 是否带时间戳保存当前tag
     * @param count       是否清除已保存的tag
     * @param tag         当前选中的tag
     */
    public static void saveLastSelectedTag(boolean keepCurrent, boolean count, String tag) {
        // If both flags are true, the tag is saved and then cleared, so clearing wins.
        if (keepCurrent) {
            KeyValueStore.putString("BOOK_STORE_LAST_SELECTED_TAG", System.currentTimeMillis() + "#" + tag);
        }
        if (count) {
            KeyValueStore.putString("BOOK_STORE_LAST_SELECTED_TAG", "");
        }
    }

    /**
     * 按tag记录来源字段，未传来源时按最后选中的tag记为返回，最后补默认值
     */
    public static void resolveSources(String source, String tag) {
        boolean isZhaoduanju = TextUtils.equals(tag, "zhaoduanju");
        boolean isShuaduanju = TextUtils.equals(tag, "shuaduanju");

        if (!TextUtils.isEmpty(source)) {
            if (isZhaoduanju) {
                zhaoSource = source;
            } else if (isShuaduanju) {
                shuaSource = source;
            } else {
                fallbackSource = source;
            }
        } else {
            // Only when both source and tag are empty does the last selected tag mark its source
            // as "bookstore_return". A tag given without a source changes nothing here.
            String lastSelectedTag = getLastSelectedTag();
            if (TextUtils.isEmpty(tag)) {
                if (TextUtils.equals(lastSelectedTag, "shuaduanju")) {
                    shuaSource = "bookstore_return";
                } else if (TextUtils.equals(lastSelectedTag, "zhaoduanju")) {
                    zhaoSource = "bookstore_return";
                }
            }
        }

        // Defaults fill only empty values, and fallbackSource never gets one.
        if (TextUtils.isEmpty(zhaoSource)) {
            zhaoSource = "bookstore_bookstore";
        }
        if (TextUtils.isEmpty(shuaSource)) {
            shuaSource = "bookstore_bookstore";
        }
    }

    public static boolean isRefreshDeferred() {
        return refreshDeferred;
    }

    public static void setRefreshDeferred(boolean deferred) {
        refreshDeferred = deferred;
    }

    /**
     * The degrade switch of the rendered (template) pages: while it is on, a page that has a
     * degrade URL configured loads that static URL (with GET) instead of the render service.
     */
    public static boolean isDegraded() {
        return "1".equals(CmsConfig.getString("cms_render_page_degrade_switch", "0"));
    }

    /** The degrade URL configured for the page key; "" when there is none. */
    public static String getDegradeUrl(String page) {
        return CmsConfig.getString("cms_render_page_degrade_url_" + page, "");
    }

    /**
     * A rendered book store page's state callbacks: a refresh asked for, a preload, the page
     * activated, and the login state changed.
     */
    public interface BookItemCreator {
        void onRefreshRequested();

        void onPreload();

        void onPageActivated();

        void onLoginStateChanged(boolean isLogin, Map<String, String> status);
    }

    /**
     * Records the selected tab's biz type and tag, as the book store home page reports them.
     */
    public static void reportTabState(boolean isNovelBizType, boolean isOtherBizType, String tag) {
        novelTabSelected = isNovelBizType;
        otherTabSelected = isOtherBizType;
        reportedTabTag = tag == null ? "" : tag;
    }
}
