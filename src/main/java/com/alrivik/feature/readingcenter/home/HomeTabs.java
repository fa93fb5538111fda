/*
 * Builds the home screen's tab list. loadTabs replaces the shared static list with the bookshelf
 * tab, then adds the tabs named in a comma-separated CMS order string. If any name is unknown it
 * uses a built-in order instead, and it keeps the coin tab only while the coin switch is on.
 * createTab turns each tag into a TabItem with title, icons and, for some tabs, a page URL from
 * CMS params. getTabs, indexOfTab and containsTab read whatever the latest loadTabs call stored,
 * which is an empty list before the first call. getTabTitle and getTabIdByTitle map between tags
 * and titles without touching the list.
 */
package com.alrivik.feature.readingcenter.home;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.uc.application.novel.readerbusiness.opera.coin.manager.CoinRewardPageManager;
import com.uc.sdk.cms.CMSService;
import com.alrivik.ui.resource.ResourceUtil;

import cms.CmsConfig;
import coin.CoinRewardConfigManager;
import novel.tips.NovelUrlBuilder;

import java.util.ArrayList;
import java.util.List;

public class HomeTabs {
    /**
     * Each loadTabs call assigns a fresh list here rather than clearing this one, so a list
     * obtained earlier from getTabs keeps its old contents.
     */
    private static List<TabItem> tabs = new ArrayList<TabItem>();
    /**
     * Lazy cache for the AI park title; an empty value means it has not been fetched yet.
     */
    private static String aiParkTabName = "";

