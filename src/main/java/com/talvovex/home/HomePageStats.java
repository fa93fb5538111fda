/*
 * Builds and sends analytics events for the home screen tabs. Static StatEvent and TrackPageImpl
 * fields fix each event's page, name and spm path. A report method starts from commonParams(),
 * merges card and entry fields from buildItemParams, adds its own keys, and hands the map to
 * StatAgent. Some template reports also forward the card data to ASClientEventModel or
 * ActionLogReporter. getTabStayEvent keeps state: it caches a stay-time tracker on the
 * HomeCategory and writes the shared parameters into that tracker's extras.
 */
package com.talvovex.home;

import android.text.TextUtils;

import app.cards.CardItem;
import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import app.camera.contract.TrackPageImpl;
import com.talvovex.home.tab.HomeCategory;
import com.talvovex.home.tab.idea.IdeaTabItem;
import com.bririlin.kmp_ai_studio.client_event.ASClientEventModel;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;
import com.bririlin.kmp_ai_studio.video_template.bean.MivoViaTemplate;
import com.alrivik.business.stat.StatAgent;
import util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Static stat definitions for the home tabs (muse, create, retouch, personal) and the report
 * methods that send them. Each report method builds a fresh map on top of commonParams(). Show and
 * expose events go through StatAgent.exposure, and click events go through StatAgent.logClick. Keep that pairing
 * when adding events.
 */
public class HomePageStats {

    /**
     * Page names shared by every event of a tab; each spm path below is built separately from
     * three short lowercase segments.
     */
    private static final String PAGE_HOME_MUSE = "Page_home_muse";
    private static final String PAGE_HOME_CREATE = "Page_home_create";
    private static final String PAGE_HOME_RETOUCH = "Page_home_retouch";
    private static final String PAGE_PERSONAL_HOMEPAGE = "page_personal_homepage";

    /**
     * Stay-time trackers like this one are handed out by getTabStayEvent and get their parameters
     * through getExtras(), not through a report method.
     */
    private static TrackPageImpl museStayTime = new TrackPageImpl(PAGE_HOME_MUSE, StrUtil.buildSpm(new String[]{"muse", "homepage", "stay_time"}));

    private static StatEvent museHomeExpose = StatEvent.ofBasic(PAGE_HOME_MUSE, "homepage_muse_expose",
            StrUtil.buildSpm(new String[]{"muse", "homepage", "expose"}));

    private static StatEvent musePull = StatEvent.ofBasic(PAGE_HOME_MUSE, "muse_pull",
            StrUtil.buildSpm(new String[]{"muse", "muse", "pull"}));

    private static StatEvent museButtonDoubleClick = StatEvent.ofBasic(PAGE_HOME_MUSE, "muse_button_double_click",
            StrUtil.buildSpm(new String[]{"muse", "muse_button", "double_click"}));

    private static StatEvent museCloseClick = StatEvent.ofBasic(PAGE_HOME_MUSE, "muse_close_click",
            StrUtil.buildSpm(new String[]{"muse", "close", "click"}));

    private static StatEvent museCategoryClick = StatEvent.ofBasic(PAGE_HOME_MUSE, "muse_category_click",
            StrUtil.buildSpm(new String[]{"muse", "category", "click"}));

    private static StatEvent aiImageTemplateExpose = StatEvent.ofBasic(PAGE_HOME_MUSE, "ai_image_template_expose",
            StrUtil.buildSpm(new String[]{"muse", "template", "expose"}));

    private static StatEvent aiImageTemplateListClick = StatEvent.ofBasic(PAGE_HOME_MUSE, "ai_image_template_list_click",
            StrUtil.buildSpm(new String[]{"muse", "template", "click"}));

    private static StatEvent museCreateBtnClick = StatEvent.ofBasic(PAGE_HOME_MUSE, "muse_create_btn_click",
            StrUtil.buildSpm(new String[]{"muse", "create_btn", "click"}));

