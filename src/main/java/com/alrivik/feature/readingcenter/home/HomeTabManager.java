/*
 * Decides which tabs the novel home screen shows and maps between tab tags, titles and positions.
 * getTabs() always puts the bookshelf tab first, then reads a comma-separated tag list from CMS
 * and falls back to a fixed default when that list is empty or names an unknown tag. It then turns
 * each tag into a TabItem through createTab(). The result is kept in a static field that
 * getTabList(), indexOfTag() and containsTag() read, so those reflect only the last getTabs()
 * call. Every method first lets InstrumentAPI send the call to the surgeon dispatch.
 */
package com.alrivik.feature.readingcenter.home;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.uc.application.novel.readerbusiness.opera.coin.manager.CoinRewardPageManager;
import com.uc.sdk.cms.CMSService;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import cms.CmsConfig;
import coin.BackupDeviceStore;
import urlutil.UrlBuilder;

public class HomeTabManager {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Replaced with a new list on each getTabs call rather than cleared, so a list handed out
     * earlier keeps its old contents; it stays empty until getTabs first runs, and no lock guards
     * it.
     */
    private static List<TabItem> tabs = new ArrayList<>();
    /**
     * Lazy cache for the AI park title. The empty string marks it as not yet loaded, so an empty
     * configured value is read again on every call.
     */
    private static String aiParkTabName = "";