    /**
     * Returns a new TabItem on each call, or null for any tag not listed below, which loadTabs
     * then skips. Titles come from string resources except the AI park one; the bookshelf,
     * bookstore, circle and category tabs get no page URL here.
     */
    private static TabItem createTab(String type) {
        switch (type) {
            case "tag_circle":
                // 圈子
                TabItem circleTab = new TabItem();
                circleTab.setTag("tag_circle");
                circleTab.setTitle(ResourceUtil.getString(R.string.novel_home_circle));
                circleTab.setIcon("novel_home_ic_circle_unchecked.png");
                circleTab.setLabel("novel_home_ic_circle_check.png");
                circleTab.setLogo("novel_home_tab_circle_logo.webp");
                return circleTab;

            case "tag_coin":
                TabItem coinTab = new TabItem();
                coinTab.setTag("tag_coin");
                coinTab.setTitle(ResourceUtil.getString(R.string.novel_home_coin));
                coinTab.setIcon("novel_home_ic_coin_unchecked.png");
                coinTab.setLabel("novel_home_ic_coin_check.png");
                coinTab.setLogo("novel_home_tab_category_logo.webp");
                coinTab.setHidden(true);
                // The reward page URL is built even when the coin switch is off; loadTabs decides
                // afterwards whether to keep the tab.
                coinTab.setPage(buildCoinPageUrl());
                return coinTab;

            case "tag_category_new":
                TabItem categoryTab = new TabItem();
                categoryTab.setTag("tag_category_new");
                categoryTab.setTitle(ResourceUtil.getString(R.string.novel_home_category));
                categoryTab.setIcon("novel_home_ic_classify_unchecked.png");
                categoryTab.setLabel("novel_home_ic_classify_check.png");
                categoryTab.setLogo("novel_home_tab_category_logo.webp");
                return categoryTab;

            case "tag_mine":
                // 我的
                TabItem mineTab = new TabItem();
                mineTab.setTag("tag_mine");
                mineTab.setTitle(ResourceUtil.getString(R.string.novel_home_personal));
                mineTab.setIcon("novel_home_ic_my_unchecked.png");
                mineTab.setLabel("novel_home_ic_my_check.png");
                mineTab.setLogo("novel_home_tab_personal_logo.webp");
                mineTab.setPage(getUserCenterUrl());
                return mineTab;

            case "tag_bookstore":
                // 书城
                TabItem bookstoreTab = new TabItem();
                bookstoreTab.setTag("tag_bookstore");
                bookstoreTab.setTitle(ResourceUtil.getString(R.string.novel_home_bookstore));
                bookstoreTab.setIcon("novel_home_ic_bookcity_unchecked.png");
                bookstoreTab.setLabel("novel_home_ic_bookcity_check.png");
                bookstoreTab.setLogo("novel_logo.png");
                return bookstoreTab;

            case "tag_bookshelf":
                // 书架
                TabItem bookshelfTab = new TabItem();
                bookshelfTab.setTag("tag_bookshelf");
                bookshelfTab.setTitle(ResourceUtil.getString(R.string.novel_home_bookshelf));
                bookshelfTab.setIcon("novel_home_ic_bookshelf_unchecked.png");
                bookshelfTab.setLabel("novel_home_ic_bookshelf_check.png");
                bookshelfTab.setLogo("novel_home_tab_bookshelf_logo.webp");
                return bookshelfTab;

            case "tag_ai_park":
                // AI乐园
                TabItem aiParkTab = new TabItem();
                aiParkTab.setTag("tag_ai_park");
                // Unlike the other tabs, this title may come from CMS config through the cached
                // getAiParkTabName.
                aiParkTab.setTitle(getAiParkTabName());
                aiParkTab.setIcon("novel_home_ic_ai_park_unchecked.png");
                aiParkTab.setLabel("novel_home_ic_ai_park_check.png");
                aiParkTab.setLogo("novel_home_tab_ai_park_logo.png");
                aiParkTab.setVisible(true);
                // The page URL is read from the CMS param named here, with the long inline URL
                // passed as the fallback; the podcast and audio tabs follow the same pattern.
                aiParkTab.setPage(CMSService.getInstance().getParamConfig(
                        "cms_novel_ai_park_home_page_url",
                        "https://b.readerapp.example/apps/novelai/routes/fun?uc_param_str=dnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtkpos&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_ENTER_ANI%401%7COPT%3Aqk_long_clk%400%7Cqk_enable_gesture%3Afalse%7COPT%3APASTE_MENU_DISABLE%400%7COPT%3AWEB_MENU_DISABLE%400&webCompass=true&entry=aifun_home"));
                return aiParkTab;

            case "tag_podcast":
                TabItem podcastTab = new TabItem();
                podcastTab.setTag("tag_podcast");
                podcastTab.setTitle(ResourceUtil.getString(R.string.novel_home_podcast));
                podcastTab.setIcon("novel_home_ic_podcast_unchecked.png");
                podcastTab.setLabel("novel_home_ic_podcast_check.png");
                podcastTab.setLogo("novel_home_tab_podcast_logo.png");
                podcastTab.setPage(CMSService.getInstance().getParamConfig("cms_novel_podcast_home_page_url", "https://b.readerapp.example/apps/novelpodcast/routes/podcast?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_ENTER_ANI%401%7COPT%3Aqk_long_clk%400%7Cqk_enable_gesture%3Afalse%7COPT%3APASTE_MENU_DISABLE%400%7COPT%3AWEB_MENU_DISABLE%400&uc_param_str=frpfbivesscpgiminilautpintnwktprchmtkpos&webCompass=true"));
                return podcastTab;

            case "tag_audio":
                TabItem audioTab = new TabItem();
                audioTab.setTag("tag_audio");
                audioTab.setTitle(ResourceUtil.getString(R.string.novel_home_audio));
                audioTab.setIcon("novel_home_ic_audio_unchecked.png");
                audioTab.setLabel("novel_home_ic_audio_check.png");
                audioTab.setPage(CMSService.getInstance().getParamConfig("cms_novel_audio_home_page_url", "https://b.readerapp.example/apps/novel_audiotab/routes/home?uc_param_str=dnfrpfbivessbtbmnilauputogpintnwmtsvcppcprsnnnchmicckpos&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_ENTER_ANI%401%7COPT%3Aqk_long_clk%400%7Cqk_enable_gesture%3Afalse&webCompass=true&from=BookstoreTab"));
                return audioTab;

            case "tag_comic_video":
                TabItem comicVideoTab = new TabItem();
                comicVideoTab.setTag("tag_comic_video");
                comicVideoTab.setTitle(ResourceUtil.getString(R.string.novel_home_comic_video));
                comicVideoTab.setIcon("novel_home_ic_comic_video_unchecked.png");
                comicVideoTab.setLabel("novel_home_ic_comic_video_check.png");
                // Only this tab's CMS URL is additionally passed through
                // NovelUrlBuilder.buildNovelUrl before being stored.
                comicVideoTab.setPage(NovelUrlBuilder.buildNovelUrl(CMSService.getInstance().getParamConfig("cms_novel_comic_video_home_page_url", "https://b.readerapp.example/apps/novel_comictab/routes/index?uc_param_str=dnfrpfbivessbtbmnilauputogpintnwmtsvcppcprsnnnchmicckposxs&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_ENTER_ANI%401%7COPT%3Aqk_long_clk%400%7Cqk_enable_gesture%3Afalse&webCompass=true"), false));
                return comicVideoTab;
        }
        return null;
    }