    private static StatEvent museTemplateLikeClick = StatEvent.ofBasic(PAGE_HOME_MUSE, "muse_template_like_click",
            StrUtil.buildSpm(new String[]{"muse", "like", "click"}));

    private static StatEvent successBannerShow = StatEvent.ofBasic(PAGE_HOME_MUSE, "success_banner_show",
            StrUtil.buildSpm(new String[]{"muse", "success_banner", "show"}));

    private static StatEvent successBannerClick = StatEvent.ofBasic(PAGE_HOME_MUSE, "success_banner_click",
            StrUtil.buildSpm(new String[]{"muse", "success_banner", "click"}));

    /**
     * Both muse and create banner shows use the event name banner_show, so only the page name
     * tells them apart; their click events carry page-specific names.
     */
    private static StatEvent museBannerShow = StatEvent.ofBasic(PAGE_HOME_MUSE, "banner_show",
            StrUtil.buildSpm(new String[]{"muse", "banner", "show"}));

    private static StatEvent museBannerClick = StatEvent.ofBasic(PAGE_HOME_MUSE, "page_home_muse_banner_click",
            StrUtil.buildSpm(new String[]{"muse", "banner", "click"}));


    /**
     * Bound to the muse page, although reportTabbarClick sends it for whichever category was
     * tapped, with tab_name identifying the tab.
     */
    private static StatEvent tabbarClick = StatEvent.ofBasic(PAGE_HOME_MUSE, "tabbar_click",
            StrUtil.buildSpm(new String[]{"muse", "tabbar", "click"}));

    //创作
    private static TrackPageImpl createStayTime = new TrackPageImpl(PAGE_HOME_CREATE, StrUtil.buildSpm(new String[]{"create", "page", "stay_time"}));

    private static StatEvent createCloseClick = StatEvent.ofBasic(PAGE_HOME_CREATE, "create_close_click",
            StrUtil.buildSpm(new String[]{"create", "close", "click"}));

    private static StatEvent createBannerShow = StatEvent.ofBasic(PAGE_HOME_CREATE, "banner_show",
            StrUtil.buildSpm(new String[]{"create", "banner", "show"}));

    private static StatEvent createBannerClick = StatEvent.ofBasic(PAGE_HOME_CREATE, "page_home_create_banner_click",
            StrUtil.buildSpm(new String[]{"create", "banner", "click"}));

    //精修
    private static StatEvent retouchCloseClick = StatEvent.ofBasic(PAGE_HOME_RETOUCH, "retouch_close_click",
            StrUtil.buildSpm(new String[]{"retouch", "close", "click"}));

    private static TrackPageImpl retouchStayTime = new TrackPageImpl(PAGE_HOME_RETOUCH, StrUtil.buildSpm(new String[]{"retouch", "page", "stay_time"}));


    //个人
    private static TrackPageImpl personalHomeStayTime = new TrackPageImpl(PAGE_PERSONAL_HOMEPAGE, StrUtil.buildSpm(new String[]{"personal_homepage", "page", "stay_time"}));

    private static StatEvent personalHomeExpose = StatEvent.ofBasic(PAGE_PERSONAL_HOMEPAGE, "page_expose",
            StrUtil.buildSpm(new String[]{"personal_homepage", "page", "expose"}));

    private static StatEvent personalHomeCloseClick = StatEvent.ofBasic(PAGE_PERSONAL_HOMEPAGE, "close_click",
            StrUtil.buildSpm(new String[]{"personal_homepage", "close", "click"}));