    public static List<TabItem> getTabs() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (List) surgeon.surgeon$dispatch("2", new Object[0]);
        }
        // The bookshelf tab is always index 0 and cannot be configured. It is also missing from
        // the allowed set below, so a config naming it is rejected rather than producing a second
        // bookshelf tab.
        tabs = new ArrayList<>();
        tabs.add(createTab("tag_bookshelf"));
        String bookstoreTabConfig = getBookstoreTabConfig();
        boolean configIsEnable;
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "6")) {
            configIsEnable = (Boolean) surgeon1.surgeon$dispatch("6", new Object[]{bookstoreTabConfig});
        } else {
            String[] tagNames = null;
            // An empty or null config is rejected at once. String.split drops trailing empty
            // strings, so a config of "," yields zero names and is rejected by the length check.
            if (!TextUtils.isEmpty(bookstoreTabConfig)) {
                tagNames = bookstoreTabConfig.split(",");
                configIsEnable = true;
            } else {
                configIsEnable = false;
            }
            if (configIsEnable && tagNames.length >= 1) {
                // Only these tags may be named, and one unknown entry rejects the whole config:
                // "tag_bookstore,tag_coin" is kept, while "tag_bookstore,tag_news" falls back to
                // the default. Whitespace is not trimmed, so "tag_bookstore, tag_coin" also fails,
                // and a repeated tag passes and yields a repeated tab.
                List<String> availableTags = new ArrayList<>();
                availableTags.add("tag_bookstore");
                availableTags.add("tag_circle");
                availableTags.add("tag_category_new");
                availableTags.add("tag_coin");
                availableTags.add("tag_ai_park");
                availableTags.add("tag_podcast");
                availableTags.add("tag_audio");
                availableTags.add("tag_mine");
                availableTags.add("tag_comic_video");
                for (String element : tagNames) {
                    if (!availableTags.contains(element)) {
                        configIsEnable = false;
                        break;
                    }
                }
            } else {
                configIsEnable = false;
            }
        }

        // The fallback equals the CMS default in getBookstoreTabConfig, so a rejected config
        // behaves as if the key were absent.
        if (!configIsEnable) {
            bookstoreTabConfig = "tag_bookstore,tag_audio,tag_circle";
        }

        // Config order becomes tab order after the bookshelf. For example,
        // "tag_bookstore,tag_coin,tag_mine" with coin disabled gives bookshelf, bookstore, mine,
        // so positions can differ from those in the config string.
        String[] tags = bookstoreTabConfig.split(",");
        for (String tag : tags) {
            TabItem tab = createTab(tag);
            // createTab returns null for a tag it has no case for; such tags are skipped instead
            // of adding a null entry.
            if (tab == null) {
                continue;
            }

            // The coin tab is added only when BackupDeviceStore reports coin as enabled, checked
            // at the time the list is built.
            if (TextUtils.equals(tag, "tag_coin")) {
                if (BackupDeviceStore.getInstance().isCoinEnabled()) {
                    tabs.add(tab);
                }
            } else {
                tabs.add(tab);
            }
        }
        return tabs;
    }

    /**
     * Builds one TabItem per known tag: the icon gets the unchecked image, the label gets the
     * checked image, and depending on the tag a logo and a page URL are set; unknown tags give
     * null. Bookshelf, bookstore, circle and category have no page, and audio and comic video have
     * no logo. Page URLs are read from CMS keys with inline defaults each time a tab is created.
     */
    private static TabItem createTab(String tag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (TabItem) surgeon.surgeon$dispatch("7", new Object[]{tag});
        }
        TabItem tab = null;
        switch (tag) {
            case "tag_bookshelf":
                tab = new TabItem();
                tab.setTag("tag_bookshelf");
                tab.setTitle(ResourceUtil.getString(R.string.novel_home_bookshelf));
                tab.setIcon("novel_home_ic_bookshelf_unchecked.png");
                tab.setLabel("novel_home_ic_bookshelf_check.png");
                tab.setLogo("novel_home_tab_bookshelf_logo.webp");
                break;
            case "tag_bookstore":
                tab = new TabItem();
                tab.setTag("tag_bookstore");
                tab.setTitle(ResourceUtil.getString(R.string.novel_home_bookstore));
                tab.setIcon("novel_home_ic_bookcity_unchecked.png");
                tab.setLabel("novel_home_ic_bookcity_check.png");
                tab.setLogo("novel_logo.png");
                break;
            case "tag_ai_park":
                tab = new TabItem();
                tab.setTag("tag_ai_park");
                // The title comes from the cached CMS value rather than straight from a resource,
                // so it can differ from the built-in string.
                tab.setTitle(getAiParkTabName());
                tab.setIcon("novel_home_ic_ai_park_unchecked.png");
                tab.setLabel("novel_home_ic_ai_park_check.png");
                tab.setLogo("novel_home_tab_ai_park_logo.png");
                tab.setVisible(true);
                tab.setPage(InstrumentAPI.support($surgeonFlag, "11")
                        ? (String) $surgeonFlag.surgeon$dispatch("11", new Object[0])
                        : CMSService.getInstance().getParamConfig("cms_novel_ai_park_home_page_url",
                        "https://novel.example/apps/novelai/routes/fun?" +
                                "uc_param_str=dnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtkpos&" +
                                "uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7C" +
                                "OPT%3ATOOLBAR_STYLE%400%7C" +
                                "OPT%3AW_PAGE_REFRESH%400%7C" +
                                "OPT%3ASAREA%400%7C" +
                                "OPT%3AIMMERSIVE%401%7C" +
                                "OPT%3ANIGHT_MODE_MASK%400%7C" +
                                "OPT%3AW_ENTER_ANI%401%7C" +
                                "OPT%3Aqk_long_clk%400%7C" +
                                "qk_enable_gesture%3Afalse%7C" +
                                "OPT%3APASTE_MENU_DISABLE%400%7C" +
                                "OPT%3AWEB_MENU_DISABLE%400&" +
                                "webCompass=true&" +
                                "entry=aifun_home"));
                break;
            case "tag_podcast":
                tab = new TabItem();
                tab.setTag("tag_podcast");
                tab.setTitle(ResourceUtil.getString(R.string.novel_home_podcast));
                tab.setIcon("novel_home_ic_podcast_unchecked.png");
                tab.setLabel("novel_home_ic_podcast_check.png");
                tab.setLogo("novel_home_tab_podcast_logo.png");
                tab.setPage(InstrumentAPI.support($surgeonFlag, "12")
                        ? (String) $surgeonFlag.surgeon$dispatch("12", new Object[0])
                        : CMSService.getInstance().getParamConfig("cms_novel_podcast_home_page_url",
                        "https://novel.example/apps/novelpodcast/routes/podcast?" +
                                "uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7C" +
                                "OPT%3ATOOLBAR_STYLE%400%7C" +
                                "OPT%3AW_PAGE_REFRESH%400%7C" +
                                "OPT%3ASAREA%400%7C" +
                                "OPT%3AIMMERSIVE%401%7C" +
                                "OPT%3ANIGHT_MODE_MASK%400%7C" +
                                "OPT%3AW_ENTER_ANI%401%7C" +
                                "OPT%3Aqk_long_clk%400%7C" +
                                "qk_enable_gesture%3Afalse%7C" +
                                "OPT%3APASTE_MENU_DISABLE%400%7C" +
                                "OPT%3AWEB_MENU_DISABLE%400&" +
                                "uc_param_str=frpfbivesscpgiminilautpintnwktprchmtkpos&" +
                                "webCompass=true"));
                break;
            case "tag_audio":
                tab = new TabItem();
                tab.setTag("tag_audio");
                tab.setTitle(ResourceUtil.getString(R.string.novel_home_audio));
                tab.setIcon("novel_home_ic_audio_unchecked.png");
                tab.setLabel("novel_home_ic_audio_check.png");
                tab.setPage(InstrumentAPI.support($surgeonFlag, "13")
                        ? (String) $surgeonFlag.surgeon$dispatch("13", new Object[0])
                        : CMSService.getInstance().getParamConfig("cms_novel_audio_home_page_url",
                        "https://novel.example/apps/novel_audiotab/routes/home?" +
                                "uc_param_str=dnfrpfbivessbtbmnilauputogpintnwmtsvcppcprsnnnchmicckpos&" +
                                "uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7C" +
                                "OPT%3ATOOLBAR_STYLE%400%7C" +
                                "OPT%3AW_PAGE_REFRESH%400%7C" +
                                "OPT%3ASAREA%400%7C" +
                                "OPT%3AIMMERSIVE%401%7C" +
                                "OPT%3ANIGHT_MODE_MASK%400%7C" +
                                "OPT%3AW_ENTER_ANI%401%7C" +
                                "OPT%3Aqk_long_clk%400%7C" +
                                "qk_enable_gesture%3Afalse&" +
                                "webCompass=true&" +
                                "from=BookstoreTab"));
                break;
            case "tag_circle":
                tab = new TabItem();
                tab.setTag("tag_circle");
                tab.setTitle(ResourceUtil.getString(R.string.novel_home_circle));
                tab.setIcon("novel_home_ic_circle_unchecked.png");
                tab.setLabel("novel_home_ic_circle_check.png");
                tab.setLogo("novel_home_tab_circle_logo.webp");
                break;
            case "tag_coin":
                tab = new TabItem();
                tab.setTag("tag_coin");
                tab.setTitle(ResourceUtil.getString(R.string.novel_home_coin));
                tab.setIcon("novel_home_ic_coin_unchecked.png");
                tab.setLabel("novel_home_ic_coin_check.png");
                tab.setLogo("novel_home_tab_category_logo.webp");
                // The only tab marked hidden. Its page is the coin reward URL built with the
                // source "novel_tab", not a CMS value.
                tab.setHidden(true);
                tab.setPage(InstrumentAPI.support($surgeonFlag, "10")
                        ? (String) $surgeonFlag.surgeon$dispatch("10", new Object[0])
                        : CoinRewardPageManager.buildRewardPageUrl("novel_tab"));
                break;
            case "tag_comic_video":
                tab = new TabItem();
                tab.setTag("tag_comic_video");
                tab.setTitle(ResourceUtil.getString(R.string.novel_home_comic_video));
                tab.setIcon("novel_home_ic_comic_video_unchecked.png");
                tab.setLabel("novel_home_ic_comic_video_check.png");
                // The configured or default comic video URL is also passed through
                // UrlBuilder.buildUrl with false before it is stored.
                tab.setPage(InstrumentAPI.support($surgeonFlag, "14")
                        ? (String) $surgeonFlag.surgeon$dispatch("14", new Object[0])
                        : UrlBuilder.buildUrl(CMSService.getInstance().getParamConfig("cms_novel_comic_video_home_page_url",
                        "https://novel.example/apps/novel_comictab/routes/index?" +
                                "uc_param_str=dnfrpfbivessbtbmnilauputogpintnwmtsvcppcprsnnnchmicckposxs&" +
                                "uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7C" +
                                "OPT%3ATOOLBAR_STYLE%400%7C" +
                                "OPT%3AW_PAGE_REFRESH%400%7C" +
                                "OPT%3ASAREA%400%7C" +
                                "OPT%3AIMMERSIVE%401%7C" +
                                "OPT%3ANIGHT_MODE_MASK%400%7C" +
                                "OPT%3AW_ENTER_ANI%401%7C" +
                                "OPT%3Aqk_long_clk%400%7C" +
                                "qk_enable_gesture%3Afalse&" +
                                "webCompass=true"), false));
                break;
            case "tag_mine":
                tab = new TabItem();
                tab.setTag("tag_mine");
                tab.setTitle(ResourceUtil.getString(R.string.novel_home_personal));
                tab.setIcon("novel_home_ic_my_unchecked.png");
                tab.setLabel("novel_home_ic_my_check.png");
                tab.setLogo("novel_home_tab_personal_logo.webp");
                // Read through getPersonalPageUrl, so this tab and that public method use the same
                // CMS key.
                tab.setPage(getPersonalPageUrl());
                break;
            case "tag_category_new":
                tab = new TabItem();
                tab.setTag("tag_category_new");
                tab.setTitle(ResourceUtil.getString(R.string.novel_home_category));
                tab.setIcon("novel_home_ic_classify_unchecked.png");
                tab.setLabel("novel_home_ic_classify_check.png");
                tab.setLogo("novel_home_tab_category_logo.webp");
                break;
            default:
                break;
        }
        return tab;
    }

    /**
     * Reads CMS key book_bean_info_url, passing a built-in personal-center URL as the default.
     */
    public static String getPersonalPageUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (String) surgeon.surgeon$dispatch("9", new Object[0]);
        }
        return CMSService.getInstance()
                .getParamConfig("book_bean_info_url",
                        "https://render.example/render/base/page/user_center/?isNovel=1");
    }

    /**
     * Returns the raw comma-separated tag list from cms_bookstore_tab_new, with bookstore, audio
     * and circle as the default. Only getTabs validates it; this method does not.
     */
    public static String getBookstoreTabConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (String) surgeon.surgeon$dispatch("3", new Object[0]);
        }
        return CmsConfig.getString("cms_bookstore_tab_new", "tag_bookstore,tag_audio,tag_circle");
    }

    /**
     * Synchronized so that concurrent callers share one cached value. The CMS value falls back to
     * the novel_home_ai_park resource string.
     */
    public static synchronized String getAiParkTabName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return (String) surgeon.surgeon$dispatch("17", new Object[0]);
        }
        if (TextUtils.isEmpty(aiParkTabName)) {
            aiParkTabName = CmsConfig.getString("cms_aipark_tab_name", ResourceUtil.getString(R.string.novel_home_ai_park));
        }
        return aiParkTabName;
    }

    /**
     * Returns the list from the last getTabs call without rebuilding it. It is empty before any
     * getTabs call and stays stale after a config change until getTabs runs again.
     */
    public static List<TabItem> getTabList() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (List) surgeon.surgeon$dispatch("4", new Object[0]);
        }
        return tabs;
    }

    /**
     * Gives the same title createTab assigns to the tag; unknown or null tags return the empty
     * string. Titles are read fresh from resources on each call, except the AI park name, which is
     * cached.
     */
    public static String getTabTitle(String tag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            return (String) surgeon.surgeon$dispatch("16", new Object[]{tag});
        }
        if (TextUtils.equals(tag, "tag_bookstore")) {
            return ResourceUtil.getString(R.string.novel_home_bookstore);
        } else if (TextUtils.equals(tag, "tag_bookshelf")) {
            return ResourceUtil.getString(R.string.novel_home_bookshelf);
        } else if (TextUtils.equals(tag, "tag_circle")) {
            return ResourceUtil.getString(R.string.novel_home_circle);
        } else if (TextUtils.equals(tag, "tag_mine")) {
            return ResourceUtil.getString(R.string.novel_home_personal);
        } else if (TextUtils.equals(tag, "tag_category_new")) {
            return ResourceUtil.getString(R.string.novel_home_category);
        } else if (TextUtils.equals(tag, "tag_coin")) {
            return ResourceUtil.getString(R.string.novel_home_coin);
        } else if (TextUtils.equals(tag, "tag_ai_park")) {
            return getAiParkTabName();
        } else if (TextUtils.equals(tag, "tag_podcast")) {
            return ResourceUtil.getString(R.string.novel_home_podcast);
        } else if (TextUtils.equals(tag, "tag_audio")) {
            return ResourceUtil.getString(R.string.novel_home_audio);
        } else if (TextUtils.equals(tag, "tag_comic_video")) {
            return ResourceUtil.getString(R.string.novel_home_comic_video);
        } else {
            return "";
        }
    }

    /**
     * Inverse of getTabTitle, comparing against the current strings; the bookstore tag also
     * accepts the R.string.novel title. Branches are checked in order, so if a configured AI park
     * name equals an earlier tab's title, the earlier tag wins. The coin title is not among the
     * matched titles, and any unmatched title returns the empty string.
     */
    public static String getTagFromTitle(String title) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            return (String) surgeon.surgeon$dispatch("15", new Object[]{title});
        }
        if (TextUtils.equals(title, ResourceUtil.getString(R.string.novel_home_bookstore))
                || TextUtils.equals(title, ResourceUtil.getString(R.string.novel))) {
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
        } else {
            return "";
        }
    }

    /**
     * Linear search over the last built list that returns the first matching position, or -1.
     * Positions count the bookshelf at 0 and only tabs actually added, so a disabled coin tab
     * shifts the indices of later tabs.
     */
    public static int indexOfTag(String tag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Integer) surgeon.surgeon$dispatch("1", new Object[]{tag});
        }
        for (int i = 0; i < getTabList().size(); i++) {
            if (TextUtils.equals(tag, getTabList().get(i).getTag())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A null or empty tag returns false without searching; otherwise the result is true when any
     * tab in the last built list carries that tag.
     */
    public static boolean containsTag(String tabTag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (Boolean) surgeon.surgeon$dispatch("5", new Object[]{tabTag});
        }
        if (TextUtils.isEmpty(tabTag)) {
            return false;
        }
        List<TabItem> list = getTabList();
        if (list != null) {
            for (TabItem bean : list) {
                if (TextUtils.equals(tabTag, bean.getTag())) {
                    return true;
                }
            }
        }
        return false;
    }

}