    /**
     * Fetches the title from CMS with the resource string as default and caches it; synchronized
     * so concurrent callers share one cached value. If the fetch yields an empty string, the cache
     * stays empty and the next call fetches again.
     */
    public static synchronized String getAiParkTabName() {
        if (TextUtils.isEmpty(aiParkTabName)) {
            aiParkTabName = CmsConfig.getString("cms_aipark_tab_name", ResourceUtil.getString(R.string.novel_home_ai_park));
        }
        return aiParkTabName;
    }

    /**
     * Example: with the coin switch off, a config of "tag_bookstore,tag_coin,tag_mine" yields
     * bookshelf, bookstore, mine. A config of "tag_bookstore,,tag_mine" contains an empty name and
     * fails validation, so the built-in order applies and yields bookshelf, bookstore, audio,
     * circle.
     */
    public static List<TabItem> loadTabs() {
        tabs = new ArrayList<>();
        // The bookshelf tab is always first, at index 0, whatever the config says.
        tabs.add(createTab("tag_bookshelf"));

        boolean configValid = false;
        String configOrder = getTabOrderConfig();
        if (validateTabConfig(configOrder)) {
            configValid = true;
        }
        // 如果配置的不对,使用代码里的配置值
        String order = (configValid ? configOrder : "tag_bookstore,tag_audio,tag_circle");
        // String.split drops trailing empty strings, so "tag_bookstore,tag_audio," passes
        // validation and adds just two tabs; duplicate names are not filtered and each produces
        // its own tab.
        String[] orders = order.split(",");

        for (String name : orders) {
            TabItem item = createTab(name);
            if (item != null) {
                // The coin tab is created first and only discarded here if the switch is off, so
                // its presence depends on the switch state at load time.
                if (TextUtils.equals(name, "tag_coin")) {
                    if (CoinRewardConfigManager.getInstance().isCoinSwitchOn()) {
                        tabs.add(item);
                    }
                } else {
                    tabs.add(item);
                }
            }
        }
        return tabs;
    }

    /**
     * The default matches the fallback order used by loadTabs, so an absent config and an invalid
     * one give the same tabs.
     */
    public static String getTabOrderConfig() {
        return CmsConfig.getString("cms_bookstore_tab_new", "tag_bookstore,tag_audio,tag_circle");
    }