    /**
     * Returns a new mutable map on each call, so callers may add keys without affecting other
     * reports; privacy_config is read from ASHomeUtil at call time.
     */
    public static HashMap<String, String> commonParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", "ai_mobile_pic");
        params.put("privacy_config", ASHomeUtil.getNovelRecoSwitch());
        return params;
    }

    /**
     * Layers commonParams, then templateParams(item), then enter_from, and later puts win on
     * duplicate keys. A null item adds no template keys and null openParams omits enter_from, so
     * buildItemParams(null, null) holds only the common keys.
     */
    private static Map<String, String> buildItemParams(CardItem item, ASHomeOpenParams openParams) {
        HashMap<String, String> params = new HashMap<>(commonParams());
        params.putAll(templateParams(item));
        if (openParams != null) {
            // A null template id becomes an empty string, so the key is present whenever
            // openParams exists.
            params.put("enter_from", openParams.getTemplateId() != null ? openParams.getTemplateId() : "");
        }
        return params;
    }

    /**
     * Returns an empty map unless the item's data is ASHomeGalbeTixData. Values taken straight
     * from the data may be null; HashMap keeps them as null entries.
     */
    public static Map<String, String> templateParams(CardItem item) {
        HashMap<String, String> params = new HashMap<>();
        if (item != null && item.getData() instanceof ASHomeGalbeTixData) {
            ASHomeGalbeTixData galbeTixData = (ASHomeGalbeTixData) item.getData();
            params.put("template_id", galbeTixData.getId());
            // template_category and from_tab get the same value, and both are skipped when the
            // extra is absent.
            Object category = item.getExtras().get("template_category");
            if (category != null) {
                params.put("template_category", String.valueOf(category));
                // 别名from_tab
                params.put("from_tab", String.valueOf(category));
            }
            params.put("list_num", String.valueOf(item.getIndex()));
            params.put("material", ASHomeUtil.hasPlayUrl(galbeTixData) ? "video" : "image");
            params.put("template_title", galbeTixData.getTitle());
            String resultType = galbeTixData.getType();
            // Only this type is rewritten; any other type, null included, is reported as returned
            // by getType(), and a null video template counts as having no dst video.
            if ("PLAYFUL_VIDEO".equals(resultType)) {
                MivoViaTemplate mivoViaTemplate = ASHomeUtil.getVideoTemplate(item);
                // 有dstVideo → PLAYFUL_VIDEO；无dstVideo → AE_VIDEO
                resultType = (mivoViaTemplate != null && mivoViaTemplate.getDstVideo(0) != null)
                        ? "PLAYFUL_VIDEO" : "AE_VIDEO";
            }
            params.put("template_type", resultType);
            // Reads the raw getType(), not resultType, so the video rewrite above never changes
            // content_type; only NOTE yields works.
            params.put("content_type", "NOTE".equals(galbeTixData.getType()) ? "works" : "template");
            // form is video when playInfo has a non-empty URL. Otherwise it is image_multi for
            // more than one image and single for one image, no images or a null list. For example,
            // null playInfo with three images gives image_multi.
            params.put("form",
                    galbeTixData.getPlayInfo() == null || !StringUtils.isNotEmpty(galbeTixData.getPlayInfo().getUrl()) ?
                            galbeTixData.getImages() != null && galbeTixData.getImages().size() > 1 ? "image_multi" : "single" : "video");
            // A null or empty role or product type becomes an empty string, whereas the id fields
            // below are copied as returned.
            params.put("source", TextUtils.isEmpty(galbeTixData.getRole()) ? "" : galbeTixData.getRole());
            params.put("product_type", !TextUtils.isEmpty(galbeTixData.getProductType()) ? galbeTixData.getProductType() : "");
            Object tabId = item.getExtras().get("tabId");
            if (tabId != null) {
                params.put("tab_id", String.valueOf(tabId));
            }
            params.put("channel_id", galbeTixData.getChannelId());
            params.put("reco_id", galbeTixData.getRecoid());
            params.put("session_id", galbeTixData.getSessionId());
            params.put("iflow_item_id", galbeTixData.getIflowItemId());
            params.put("iflow_item_type", galbeTixData.getIflowItemType() != null ? String.valueOf(galbeTixData.getIflowItemType()) : null);
        }
        return params;
    }

    /**
     * Returns null for a null category. The tracker is resolved once per category and stored with
     * setStayEvent, so later calls reuse it. Types outside 0 to 3 store null and are looked up
     * again on the next call. The returned tracker is one of the static instances, shared by every
     * category of that type. Each call merges the common keys and enter_from into its extras
     * without removing keys from earlier calls.
     */
    public static TrackPageImpl getTabStayEvent(HomeCategory category, ASHomeOpenParams openParams) {
        if (category == null) {
            return null;
        }
        TrackPageImpl stayEvent = category.getStayEvent();
        if (stayEvent == null) {
            // 0: 灵感, 1: 创作, 2: 个人, 3: 精修
            switch (category.getType()) {
                case 0:
                    stayEvent = HomePageStats.museStayTime;
                    break;
                case 1:
                    stayEvent = HomePageStats.createStayTime;
                    break;
                case 2:
                    stayEvent = HomePageStats.personalHomeStayTime;
                    break;
                case 3:
                    stayEvent = HomePageStats.retouchStayTime;
                    break;
            }
            category.setStayEvent(stayEvent);
        }
        if (stayEvent != null) {
            HashMap<String, String> params = new HashMap<>(commonParams());
            params.putAll(buildItemParams(null, openParams));
            stayEvent.getExtras().putAll(params);
        }
        return stayEvent;
    }


    /**
     * Sends the close-click event of the category's tab. from_tab is added only for the muse tab,
     * and a type outside 0 to 3 sends nothing. A null category returns before any map is built.
     */
    public static void reportTabClick(HomeCategory category, String fromTab, ASHomeOpenParams openParams) {
        if (category == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>(commonParams());
        params.putAll(buildItemParams(null, openParams));
        switch (category.getType()) {
            case 0:
                params.put("from_tab", fromTab);
                StatAgent.logClick(museCloseClick, params);
                break;
            case 1:
                StatAgent.logClick(createCloseClick, params);
                break;
            case 2:
                StatAgent.logClick(personalHomeCloseClick, params);
                break;
            case 3:
                StatAgent.logClick(retouchCloseClick, params);
                break;
        }
    }

    /**
     * The rank goes under status here, whereas the muse banner reports use banner_rank. String
     * concatenation turns a null bannerId into the text null.
     */
    public static void reportCreateBannerClick(CardItem item, String bannerId, int bannerRank, ASHomeOpenParams openParams) {
        HashMap<String, String> params = new HashMap<>(commonParams());
        params.put("banner_id", "" + bannerId);
        params.put("status", "" + bannerRank);
        params.putAll(buildItemParams(item, openParams));
        StatAgent.logClick(createBannerClick, params);
    }

    public static void reportCreateBannerShow(CardItem item, String bannerId, int bannerRank, ASHomeOpenParams openParams) {
        HashMap<String, String> params = new HashMap<>(commonParams());
        params.put("banner_id", "" + bannerId);
        params.put("status", "" + bannerRank);
        params.putAll(buildItemParams(item, openParams));
        StatAgent.exposure(createBannerShow, params);
    }

    public static void reportMuseBannerClick(CardItem item, String bannerId, int bannerRank, ASHomeOpenParams openParams) {
        HashMap<String, String> params = new HashMap<>(commonParams());
        params.put("banner_id", "" + bannerId);
        params.put("banner_rank", "" + bannerRank);
        params.putAll(buildItemParams(item, openParams));
        StatAgent.logClick(museBannerClick, params);
    }

    /**
     * Puts the banner keys after buildItemParams, unlike the click report. The order has no
     * effect, because buildItemParams never sets banner_id or banner_rank.
     */
    public static void reportMuseBannerShow(CardItem item, String bannerId, int bannerRank, ASHomeOpenParams openParams) {
        HashMap<String, String> params = new HashMap<>(commonParams());
        params.putAll(buildItemParams(item, openParams));
        params.put("banner_id", "" + bannerId);
        params.put("banner_rank", "" + bannerRank);
        StatAgent.exposure(museBannerShow, params);
    }

    /**
     * has_banner is 1 when getBanner() is non-empty and 0 when it is null or empty. The category
     * is dereferenced without a check, so callers must pass a non-null one.
     */
    public static void reportTabbarClick(HomeCategory category, boolean isDoubleClick) {
        HashMap<String, String> params = new HashMap<>(commonParams());
        params.put("tab_name", category.getTabName());
        params.put("has_banner", !TextUtils.isEmpty(category.getBanner()) ? "1" : "0");
        params.put("is_double_click", isDoubleClick ? "1" : "0");
        StatAgent.logClick(tabbarClick, params);
    }

    /**
     * 灵感二次点击
     */
    public static void reportMuseButtonDoubleClick(ASHomeOpenParams openParams) {
        HashMap<String, String> params = new HashMap<>(commonParams());
        params.putAll(buildItemParams(null, openParams));
        StatAgent.logClick(museButtonDoubleClick, params);
    }

    /**
     * 灵感首页提词滑动切换
     */
    public static void reportMuseCategoryClick(IdeaTabItem category, boolean isDoubleClick, ASHomeOpenParams openParams) {
        HashMap<String, String> params = new HashMap<>(commonParams());
        params.putAll(buildItemParams(null, openParams));
        if (category != null) {
            params.put("category_name", category.getTabName());
            params.put("tab_name", category.getTabName());
        }
        // true is reported as click and false as swipe. With a null category the two name keys are
        // left out.
        params.put("action", isDoubleClick ? "click" : "swipe");
        StatAgent.logClick(museCategoryClick, params);
    }

    /**
     * 喜欢 & 取消喜欢
     */
    public static void reportMuseLike(CardItem item, boolean isLike, ASHomeOpenParams openParams) {
        HashMap<String, String> params = new HashMap<>(commonParams());
        params.putAll(buildItemParams(item, openParams));
        params.put("is_like", isLike ? "1" : "0");
        StatAgent.logClick(museTemplateLikeClick, params);
        // The action log goes out only for template cards. It passes code 2 for like and 5 for
        // unlike, and an empty template id when openParams is null.
        if (item != null && item.getData() instanceof ASHomeGalbeTixData) {
            ASClientEventModel.INSTANCE.sendActionLog(openParams != null ? openParams.getTemplateId() : "", "page_home_muse", isLike ? "2" : "5", null, (ASHomeGalbeTixData) item.getData(), null);
        }
    }

    /**
     * 成功提示气泡点击
     */
    public static void reportSuccessBannerClick(CardItem item) {
        HashMap<String, String> params = new HashMap<>(commonParams());
        // No open params are passed here, so the map has no enter_from key.
        params.putAll(buildItemParams(item, null));
        StatAgent.logClick(successBannerClick, params);
    }

    /**
     * 成功提示气泡曝光
     */
    public static void reportSuccessBannerShow(CardItem item) {
        HashMap<String, String> params = new HashMap<>(commonParams());
        params.putAll(buildItemParams(item, null));
        StatAgent.exposure(successBannerShow, params);
    }

    /**
     * 创作按钮点击
     */
    public static void reportMuseCreateBtnClick(ASHomeOpenParams openParams) {
        HashMap<String, String> params = new HashMap<>(commonParams());
        // openParams is read without a null check, and no card fields are added.
        params.put("enter_from", openParams.getTemplateId() != null ? openParams.getTemplateId() : "");
        StatAgent.logClick(museCreateBtnClick, params);
    }

    /**
     * 模板曝光
     */
    public static void reportMuseTemplateExpose(CardItem item, ASHomeOpenParams openParams) {
        HashMap<String, String> params = new HashMap<>(commonParams());
        params.putAll(buildItemParams(item, openParams));
        StatAgent.exposure(aiImageTemplateExpose, params);
        // For template cards, an action log created with code 20 is queued on ActionLogReporter
        // with a delay argument of 100L; the stat exposure above is handed to StatAgent directly.
        if (item != null && item.getData() instanceof ASHomeGalbeTixData) {
            ActionLogReporter.INSTANCE.reportDelayed(ASClientEventModel.INSTANCE.createActionLog(openParams != null ? openParams.getTemplateId() : "", "page_home_muse", "20", null, (ASHomeGalbeTixData) item.getData()), 100L);
        }
    }

    /**
     * 模板点击
     */
    public static void reportMuseTemplateClick(CardItem item, ASHomeOpenParams openParams) {
        HashMap<String, String> params = new HashMap<>(commonParams());
        params.putAll(buildItemParams(item, openParams));
        StatAgent.logClick(aiImageTemplateListClick, params);
        if (item != null && item.getData() instanceof ASHomeGalbeTixData) {
            String templateId = openParams != null ? openParams.getTemplateId() : "";
            ASHomeGalbeTixData data = (ASHomeGalbeTixData) item.getData();
            ASClientEventModel.INSTANCE.sendClickLog(templateId, "page_home_muse", data, 0L, 0, null);
        }
    }

    public static void reportMuseStudyClick(ASHomeOpenParams openParams) {
        // The event is created on each call instead of being held in a static field like most
        // others; reportMuseSearchClick does the same.
        StatEvent event = StatEvent.ofBasic(PAGE_HOME_MUSE, "muse_study_click", StrUtil.buildSpm(new String[]{"muse", "study", "click"}));
        HashMap<String, String> params = new HashMap<>(commonParams());
        params.putAll(buildItemParams(null, openParams));
        StatAgent.logClick(event, params);
    }

    public static void reportMuseSearchClick() {
        StatEvent event = StatEvent.ofBasic(PAGE_HOME_MUSE, "muse_search_click", StrUtil.buildSpm(new String[]{"muse", "search", "click"}));
        HashMap<String, String> params = new HashMap<>(commonParams());
        // Only the common keys are sent, since this method receives no open params.
        StatAgent.logClick(event, params);
    }

    public static void reportMusePull(ASHomeOpenParams openParams) {
        HashMap<String, String> params = new HashMap<>(commonParams());
        params.putAll(buildItemParams(null, openParams));
        StatAgent.logClick(musePull, params);
    }

    public static void reportMuseHomeExpose(ASHomeOpenParams openParams, String fromTab) {
        HashMap<String, String> params = new HashMap<>(commonParams());
        params.putAll(buildItemParams(null, openParams));
        // from_tab is put last and stored as given, null included.
        params.put("from_tab", fromTab);
        StatAgent.exposure(museHomeExpose, params);
    }

    public static void reportPersonalHomeExpose(ASHomeOpenParams openParams) {
        HashMap<String, String> params = new HashMap<>(commonParams());
        params.putAll(buildItemParams(null, openParams));
        StatAgent.exposure(personalHomeExpose, params);
    }

    /**
     * Mirrors reportTabClick for the token entry. Events are built per call, from_tab is added
     * only for muse, and type 2 or any unknown type sends nothing.
     */
    public static void reportTokenClick(HomeCategory category, String fromTab, ASHomeOpenParams openParams) {
        if (category == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>(commonParams());
        params.putAll(buildItemParams(null, openParams));
        switch (category.getType()) {
            case 0:
                params.put("from_tab", fromTab);
                StatAgent.logClick(StatEvent.ofBasic(PAGE_HOME_MUSE, "muse_token_click", StrUtil.buildSpm(new String[]{"muse", "token_entry", "click"})), params);
                break;
            case 1:
                StatAgent.logClick(StatEvent.ofBasic(PAGE_HOME_CREATE, "create_token_click", StrUtil.buildSpm(new String[]{"create", "token_entry", "click"})), params);
                break;
            case 3:
                StatAgent.logClick(StatEvent.ofBasic(PAGE_HOME_RETOUCH, "retouch_token_click", StrUtil.buildSpm(new String[]{"retouch", "token_entry", "click"})), params);
                break;
        }
    }
}