    // 校验配置的value合法性，用于容错场景
    private static boolean validateTabConfig(String configValue) {
        if (TextUtils.isEmpty(configValue)) {
            return false;
        }
        String[] array = configValue.split(",");
        // Reached for input made only of commas: ",".split(",") returns an empty array, so the
        // config is rejected.
        if (array.length < 1) {
            return false;
        }
        // This local list shadows the static field of the same name and leaves it untouched. It
        // omits tag_bookshelf, so any config naming the bookshelf is rejected in full; loadTabs
        // adds that tab itself.
        ArrayList<String> tabs = new ArrayList<String>();
        tabs.add("tag_bookstore");
        tabs.add("tag_circle");
        tabs.add("tag_category_new");
        tabs.add("tag_coin");
        tabs.add("tag_ai_park");
        tabs.add("tag_podcast");
        tabs.add("tag_audio");
        tabs.add("tag_mine");
        tabs.add("tag_comic_video");

        // Matching is exact and case-sensitive with no trimming: "tag_bookstore, tag_audio" fails
        // because of the space before the second name. Order and repeats are not checked.
        for (String tab : array) {
            if (!tabs.contains(tab)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Supplies the mine tab's page, read from the CMS param with the inline user-center URL as
     * fallback.
     */
    public static String getUserCenterUrl() {
        return CMSService.getInstance().getParamConfig(
                "book_bean_info_url",
                "https://render-web.novelsite.example/render/base/page/user_center/?isQuarkNovel=1");
    }

    private static String buildCoinPageUrl() {
        return CoinRewardPageManager.buildRewardPageUrl("novel_tab");
    }

    /**
     * Returns the live static list, not a copy, so changes made through it are seen by indexOfTab
     * and containsTab.
     */
    public static List<TabItem> getTabs() {
        return tabs;
    }

    /**
     * Gives the position in the most recently loaded list, or -1 if absent. Example: after
     * loadTabs falls back to the built-in order the list is bookshelf, bookstore, audio, circle,
     * so "tag_audio" gives 2.
     */
    public static int indexOfTab(String tagVal) {
        for (int i = 0; i < getTabs().size(); i++) {
            if (TextUtils.equals(tagVal, getTabs().get(i).getTag())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Maps any known tag to its display title, whether or not that tab is currently loaded;
     * unknown tags, including null, give an empty string.
     */
    public static String getTabTitle(String tagVal) {
        String title = "";
        if (TextUtils.equals(tagVal, "tag_bookstore")) {
            title = ResourceUtil.getString(R.string.novel_home_bookstore);
        } else if (TextUtils.equals(tagVal, "tag_bookshelf")) {
            title = ResourceUtil.getString(R.string.novel_home_bookshelf);
        } else if (TextUtils.equals(tagVal, "tag_circle")) {
            title = ResourceUtil.getString(R.string.novel_home_circle);
        } else if (TextUtils.equals(tagVal, "tag_mine")) {
            title = ResourceUtil.getString(R.string.novel_home_personal);
        } else if (TextUtils.equals(tagVal, "tag_category_new")) {
            title = ResourceUtil.getString(R.string.novel_home_category);
        } else if (TextUtils.equals(tagVal, "tag_coin")) {
            title = ResourceUtil.getString(R.string.novel_home_coin);
        } else if (TextUtils.equals(tagVal, "tag_ai_park")) {
            title = getAiParkTabName();
        } else if (TextUtils.equals(tagVal, "tag_podcast")) {
            title = ResourceUtil.getString(R.string.novel_home_podcast);
        } else if (TextUtils.equals(tagVal, "tag_audio")) {
            title = ResourceUtil.getString(R.string.novel_home_audio);
        } else if (TextUtils.equals(tagVal, "tag_comic_video")) {
            title = ResourceUtil.getString(R.string.novel_home_comic_video);
        }
        return title;
    }

    /**
     * Inverse of getTabTitle, tried in order so the first matching title wins; the bookstore tag
     * also accepts the R.string.novel text. The coin title and any other unmatched title give an
     * empty string.
     */
    public static String getTabIdByTitle(String title) {
        if (TextUtils.equals(title, ResourceUtil.getString(R.string.novel_home_bookstore)) || TextUtils.equals(title, ResourceUtil.getString(R.string.novel))) {
            return "tag_bookstore";
        } else if (TextUtils.equals(title, ResourceUtil.getString(R.string.novel_home_bookshelf))) {
            return "tag_bookshelf";
        } else if (TextUtils.equals(title, ResourceUtil.getString(R.string.novel_home_circle))) {
            return "tag_circle";
        } else if (TextUtils.equals(title, ResourceUtil.getString(R.string.novel_home_personal))) {
            return "tag_mine";
        } else if (TextUtils.equals(title, ResourceUtil.getString(R.string.novel_home_category))) {
            return "tag_category_new";
        } else if (TextUtils.equals(title, getAiParkTabName())) {
            return "tag_ai_park";
        } else if (TextUtils.equals(title, ResourceUtil.getString(R.string.novel_home_podcast))) {
            return "tag_podcast";
        } else if (TextUtils.equals(title, ResourceUtil.getString(R.string.novel_home_audio))) {
            return "tag_audio";
        } else if (TextUtils.equals(title, ResourceUtil.getString(R.string.novel_home_comic_video))) {
            return "tag_comic_video";
        }
        return "";
    }

    /**
     * Null or empty tags return false without scanning; otherwise it reports whether the latest
     * loaded list has a tab with exactly this tag.
     */
    public static boolean containsTab(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        List<TabItem> tabItems = getTabs();
        if (tabItems != null) {
            for (TabItem item : tabItems) {
                if (TextUtils.equals(tag, item.getTag())) {
                    return true;
                }
            }
        }
        return false;
    }
}
