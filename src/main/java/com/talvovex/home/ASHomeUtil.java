/*
 * Static helpers for the home screen of the AI studio feature. They build placeholder card lists,
 * map the navigation config to tab categories and their containers, read template data (author
 * ids, image and video URLs, sizes, template kinds), and start template use or a detail page. Some
 * static fields hold state for the whole process: the active placeholder's timestamp and act id
 * are filled lazily from SettingFlags on first read, and their save methods write to both memory
 * and storage. Follow and interaction updates arrive as JSONObject payloads; the update methods
 * patch matching templates, the updateAll variants walk every entrance's cached tab data in
 * ASHomeIdeaModel, and the notify methods resend the payload on EventBus and the JS bridge.
 * useTemplateWithImages checks the network and login before handleTemplateUse routes by template
 * type to a panel, a direct generate jump or the image picker.
 */
package com.talvovex.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import ai.agent.config.AgentRegistry;
import appconfig.AppConfig;
import appcontext.AppContextHolder;
import attachment.ImageAttachment;
import app.cards.CardItem;
import com.talvovex.home.detail.card.ASCardTypeHelper;
import app.cards.CardType2;
import cms.CmsConfig;
import com.talvovex.wellevex2.WelleVexHelper;
import com.talvovex.wellevex2.MellaZoJumpConverter;
import com.talvovex.wellevex2.AsyncGate;
import com.talvovex.wellevex2.tab.common.upload.UploadFileItem;
import com.talvovex.home.comment.edit.AIUgcCommentEditWindow;
import com.talvovex.home.comment.panel.AIUgcCommentWindow;
import com.talvovex.home.detail.ASDetailConfig;
import com.talvovex.home.detail.ASDetailUtil;
import com.talvovex.home.tab.ASHomeTabWidgetBase;
import com.talvovex.home.tab.HomeCategory;
import com.talvovex.home.tab.create_v2.ASHomeCreateTabContainer;
import com.talvovex.home.tab.editor.ASHomeEditorTabContainer;
import com.talvovex.home.tab.idea.ASHomeIdeaTabContainer;
import com.talvovex.home.tab.idea.IdeaTabItem;
import com.talvovex.home.tab.recommend.ASHomeRecommendTabContainer;
import com.talvovex.home.tab.space.ASHomeSpaceTabContainer;
import com.talvovex.xlist.XLoadingFooter;
import com.bririlin.kmp_ai_studio.client_event.AIStudioSceneType;
import com.bririlin.kmp_ai_studio.client_event.ASClientEventModel;
import com.bririlin.kmp_ai_studio.create.CreateSceneChecker;
import com.bririlin.kmp_ai_studio.home.net.ASHomeIdeaModel;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTabData;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixContent;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixCreator;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixImage;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixInteractInfo;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixPlayInfo;
import com.bririlin.kmp_ai_studio.search.bean.SearchUserInfo;
import com.bririlin.kmp_ai_studio.video.generator.MaterialItem;
import com.bririlin.kmp_ai_studio.video_template.bean.MivoViaTemplate;
import com.bririlin.kmp_ai_studio.video_template.bean.MivoViaTemplateProcessor;
import com.bririlin.kmp_ai_studio.zone.config.NaviTabConfig;
import com.uc.base.jssdk.JsSdkBridge;
import com.uc.encrypt.EncryptHelper;
import com.uc.util.base.net.NetworkUtil;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.quamera.bean.MellaZoJumpData;
import com.alrivik.feature.quamera.dialog.MellaZoPanelNavigateManger;
import com.talvovex.wellevex2.WelleVex2PanelWindow;
import app.files.FileUtils2;
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickItem;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.dialogwindow.DialogWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import format.CountFormatter;
import app.canvas.ViewUtilsKt;
import app.event.EventBus;
import featuregate.FeatureGate;
import fileutil.FileNameUtil;
import app.lookup.ActionHandler;
import app.lookup.MapLookup;
import app.lookup.SequentialIds;
import app.cms2.CmsTemplateResolver;
import app.cms2.ModelInfo;
import app.cms2.OptionItem;
import messaging.MessageBus;
import util.StringUtils2;
import app.galbetix.GalbeTixCache;
import codec.UrlEncoder;
import util.DimenUtil;
import util.ScreenUtil;
import app.mivovia.model.MivoViaModelRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ASHomeUtil {
    /**
     * Holds the same string that isHomeEntrance lists as a home entrance; that switch uses its own
     * literal, so reassigning this field does not change what isHomeEntrance accepts.
     */
    public static String quarkEntrance = "quark_zaodian";
    /**
     * Cached act id of the active placeholder; null means it has not been read yet, so
     * getActiveActId loads it from SettingFlags once, and saveActiveActId updates this field and
     * storage together.
     */
    public static String activeActId;
    /** The source the home recommend tab gives its detail list (RecommendTabStats' scene). */
    public static final String defaultEnterFrom = "recommend";

    /** Whether a detail list with this source is the home recommend tab's own feed. */
    public static boolean isKnownTab(String source) {
        return defaultEnterFrom.equals(source);
    }
    /**
     * -1 marks "not loaded"; isActivePlaceholderExpired replaces it with the stored timestamp, or
     * 0 when nothing is stored, on its first call.
     */
    public static long activeTimestamp = -1;

    /**
     * -1 means no tab index has been saved; this class only reads it through getSavedTabIndex.
     */
    public static int savedTabIndex = -1;

    public static boolean isReady = false;

    public static boolean isEnabled = false;

    /**
     * Eight grid skeleton cards with no data and ids "placeholder_0" to "placeholder_7"; the id
     * prefix is what lets isPlaceholder recognise them, and each call returns a new list.
     */
    public static List<CardItem> createGridPlaceholders() {
        List<CardItem> cards = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            CardItem card = new CardItem("placeholder_" + i, null);
            card.setType(CardType2.GRID_PLACEHOLDER);
            cards.add(card);
        }

        return cards;
    }

    /**
     * Same eight-card pattern with the idea placeholder type; the ids repeat those of the grid
     * placeholders, so only the card type tells the two kinds apart.
     */
    public static List<CardItem> createIdeaPlaceholders() {
        List<CardItem> cards = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            CardItem card = new CardItem("placeholder_" + i, null);
            card.setType(CardType2.IDEA_PLACEHOLDER);
            cards.add(card);
        }

        return cards;
    }

    /**
     * A one-card skeleton with id "placeholder_0", so isPlaceholder counts it as a placeholder
     * too.
     */
    public static List<CardItem> createSinglePlaceholders() {
        List<CardItem> cards = new ArrayList<>();
        CardItem card = new CardItem("placeholder_0", null);
        card.setType(CardType2.SINGLE_PLACEHOLDER);
        cards.add(card);

        return cards;
    }

    /**
     * The loading skeleton of the search's user results: twelve user rows, ids "placeholder_0" to
     * "placeholder_11".
     */
    public static List<CardItem> createRecommendPlaceholders() {
        List<CardItem> cards = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            CardItem card = new CardItem("placeholder_" + i, null);
            card.setType(CardType2.USER_PLACEHOLDER);
            cards.add(card);
        }

        return cards;
    }

    /** The loading skeleton of the search's work results: the grid placeholders. */
    public static List<CardItem> createCreatorPlaceholders() {
        return createGridPlaceholders();
    }

    /**
     * Twelve list-row skeleton cards with ids "placeholder_0" to "placeholder_11".
     */
    public static List<CardItem> createListPlaceholders() {
        List<CardItem> cards = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            CardItem card = new CardItem("placeholder_" + i, null);
            card.setType(CardType2.LIST_PLACEHOLDER);
            cards.add(card);
        }

        return cards;
    }

    /**
     * The card the creation tab shows while it has no work of its own: the banner entry card
     * (entry strip and banner). Its id carries the prefix isPlaceholder checks, so the tab still
     * counts as having no items.
     */
    public static List<CardItem> createPlaceholderCreateV2RecoCardList() {
        List<CardItem> cards = new ArrayList<>();
        CardItem card = new CardItem("placeholder_0", null);
        card.setType(CardType2.BANNER_ENTRY);
        cards.add(card);

        return cards;
    }

    /**
     * Its id starts with "idea_active_placeholder_" rather than "placeholder_", so isPlaceholder
     * returns false for it; getActivePlaceholderId returns the same id string.
     */
    public static CardItem createActivePlaceholder() {
        CardItem card = new CardItem("idea_active_placeholder_0", null);
        card.setType(CardType2.ACTIVE_PLACEHOLDER);

        return card;
    }

    /**
     * Only the name (empty) and the tab id (0L) are set; every other field keeps the bean's
     * defaults.
     */
    public static ASHomeIdeaTabData createEmptyTabData() {
        ASHomeIdeaTabData tabData = new ASHomeIdeaTabData();
        tabData.setTabName("");
        tabData.setTabId(0L);

        return tabData;
    }

    /**
     * Linear scan that returns the first index whose category type equals typeId, or -1 for a null
     * list or no match; for example, types [0, 1, 2] with typeId 2 give 2.
     */
    public static int indexOfCategory(List<HomeCategory> ids, int typeId) {
        if (ids != null) {
            for (int i = 0; i < ids.size(); i++) {
                if (ids.get(i).getType() == typeId) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Tab ids are compared as decimal strings after String.valueOf, so an id of 12 matches "12"
     * but not "012"; a null list or no match gives -1.
     */
    public static int indexOfTabId(String id, List<IdeaTabItem> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (String.valueOf(list.get(i).getTabId()).equals(id)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Returns the first tab whose name StringUtils2.isEqual matches, or null when the list is null
     * or no name matches.
     */
    public static ASHomeIdeaTabData findTabByName(String tabName, List<ASHomeIdeaTabData> tabDataList) {
        if (tabDataList != null) {
            for (ASHomeIdeaTabData tabData: tabDataList) {
                if (StringUtils2.isEqual(tabData.getTabName(), tabName)) {
                    return tabData;
                }
            }
        }

        return null;
    }

    /**
     * Wraps a template in a TEMPLATE card keyed by the template id. With tab data, the card's
     * extras get the tab object, its name under three keys and its id; later readers such as
     * openTemplateDetail pick "template_category" from these extras.
     */
    public static CardItem createTemplateCard(ASHomeGalbeTixData templateData, ASHomeIdeaTabData tabData) {
        CardItem cardItem = new CardItem(templateData.getId(), templateData);
        cardItem.setType(CardType2.TEMPLATE);
        cardItem.setNeedClientDedup(templateData.getNeedClientDedup());
        if (tabData != null) {
            cardItem.getExtras().put("tab_data", tabData);
            cardItem.getExtras().put("template_category", tabData.getTabName());
            cardItem.getExtras().put("from_tab", tabData.getTabName());

            cardItem.getExtras().put("tabId", tabData.getTabId());
            cardItem.getExtras().put("tabName", tabData.getTabName());
        }

        return cardItem;
    }

    /**
     * One card per template of the tab, in list order; an empty list when the tab or its template
     * list is null.
     */
    public static List<CardItem> createTemplateCards(ASHomeIdeaTabData tabData) {
        List<CardItem> results = new ArrayList<>();
        if (tabData != null && tabData.getTemplateList() != null) {
            for (ASHomeGalbeTixData templateData: tabData.getTemplateList()) {
                results.add(createTemplateCard(templateData, tabData));
            }
        }

        return results;
    }

    /**
     * Readies a template card for the detail views: a card that came without a card type gets the
     * one its template asks for, as ASDetailCardCreateBtn sets it.
     */
    public static void prepareChannelData(CardItem card) {
        // The count is derived from the template only while it is still zero, so a nonzero count
        // set earlier is kept and a repeat call leaves it unchanged.
        if (card != null && card.getCount() == 0 && card.getData() instanceof ASHomeGalbeTixData) {
            card.setCount(ASCardTypeHelper.getInstance().getCount((ASHomeGalbeTixData) card.getData()));
        }
    }

    /**
     * Bind data, when present, must be ASHomeGalbeTixData, or the cast throws.
     */
    public static boolean isFromCache(CardItem card) {
        if (card != null) {
            ASHomeGalbeTixData tempData = (ASHomeGalbeTixData) card.getBindData();
            return tempData != null && tempData.getFromCache();
        }

        return false;
    }

    public static boolean isDefaultTab(IdeaTabItem tabItem) {
        if (tabItem != null) {
            Long tabId = tabItem.getTabId();
            String tabName = tabItem.getTabName();
            // Default means no id (null or 0) and an empty name together; a tab with id 0 but a
            // name is not the default tab.
            if ((tabId == null || tabId == 0) && TextUtils.isEmpty(tabName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True for ids with the "placeholder_" prefix, which covers every create*Placeholders list and
     * the banner entry card, but not the active placeholder.
     */
    public static boolean isPlaceholder(CardItem item) {
        if (item != null) {
            String uniqueId = item.getId();
            if (uniqueId != null && uniqueId.startsWith("placeholder_")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCreateScene(ASHomeGalbeTixData data) {
        // data must not be null, because its scene is read without a check.
        return CreateSceneChecker.INSTANCE.isCreateScene(data.getScene());
    }

    /**
     * Decrypts the id and keeps the part before the first colon, the "uid:timestamp" form that
     * getEncryptedAuthorId encrypts; "123:456" becomes "123". The input comes back unchanged when
     * it is empty, when decryption throws, or when decryption yields an empty string.
     */
    public static String decryptAuthorId(String authorId) {
        if (StringUtils2.isNotEmpty(authorId)) {
            try {
                String uid = EncryptHelper.decrypt(authorId);
                if (StringUtils2.isNotEmpty(uid)) {
                    // split(":")[0] keeps a decrypted value that has no colon whole.
                    authorId = uid.split(":")[0];
                }
            } catch (Exception e) {

            }
        }
        return authorId;
    }

    /**
     * The template creator's author id as the server sends it (not decrypted); null when the
     * template has no creator.
     */
    public static String getAuthorId(ASHomeGalbeTixData data) {
        ASHomeGalbeTixCreator creator = data != null && data.getContent() != null ? data.getContent().getCreator() : null;
        return creator != null ? creator.getAuthorId() : null;
    }

    /**
     * Prefers the plain uid. Otherwise it decrypts the author id, keeps the part before the colon
     * and writes the result back into the creator, so later calls take the first branch without
     * decrypting. Returns "" when there is no creator or neither field is set.
     */
    public static String getAuthorUid(ASHomeGalbeTixData data) {
        ASHomeGalbeTixCreator creator = data != null && data.getContent() != null?data.getContent().getCreator():null;
        String uid = "";
        if (creator != null) {
            if (StringUtils2.isNotEmpty(creator.getUid())) {
                uid = creator.getUid();
            } else if (StringUtils2.isNotEmpty(creator.getAuthorId())) {
                String ruid = EncryptHelper.decrypt(creator.getAuthorId());
                if (ruid != null) {
                    uid = ruid.split(":")[0];
                }
                // The write happens even when decryption returned null; uid then stays "", and the
                // next call decrypts again because an empty uid fails the first test.
                creator.setUid(uid);
            }
        }

        return uid;
    }

    /**
     * Compares four ways: raw with raw, decrypted first with raw second, raw first with decrypted
     * second, and decrypted with decrypted. Either side may therefore be a plain uid or an
     * encrypted id. A plain uid survives decryptAuthorId unchanged when its decryption throws or
     * comes back empty.
     */
    public static boolean isSameAuthor(String authorUid1, String authorUid2) {
        if (StringUtils2.isEqual(authorUid1, authorUid2)) {
            return true;
        }

        String realAuthorUid1 = decryptAuthorId(authorUid1);
        if (StringUtils2.isEqual(realAuthorUid1, authorUid2)) {
            return true;
        }

        String realAuthorUid2 = decryptAuthorId(authorUid2);
        if (StringUtils2.isEqual(authorUid1, realAuthorUid2) || StringUtils2.isEqual(realAuthorUid1, realAuthorUid2)) {
            return true;
        }

        return false;
    }

    /**
     * Returns the stored encrypted id when there is one. Otherwise it encrypts "uid:current
     * millis" and caches the result on the creator, so the same uid gives different ciphertexts at
     * different times, and comparisons must go through decryption as isSameAuthor does. Returns ""
     * when there is nothing to encrypt.
     */
    public static String getEncryptedAuthorId(ASHomeGalbeTixData data) {
        ASHomeGalbeTixCreator creator = data != null && data.getContent() != null?data.getContent().getCreator():null;
        if (creator != null) {
            if (StringUtils2.isNotEmpty(creator.getAuthorId())) {
                return creator.getAuthorId();
            }
            if (StringUtils2.isNotEmpty(creator.getUid())) {
                String authorId = EncryptHelper.encrypt(creator.getUid() + ":" + System.currentTimeMillis());
                creator.setAuthorId(authorId);

                return authorId;
            }
        }

        return "";
    }

    /**
     * True only when the template's resolved uid is non-empty, an account is logged in, and the
     * two uids are equal.
     */
    public static boolean isMyTemplate(ASHomeGalbeTixData data) {
        String uid = getAuthorUid(data);
        return StringUtils2.isNotEmpty(uid) && AccountManager.getInstance().isLogin()
                && StringUtils2.isEqual(AccountManager.getInstance().getUid(), uid);
    }

    /**
     * The payload needs both "authorId" and "follow"; follow is read as a long and only the value
     * 1 means followed. The payload's id is decrypted before it is compared with the template's
     * uid, so both encrypted and plain ids match.
     */
    public static void updateFollowStatus(ASHomeGalbeTixData templateData, JSONObject jo) {
        if (templateData != null && templateData.getContent() != null &&
                templateData.getContent().getCreator() != null && templateData.getContent().getInteractInfo() != null &&
                jo != null && jo.has("authorId") && jo.has("follow")) {
            String authorId = jo.optString("authorId");
            long follow = jo.optLong("follow");
            if (StringUtils2.isNotEmpty(authorId) && isSameAuthor(getAuthorUid(templateData), decryptAuthorId(authorId))) {
                templateData.getContent().getInteractInfo().setFollow(follow == 1);
            }
        }
    }


    /**
     * Same payload rule for a search user, but the raw ids go to isSameAuthor, which decrypts each
     * side itself.
     */
    public static void updateUserFollowStatus(SearchUserInfo credentialInfo, JSONObject jo) {
        if (credentialInfo != null && jo.has("authorId") && jo.has("follow")) {
            String authorId = jo.optString("authorId");
            long follow = jo.optLong("follow");
            if (StringUtils2.isNotEmpty(authorId) && isSameAuthor(credentialInfo.getAuthorId(), authorId)) {
                credentialInfo.setFollow(follow == 1);
            }
        }
    }

    /**
     * The template is matched by the payload's "id"; then only the keys present are copied, so a
     * payload with just "likeCounter" leaves the other counters as they were. Here follow comes
     * from the boolean "isFollow", not from the long "follow" that updateFollowStatus reads.
     */
    public static void updateInteractInfo(ASHomeGalbeTixData templateData, JSONObject jo) {
        if (templateData != null && templateData.getContent() != null &&
                templateData.getContent().getInteractInfo() != null && jo != null &&
                StringUtils2.isEqual(templateData.getId(), jo.optString("id"))) {
            ASHomeGalbeTixInteractInfo interactInfo = templateData.getContent().getInteractInfo();
            if (jo.has("like")) {
                interactInfo.setLike(jo.optBoolean("like"));
            }
            if (jo.has("likeCounter")) {
                interactInfo.setLikeCounter(jo.optLong("likeCounter"));
            }
            if (jo.has("shareCounter")) {
                interactInfo.setShareCounter(jo.optLong("shareCounter"));
            }
            if (jo.has("useCounter")) {
                interactInfo.setUseCounter(jo.optLong("useCounter"));
            }
            if (jo.has("commentCounter")) {
                interactInfo.setCommentCounter(jo.optLong("commentCounter"));
            }
            if (jo.has("isFollow")) {
                interactInfo.setFollow(jo.optBoolean("isFollow"));
            }
        }
    }

    /**
     * Applies one follow payload to every cached template of every entrance and tab; the author
     * check in updateFollowStatus leaves templates by other authors untouched.
     */
    public static void updateAllFollowStatus(JSONObject jo) {
        List<String> entrances = ASHomeIdeaModel.Companion.getAllEntrances();
        for (String entrance: entrances) {
            for (ASHomeIdeaTabData tabData: ASHomeIdeaModel.Companion.get(entrance).getTabDataMap().values()) {
                if (tabData.getTemplateList() != null) {
                    for (ASHomeGalbeTixData templateData : tabData.getTemplateList()) {
                        updateFollowStatus(templateData, jo);
                    }
                }
            }
        }
    }

    /**
     * Same walk for interaction payloads; the id match in updateInteractInfo limits the change to
     * the template with that id.
     */
    public static void updateAllInteractInfo(JSONObject jo) {
        List<String> entrances = ASHomeIdeaModel.Companion.getAllEntrances();
        for (String entrance: entrances) {
            for (ASHomeIdeaTabData tabData: ASHomeIdeaModel.Companion.get(entrance).getTabDataMap().values()) {
                if (tabData.getTemplateList() != null) {
                    for (ASHomeGalbeTixData templateData : tabData.getTemplateList()) {
                        updateInteractInfo(templateData, jo);
                    }
                }
            }
        }
    }

    /**
     * Builds the categories in config order. Tab keys map to types: creator 1, retouch 3, space 2,
     * recommend 4, and anything else 0 with the default title. These are the numbers
     * createTabContainer switches on.
     */
    public static List<HomeCategory> getHomeTabs(ASHomeOpenParams params) {
        List<HomeCategory> results = new ArrayList<>();
        for (NaviTabConfig.NaviTabItem tab: NaviTabConfig.Companion.getInstance().getTabs()) {
            // map the configured tab key to its category type and default title
            String tabType = String.valueOf(tab.getTabType());
            // The tab type went through String.valueOf, so a null type becomes "null" and falls
            // through to type 0.
            String title = "灵感";
            int type = 0;
            if ("creator".equals(tabType)) {
                title = "AI创作";
                type = 1;
            } else if ("retouch".equals(tabType)) {
                title = "AI修图";
                type = 3;
            } else if ("space".equals(tabType)) {
                title = "我的";
                type = 2;
            } else if ("recommend".equals(tabType)) {
                title = "推荐";
                type = 4;
            }
            // String.valueOf turns a null id, title or icon url into the text "null"; only the
            // selected icon url keeps null.
            HomeCategory category = new HomeCategory(type, String.valueOf(tab.getTabId()),
                    String.valueOf(tab.getTitle()), String.valueOf(tab.getIconUrl()), title,
                    tab.getSelectedIconUrl() == null ? null : String.valueOf(tab.getSelectedIconUrl()));
            // When the open params carry a display id list, only categories whose type is in it
            // are kept, and a null list keeps all. openHomeForInsert passes [0], which leaves only
            // the type 0 tab.
            if (params != null) {
                List<Integer> showIds = params.trackingInfo.getDisplayIds();
                if (showIds != null && !showIds.contains(category.getType())) {
                    continue;
                }
            }
            // The retouch and recommend tabs also need their feature gates switched on.
            if (category.getType() == 3) {
                if (!FeatureGate.INSTANCE.isRetouchEnabled()) {
                    continue;
                }
            } else if (category.getType() == 4) {
                if (!FeatureGate.INSTANCE.isRecommendEnabled()) {
                    continue;
                }
            }
            results.add(category);
        }

        return results;
    }

    /**
     * The reverse of the type numbers set in getHomeTabs; an unknown type gives null, which
     * callers must handle.
     */
    public static ASHomeTabWidgetBase createTabContainer(Context context, ActionHandler actionHandler,
            ASHomeOpenParams params, int type) {
        switch (type) {
            case 0:
                return new ASHomeIdeaTabContainer(context, actionHandler, params);
            case 1:
                return new ASHomeCreateTabContainer(context, actionHandler, params);
            case 2:
                return new ASHomeSpaceTabContainer(context, actionHandler, params);
            case 3:
                return new ASHomeEditorTabContainer(context, actionHandler, params);
            case 4:
                return new ASHomeRecommendTabContainer(context, actionHandler, params);
            default:
                return null;
        }
    }

    public static boolean isHomeEntrance(@Nullable String entrance) {
        if (entrance == null) {
            return false;
        }
        switch (entrance) {
            case "profile_tab":
            case "muse_tab":
            case "create_tab":
            case "quark_zaodian":
                return true;
            default:
                return false;
        }
    }

    /**
     * CMS mode 0 (the default) means never, 1 means only on Wi-Fi and 2 means always; any other
     * value acts like 0.
     */
    public static boolean isAutoPlayEnabled() {
        int modVal = CmsConfig.getInt("as_home_auto_play_mode", 0);
        return (modVal == 1 && NetworkUtil.isWifi()) || modVal == 2;
    }

    public static boolean isTutorialEnabled() {
        // On unless CMS sets a value other than 1.
        return CmsConfig.getInt("as_home_tutorial_enable", 1) == 1;
    }

    public static String getLoadingText(int type) {
        return XLoadingFooter.getStatusText(type);
    }

    public static int getSavedTabIndex() {
        return savedTabIndex;
    }

    public static int getLastTab() {
        // Returns the category type saved by saveLastTab, or -1 when none is stored.
        return SettingFlags.getIntValue("282D53F427BE9F7EE5C5CE3AAD7DD5B8", -1);
    }

    /**
     * Stores the category's type, not its list index; a null category keeps the previous value.
     */
    public static void saveLastTab(HomeCategory category) {
        if (category != null) {
            SettingFlags.setIntValue("282D53F427BE9F7EE5C5CE3AAD7DD5B8", category.getType());
        }
    }

    /**
     * Fallback order: the video cover image, then the content image url, then the content cover
     * url, which may itself be empty or null.
     */
    private static String getCoverImageUrl(ASHomeGalbeTixData data) {
        if (data == null) {
            return null;
        }

        String url = null;
        ASHomeGalbeTixContent content = data.getContent();
        ASHomeGalbeTixPlayInfo playInfo = data.getPlayInfo();
        if (playInfo != null) {
            url = StringUtils2.isNotEmpty(playInfo.getVideoImage())?playInfo.getVideoImage():null;
        }
        if (StringUtils2.isEmpty(url) && content != null) {
            url = StringUtils2.isNotEmpty(content.getImageUrl())? content.getImageUrl():content.getCoverUrl();
        }

        return url;
    }


    /**
     * Tries the video first frame, then the image preview url, then the image url, then the cover
     * chain of getCoverImageUrl.
     */
    public static String getFirstFrameImageUrl(ASHomeGalbeTixData data) {
        if (data == null) {
            return null;
        }

        String url = null;
        if (data.getPlayInfo() != null) {
            url = StringUtils2.isNotEmpty(data.getPlayInfo().getVideoFirstFrameImage())?data.getPlayInfo().getVideoFirstFrameImage():null;
        }
        if (StringUtils2.isEmpty(url) && data.getImage() != null) {
            url = StringUtils2.isNotEmpty(data.getImage().getPreviewUrl())? data.getImage().getPreviewUrl():data.getImage().getUrl();
        }
        if (StringUtils2.isEmpty(url)) {
            url = getCoverImageUrl(data);
        }

        return url;
    }

    /**
     * Tries the image thumbnail, then the image url, then the cover chain.
     */
    public static String getThumbnailUrl(ASHomeGalbeTixData data) {
        if (data == null) {
            return null;
        }

        String url = null;
        if (data.getImage() != null) {
            url = StringUtils2.isNotEmpty(data.getImage().getThumbnailUrl())? data.getImage().getThumbnailUrl():data.getImage().getUrl();
        }
        if (StringUtils2.isEmpty(url)) {
            url = getCoverImageUrl(data);
        }

        return url;
    }

    public static String getPlayUrl(ASHomeGalbeTixData data) {
        // Uses the play url, then the plain url; returns "" rather than null when the data or its
        // play info is missing.
        return data != null && data.getPlayInfo() != null?(StringUtils2.isNotEmpty(data.getPlayInfo().getPlayUrl())?data.getPlayInfo().getPlayUrl():data.getPlayInfo().getUrl()):"";
    }

    public static boolean hasPlayUrl(ASHomeGalbeTixData data) {
        return StringUtils2.isNotEmpty(getPlayUrl(data));
    }

    /**
     * Returns null unless the resized half-width card url ends in webp and the CMS mode allows a
     * still image: mode 2 (the default) always does, mode 1 only for templates with a play url,
     * and other values never do. Because && binds tighter than ||, the test reads (mode 1 and
     * playable) or mode 2.
     */
    public static String getStaticCardImageUrl(ASHomeGalbeTixData data) {
        if (data == null) {
            return null;
        }

        String staticUrl = null;
        String cardUrl = buildHalfWidthImageUrl(getThumbnailUrl(data));
        int staticMode = CmsConfig.getInt("as_home_idea_card_img_static", 2);
        if ((staticMode == 1 && hasPlayUrl(data) || staticMode == 2)
                && "webp".equalsIgnoreCase(FileNameUtil.getExtension(cardUrl))) {
            ASHomeGalbeTixPlayInfo playInfo = data.getPlayInfo();
            if (playInfo != null && StringUtils2.isNotEmpty(playInfo.getVideoImage())) {
                staticUrl = playInfo.getVideoImage();
            }
            // Takes the video cover image first, and the image url only when the cover is empty.
            // If both are missing, sourceUrl is null and the resize step returns it as is.
            String sourceUrl = StringUtils2.isEmpty(staticUrl) && data.getImage() != null
                    ? data.getImage().getUrl() : staticUrl;
            // The still image is requested as a jpeg at half width through the static resize
            // format.
            staticUrl = buildResizedImageUrl(sourceUrl, getHalfImageWidth(), true);
        }

        return staticUrl;
    }

    /**
     * Uses the image size first, then the content size, each only when both sides are positive; a
     * positive video play size then overrides both. {0, 0} means the size is unknown.
     */
    public static int[] getDisplaySize(ASHomeGalbeTixData data) {
        int[] size = new int[]{0, 0};
        if (data != null) {
            ASHomeGalbeTixContent content = data.getContent();
            ASHomeGalbeTixImage image = data.getImage();
            if (image != null && image.getWidth() != null && image.getWidth() > 0 && image.getHeight() != null && image.getHeight() > 0) {
                size[0] = image.getWidth();
                size[1] = image.getHeight();
            } else if (content != null && content.getImageWidth() != null && content.getImageWidth() > 0 && content.getImageHeight() != null && content.getImageHeight() > 0) {
                size[0] = content.getImageWidth();
                size[1] = content.getImageHeight();
            }

            int[] videoSize = V2V_GetVideoPlaySize(data);
            if (videoSize[0] > 0 && videoSize[1] > 0) {
                size = videoSize;
            }
        }

        return size;
    }

    /**
     * The video's width and height are used only when both are positive; otherwise both entries
     * stay 0.
     */
    private static int[] V2V_GetVideoPlaySize(ASHomeGalbeTixData data) {
        int[] size = new int[]{0, 0};
        if (data != null) {
            ASHomeGalbeTixPlayInfo playInfo = data.getPlayInfo();
            if (playInfo != null && playInfo.getVideoWidth() != null && playInfo.getVideoWidth() > 0 && playInfo.getVideoHeight() != null && playInfo.getVideoHeight() > 0) {
                size[0] = playInfo.getVideoWidth();
                size[1] = playInfo.getVideoHeight();
            }
        }

        return size;
    }

    /**
     * Requires the view to be shown, to be VISIBLE and to have a non-empty on-screen rectangle; a
     * view scrolled fully off screen gives false.
     */
    public static boolean isViewVisible(View view) {
        if (view != null && view.isShown() && view.getVisibility() == View.VISIBLE) {
            Rect viewRect = new Rect();
            boolean visible = view.getGlobalVisibleRect(viewRect);
            return visible && viewRect.width() > 0 && viewRect.height() > 0;
        }

        return false;
    }

    /**
     * The smaller of the CMS width (default 350) and half the screen width minus 20dp; a CMS value
     * of 0 or less removes the cap. On a 1080px-wide screen where 20dp is 60px: 540 - 60 = 480,
     * and min(350, 480) = 350.
     */
    public static int getHalfImageWidth() {
        int imgWidth = CmsConfig.getInt("as_home_image_half_size", 350);
        int halfScreenWidth = ScreenUtil.getScreenWidth() / 2;
        int density = ResourceUtil.screenDensityDpi;
        int width = halfScreenWidth - DimenUtil.dpToPx(20.0F);
        if (imgWidth > 0) {
            width = Math.min(imgWidth, width);
        }

        return width;
    }

    public static String buildHalfWidthImageUrl(String url) {
        return buildResizedImageUrl(url, getHalfImageWidth(), false);
    }

    public static String buildFullWidthImageUrl(String url, boolean useStatic) {
        int width = ScreenUtil.getScreenWidth();
        return buildResizedImageUrl(url, width, useStatic);
    }

    /**
     * Only non-empty OSS image urls get an x-oss-process parameter, with {width} replaced; all
     * other urls come back unchanged. With width 350 and useStatic false, the default value is
     * "image/format,webp/resize,w_350"; useStatic switches to the jpeg format with quality 80.
     */
    public static String buildResizedImageUrl(String url, int width, boolean useStatic) {
        if (StringUtils2.isNotEmpty(url) && FileUtils2.isOssImageUrl(url)) {
            String imgSizeFormat;
            if (useStatic) {
                imgSizeFormat = CmsConfig.getString("as_home_image_resize_param_static",
                        "image/format,jpeg/resize,w_{width}/quality,q_80");
            } else {
                imgSizeFormat = CmsConfig.getString("as_home_image_resize_param",
                        "image/format,webp/resize,w_{width}");
            }
            url = URLUtil.addParam(url, "x-oss-process", imgSizeFormat.replace("{width}", String.valueOf(width)), true);
        }

        return url;
    }

    /**
     * Template types for which the user must supply an image: both picture types and both
     * video-effect types.
     */
    public static boolean needsInputImage(ASHomeGalbeTixData data) {
        return data != null &&
                ("PIC_TO_PIC".equals(data.getType()) ||
                        "CREATION_PIC_IMAGE".equals(data.getType())
                        || "PLAYFUL_VIDEO".equals(data.getType())
                        || "AE_VIDEO".equals(data.getType())
                );
    }

    /** A template that makes a picture from reference pictures. */
    public static boolean isPicTemplate(ASHomeGalbeTixData data) {
        return data != null &&
                ("PIC_TO_PIC".equals(data.getType()) || "CREATION_PIC_IMAGE".equals(data.getType()));
    }

    /** A template that makes a video. */
    public static boolean isVideoTemplate(ASHomeGalbeTixData data) {
        return data != null && (isTextOrPicToVideo(data)
                || "PLAYFUL_VIDEO".equals(data.getType()) || "AE_VIDEO".equals(data.getType()));
    }

    public static boolean isTextOrPicToVideo(ASHomeGalbeTixData data) {
        return data != null &&
                ("TEXT_TO_VIDEO".equals(data.getType()) || "PIC_TO_VIDEO".equals(data.getType()));
    }

    /**
     * Starts from the template content's resolution, its duration (as a string) and turbo (true
     * only when the trimmed value is "1"). Then only the keys of these three that are still
     * missing are filled from the model's option list, as raw strings, so template values win over
     * model defaults.
     */
    private static Map<String, Object> buildOptionParams(ASHomeGalbeTixData data, ModelInfo modelInfo) {
        Map<String, Object> optionParams = new HashMap<>();
        if (data.getContent() != null) {
            if (data.getContent().getResolution() != null) {
                optionParams.put("resolution", data.getContent().getResolution());
            }
            if (data.getContent().getDuration() != null) {
                optionParams.put("duration", data.getContent().getDuration().toString());
            }
            if (data.getContent().getTurbo() != null) {
                String trubo = data.getContent().getTurbo().trim();
                optionParams.put("turbo", "1".equals(trubo));
            }
        }
        if (modelInfo != null && modelInfo.getOptionList() != null) {
            for (OptionItem option : modelInfo.getOptionList()) {
                String key = option.getKey();
                String value = option.getValue();
                if (value != null && !optionParams.containsKey(key)) {
                    if ("resolution".equals(key) || "duration".equals(key) || "turbo".equals(key)) {
                        optionParams.put(key, value);
                    }
                }
            }
        }

        return optionParams;
    }

    /**
     * True when getVideoStyleId resolves a non-empty id.
     */
    public static boolean hasVideoStyleId(CardItem cardItem) {
        String videoStyleId = getVideoStyleId(cardItem);
        return !TextUtils.isEmpty(videoStyleId);
    }

    /**
     * Picks a model and resolves a style id by scene, tested in this order: digital avatar (only
     * for text- or picture-to-video types), the video scene, the AI image scene (agent registry,
     * no slots), then plain text- or picture-to-video. A playful video with its own style id or
     * with destination videos gets a fixed id. An empty result becomes null.
     */
    public static String getVideoStyleId(CardItem cardItem) {
        String playfulVideoStyleId = null;
        if (cardItem != null && cardItem.getData() instanceof ASHomeGalbeTixData) {
            ASHomeGalbeTixData templateData = (ASHomeGalbeTixData) cardItem.getData();
            // getVideoTemplate may build and cache a template in the card's extras even when the
            // branch that reads it is not taken.
            MivoViaTemplate videoTemplate = getVideoTemplate(cardItem);
            // The number of reference images is used as the slot count given to the resolver.
            int videoSlotSize = templateData.getReferImages() != null ? templateData.getReferImages().size() : 0;
            int minSlotSize = 2;
            String defRootModel = "wan22_flash";
            if (CreateSceneChecker.INSTANCE.isDigitalAvatarScene((templateData.getScene()))) {
                if ("TEXT_TO_VIDEO".equals(templateData.getType()) || "PIC_TO_VIDEO".equals(templateData.getType())) {
                    String rootModelId = templateData.getRootModel();
                    // A root model other than "wan21" is looked up directly. Otherwise fewer than
                    // two reference images choose "wan25" and two or more choose the default: one
                    // image gives "wan25", three give "wan22_flash".
                    ModelInfo modelInfo = rootModelId != null && !"wan21".equals(rootModelId)
                            ? MivoViaModelRegistry.INSTANCE.findModel(rootModelId) :
                            MivoViaModelRegistry.INSTANCE.findModel(videoSlotSize < minSlotSize ? "wan25": defRootModel);
                    Map<String, Object> optionParamMap = buildOptionParams(templateData, modelInfo);
                    playfulVideoStyleId = CmsTemplateResolver.INSTANCE.resolveText(modelInfo, optionParamMap, true, videoSlotSize);
                }

            } else if (CreateSceneChecker.INSTANCE.isMivoViaScene((templateData.getScene()))) {
                ModelInfo modelInfo = MivoViaModelRegistry.INSTANCE.findModel(templateData.getRootModel());
                Map<String, Object> optionParamMap = buildOptionParams(templateData, modelInfo);
                playfulVideoStyleId = CmsTemplateResolver.INSTANCE.resolveText(modelInfo, optionParamMap, true, videoSlotSize);

            } else if (CreateSceneChecker.INSTANCE.isAiImageScene((templateData.getScene()))) {
                ModelInfo modelInfo = AgentRegistry.INSTANCE.findAgent(templateData.getRootModel());
                Map<String, Object> optionParamMap = buildOptionParams(templateData, modelInfo);
                playfulVideoStyleId = CmsTemplateResolver.INSTANCE.resolveText(modelInfo, optionParamMap, false, 0);

            } else if ("TEXT_TO_VIDEO".equals(templateData.getType()) || "PIC_TO_VIDEO".equals(templateData.getType())) {
                String rootModelId = templateData.getRootModel();
                ModelInfo modelInfo = rootModelId != null && !"wan21".equals(rootModelId)
                        ? MivoViaModelRegistry.INSTANCE.findModel(rootModelId) :
                        MivoViaModelRegistry.INSTANCE.findModel(videoSlotSize < minSlotSize ? "wan25": defRootModel);
                Map<String, Object> optionParamMap = buildOptionParams(templateData, modelInfo);
                playfulVideoStyleId = CmsTemplateResolver.INSTANCE.resolveText(modelInfo, optionParamMap, true, videoSlotSize);
            } else if ("PLAYFUL_VIDEO".equals(templateData.getType()) &&
                    (StringUtils2.isNotEmpty(templateData.getPlayfulVideoStyleId()) || (videoTemplate != null && videoTemplate.getDstVideos() != null && !videoTemplate.getDstVideos().isEmpty()))) {
                playfulVideoStyleId = "txtImageToSpecialEffects";
            }
        }

        return StringUtils2.isNotEmpty(playfulVideoStyleId) ? playfulVideoStyleId :null;
    }

    /**
     * Records a "use" interaction and the template's act info first, then routes by the type
     * passed in, which may differ from the template's own type. Playful and AE videos go through
     * AsyncGate with a callback. Text-to-picture and text- or picture-to-video open the panel in
     * less mode. Picture-to-picture either jumps straight to generation when the first upload has
     * a material id, or opens the image picker. Other types stop after the interaction request.
     */
    static void handleTemplateUse(String type, CardItem card,
                                           List<UploadFileItem> inputItems) {
        if (card != null && card.getData() instanceof ASHomeGalbeTixData) {
            // The source is "recommend" while the client scene is the recommend flow, and
            // "template_detail" otherwise; it goes into both the entry and the enter_from stat.
            String stabName = AIStudioSceneType.RECOMMEND_FLOW == ASClientEventModel.INSTANCE.getSceneType() ?
                    "recommend": "template_detail";
            ASHomeGalbeTixData data = (ASHomeGalbeTixData) card.getData();
            // The act code comes from the card's extras as a string, or null when there is none.
            Object actValue = card.getExtras().get("actCode");
            String actCode = actValue != null ? String.valueOf(actValue): null;

            ArrayList<String> ids = new ArrayList<>();
            ids.add(data.getId());
            ASHomeIdeaModel.Companion.reqInteraction("use", ids, null);
            if (data.getActInfo() != null && !data.getActInfo().isEmpty()) {
                ASActEventHelper.INSTANCE.getActInfoMap().put(data.getId(), data.getActInfo());
            }
            if ("PLAYFUL_VIDEO".equalsIgnoreCase(type) ||
                    "AE_VIDEO".equalsIgnoreCase(type)) {
                AsyncGate.INSTANCE.checkIsFromChatEnter(new GalbeTixSelectCallback(inputItems, data,
                        actCode, stabName));
                return;
            }
            if ("TEXT_TO_PIC".equalsIgnoreCase(type) ||
                    "TEXT_TO_VIDEO".equalsIgnoreCase(type) ||
                    "PIC_TO_VIDEO".equalsIgnoreCase(type)
            ) {
                MellaZoJumpData jumpData = MellaZoJumpConverter.toJumpData(data, true);
                jumpData.entry = stabName;
                jumpData.getStat_info().put("enter_from", stabName);
                MellaZoPanelNavigateManger.openPanel(MellaZoPanelNavigateManger.MellaZoPanelMode.LESS_MODE, jumpData);
                return;
            }
            if ("PIC_TO_PIC".equalsIgnoreCase(type) ||
                    "CREATION_PIC_IMAGE".equalsIgnoreCase(type)) {
                MellaZoJumpData jumpData = MellaZoJumpConverter.toJumpData(data, false);
                jumpData.entry = stabName;
                jumpData.getStat_info().put("enter_from", stabName);
                jumpData.templateId = data.getId();
                jumpData.templateName = data.getName();
                // The first upload is kept so that its pixel size can be added to the request
                // below.
                UploadFileItem item = inputItems != null && !inputItems.isEmpty() ? inputItems.get(0):null;
                boolean dataValid = fillJumpData(jumpData, inputItems);
                if (dataValid) {
                    Map<String, Object> params = MellaZoJumpConverter.toRequestParams(jumpData);
                    params.put("act_code", actCode);
                    // The size goes into the request only when both sides are positive.
                    if (item != null && item.getWidth() > 0 && item.getHeight() > 0) {
                        params.put("image_width", item.getWidth());
                        params.put("image_height", item.getHeight());
                    }
                    appendCustomFiles(params);
                    WelleVexHelper.jumpCreateTabGenerate("txt_to_image", params, stabName);
                } else {
                    // With no usable upload, the picker opens with the jump data, act code and
                    // source packed together, so the flow can continue once an image is picked.
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_AI_PIC_IMAGE_PICKER, 0, 0,
                            new AlgRecommendationRequest(jumpData, actCode, stabName));
                }
            }
        }
    }

    public static void notifyFollowStatusChanged(JSONObject jo) {
        // The same payload goes to native listeners through EventBus and to web pages through the
        // JS bridge.
        EventBus.INSTANCE.dispatch("aigc_template_follow_status_change", jo);
        JsSdkBridge.getInstance().sendEvent("QKEVT_AI_TEMPLATE_onFollowStatusChange", jo);
    }

    public static void notifyInteractInfoUpdate(JSONObject jo) {
        // The same two channels carry interaction updates.
        EventBus.INSTANCE.dispatch("aigc_template_interact_info_update", jo);
        JsSdkBridge.getInstance().sendEvent("QKEVT_AI_TEMPLATE_onInteractInfoUpdate", jo);
    }

    /**
     * Copies the uploaded materials into the jump data; returns false when no usable upload exists.
     */
    private static boolean fillJumpData(MellaZoJumpData jumpData,
                                    List<UploadFileItem> editResultList) {
        if (editResultList == null || editResultList.isEmpty() || TextUtils.isEmpty(editResultList.get(0).getMaterialId())) {
            return false;
        }

        UploadFileItem first = editResultList.get(0);
        jumpData.material_id = first.getMaterialId();
        jumpData.material_url = first.getMaterialUrl();
        jumpData.file_url = first.getUrl();
        jumpData.fileFrom = first.getLocalPath();
        jumpData.clouddrive_fid = first.getExtraInfo();
        jumpData.image_width = first.getWidth();
        jumpData.image_height = first.getHeight();
        // Only the first two uploads are used; the second gives a material id, material url and
        // cloud file id, but no file url or size.
        if (editResultList.size() > 1) {
            UploadFileItem second = editResultList.get(1);
            jumpData.material_id2 = second.getMaterialId();
            jumpData.material_url2 = second.getMaterialUrl();
            jumpData.clouddrive_fid2 = second.getExtraInfo();
        }

        return true;
    }

    /**
     * Leaves params untouched when they already hold "localFilePaths". When a file url or material
     * id is present and the file url is a network url, it adds a single ImageAttachment built from
     * the size and material fields; String.valueOf turns a missing value into the text "null".
     */
    private static void appendCustomFiles(Map<String, Object> params) {
        if (params == null || params.containsKey("localFilePaths")) {
            return;
        }

        if (params.containsKey("file_url") || params.containsKey("material_id")) {
            String filePath = String.valueOf(params.get("file_url"));
            int width = StringUtils2.parseInt(String.valueOf(params.get("image_width")), 0);
            int height = StringUtils2.parseInt(String.valueOf(params.get("image_height")), 0);
            String cloudFileId = String.valueOf(params.get("material_id"));
            String cloudDownloadUrl = String.valueOf(params.get("material_url"));
            if (URLUtil.isNetworkUrl(filePath)) {
                ImageAttachment customFile = new ImageAttachment(null, width, height, cloudFileId, cloudDownloadUrl);
                List<ImageAttachment> files = new ArrayList<>();
                files.add(customFile);
                params.put("custom_files", files);
            }
        }
    }

    /**
     * inputItems must not be null, and its first element must be an ImagePickItem or the cast
     * throws; an empty list does nothing. The picked image supplies the source, url and size, and
     * the act code is added before the generate jump.
     */
    public static boolean jumpToMellaZo(MellaZoJumpData jumpData, String actCode,
                                               String enterFrom, List inputItems) {
        if (!inputItems.isEmpty()) {
            ImagePickItem pickedImage = (ImagePickItem) inputItems.get(0);
            jumpData.fileFrom = pickedImage.getFileFrom();
            jumpData.file_url = pickedImage.getUrl();
            Map<String, Object> params = MellaZoJumpConverter.toRequestParams(jumpData);
            params.put("image_width", pickedImage.width);
            params.put("image_height", pickedImage.height);
            params.put("act_code", actCode);
            appendCustomFiles(params);
            WelleVexHelper.jumpCreateTabGenerate("txt_to_image", params, enterFrom);
        }

        return false;
    }

    /**
     * All or nothing: null for an empty input, or as soon as any item lacks a url, material id or
     * material url. Each item otherwise becomes an "ai_image" reference material that keeps its
     * width and height.
     */
    public static List<MaterialItem> toMaterialItems(List<UploadFileItem> uploadFileList) {
        if (uploadFileList == null || uploadFileList.isEmpty()) {
            return null;
        }

        List<MaterialItem> materialList = new ArrayList<>();
        for (int i = 0; i < uploadFileList.size(); i++) {
            UploadFileItem uploadFileItem = uploadFileList.get(i);
            String url = uploadFileItem.getUrl();
            String materialId = uploadFileItem.getMaterialId();
            String materialUrl = uploadFileItem.getMaterialUrl();
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(materialId) || TextUtils.isEmpty(materialUrl)) {
                return null;
            }

            MaterialItem materialItem = new MaterialItem();
            materialItem.setUrl(url);
            materialItem.setMaterialId(materialId);
            materialItem.setMaterialUrl(materialUrl);
            materialItem.setMaterialType("ai_image");
            materialItem.setUsageType("image_refer");
            materialItem.setWidth(uploadFileItem.getWidth());
            materialItem.setHeight(uploadFileItem.getHeight());
            materialList.add(materialItem);
        }

        return materialList;
    }

    /**
     * Same as useTemplateWithImages with no uploads.
     */
    public static boolean useTemplate(CardItem cardItem, boolean inputCompleted) {
        return useTemplateWithImages(cardItem, inputCompleted, null);
    }

    /**
     * A "generate_template_type" entry in the card's extras overrides the template's own type, and
     * playful or AE videos qualify only once input is complete. The return value is true whenever
     * the card is taken up, including after the offline toast and before login finishes; false
     * tells the caller to handle the card itself.
     */
    public static boolean useTemplateWithImages(CardItem cardItem, boolean inputCompleted,
                                      List<UploadFileItem> editResultList) {
        if (cardItem != null && cardItem.getData() instanceof ASHomeGalbeTixData) {
            ASHomeGalbeTixData data = (ASHomeGalbeTixData) cardItem.getData();
            Object typeValue = cardItem.getExtras().get("generate_template_type");
            String type = typeValue != null ? String.valueOf(typeValue): data.getType();
            if ("PIC_TO_PIC".equalsIgnoreCase(type) ||
                    "CREATION_PIC_IMAGE".equalsIgnoreCase(type) ||
                    "TEXT_TO_PIC".equalsIgnoreCase(type) ||
                    "TEXT_TO_VIDEO".equalsIgnoreCase(type) ||
                    "PIC_TO_VIDEO".equalsIgnoreCase(type)
                    || (("PLAYFUL_VIDEO".equalsIgnoreCase(type) ||
                    "AE_VIDEO".equalsIgnoreCase(type)) && inputCompleted)) {
                if (!NetworkUtil.isConnected()) {
                    ToastManager.getInstance().showToast("网络异常，请检查后重试", Toast.LENGTH_SHORT);
                    return true;
                }

                String finalType = type;
                // The template is used only when the login callback reports TRUE; any other
                // result, null included, ends the flow quietly.
                QuarkAiAuthorizeHelper.ensureLoggedIn((result) -> {
                    if (Boolean.TRUE.equals(result)) {
                        handleTemplateUse(finalType, cardItem, editResultList);
                    }
                });
                return true;
            }
        }

        return false;
    }

    /**
     * Makes sure the tapped template is in the list, putting it first when absent; a list passed
     * in by the caller is changed in place. The native path opens the detail window with a config
     * that hides the title for "create_feed" and copies the card's extras. The web path caches the
     * template and opens a page url built with the template and stat parameters.
     */
    public static void openTemplateDetail(CardItem card, String pageSource,
            ASHomeOpenParams openParams, @Nullable List<ASHomeGalbeTixData> templateList) {
        if (card == null || !(card.getData() instanceof ASHomeGalbeTixData)) {
            return;
        }

        ASHomeGalbeTixData templateData = (ASHomeGalbeTixData) card.getData();
        if (templateList == null) {
            templateList = new ArrayList<>();
        }
        if (!templateList.contains(templateData)) {
            templateList.add(0, templateData);
        }

        if (ASDetailUtil.isNativeTemplateEnabled()) {
            ASDetailConfig params = ASDetailUtil.buildConfig(templateData.getId(), templateList, null);
            params.showTitle = !"create_feed".equals(pageSource);
            params.source = pageSource;
            params.template = templateData;
            params.entryTag = openParams.actionType;
            params.extras.putAll(card.getExtras());
            ASDetailUtil.openDetailWindow(params);

        } else {
            try {
                // Any exception while caching, building or opening the url is swallowed, so a
                // failure leaves no page open.
                GalbeTixCache.cacheTemplate(templateData);
                String url = CmsConfig.getString("as_home_template_page",
                        "https://pages.host.example/r/ai-studio-mobile/detail?&uc_biz_str=OPT:S_BAR_MODE@1%7COPT:IMMERSIVE@1%7COPT:W_PAGE_REFRESH@0%7COPT:BACK_BTN_STYLE@0%7COPT:qk_long_clk@0%7Cqk_enable_gesture:true%7COPT:N_BAR_BG_MODE@1%7COPT:W_ENTER_ANI@1%7COPT:S_BG_COLOR@000000");
                url = URLUtil.addParam(url, "templateId", UrlEncoder.encode(templateData.getId()), true);
                url = URLUtil.addParam(url, "templateType", UrlEncoder.encode(templateData.getType()), true);
                url = URLUtil.addParam(url, "fp_from", UrlEncoder.encode(pageSource), true);
                // list_num carries the card's position in its list.
                url = URLUtil.addParam(url, "list_num", String.valueOf(card.getPosition()), true);
                Object templateCategory = card.getExtras().get("template_category");
                if (templateCategory != null) {
                    url = URLUtil.addParam(url, "template_category", UrlEncoder.encode(String.valueOf(templateCategory)), true);
                }
                if (openParams != null && openParams.getEnterFrom() != null) {
                    url = URLUtil.addParam(url, "enter_from", UrlEncoder.encode(openParams.getEnterFrom()), true);
                }
                ViewUtilsKt.openUrl(url);

            } catch (Exception e) {

            }
        }
    }

    /**
     * Opens the home window in mode 1 with the given source; the editor action and its data are
     * attached only when actionData is not null.
     */
    public static void openHomeForEditor(Object actionData,
                                            String pageSource) {
        ASHomeOpenParams openParams = new ASHomeOpenParams();
        openParams.setMode(1);
        openParams.setEnterFrom(pageSource);
        if (actionData != null) {
            openParams.actionType = "ai.openMellaZoEditor";
            openParams.actionData = actionData;
        }
        MessageBus.getInstance().sendMessage(MessageDef.MSG_AI_STUDIO_HOME_WINDOW_OPEN, 0, 0, openParams);
    }

    /**
     * Opens the home window in mode 0 with an "insert_new" action carrying the template and a
     * tabId of "-1". With auto close, it also sets a stripped layout: no footer, banner or title,
     * a back button, immersive mode, and only tab type 0 shown.
     */
    public static void openHomeForInsert(ASHomeGalbeTixData templateData, String sourceTab,
                                               boolean isAutoClose) {
        ASHomeOpenParams openParams = new ASHomeOpenParams();
        openParams.setMode(0);
        openParams.setEnterFrom(sourceTab);
        openParams.actionType = "insert_new";
        openParams.actionData = templateData;
        openParams.extraParams.put("tabId", "-1");

        if (isAutoClose) {
            HomeLayoutState trackingInfo = new HomeLayoutState();
            trackingInfo.setShowFooter(false);
            trackingInfo.setShowBanner(false);
            trackingInfo.setShowTitle(false);
            trackingInfo.setShowBackButton(true);
            trackingInfo.setImmersive(true);
            trackingInfo.setTitleLayer(TitleLayerType.QuarkChat);
            // The anonymous ArrayList subclass fills the list with the single display id 0 in its
            // initializer block.
            trackingInfo.setDisplayIds(new ArrayList<Integer>() {
                {
                    add(0);
                }
            });

            openParams.trackingInfo = trackingInfo;
            openParams.autoClose = isAutoClose;
        }
        MessageBus.getInstance().postMessage(MessageDef.MSG_AI_STUDIO_HOME_WINDOW_OPEN, 0, 0, openParams);
    }

    /**
     * The card's extras serve as a cache: a stored template is returned at once. For PLAYFUL_VIDEO
     * cards one is built and stored, so later calls reuse it. A null build result is not stored,
     * so the next call tries again.
     */
    public static MivoViaTemplate getVideoTemplate(CardItem cardItem) {
        if (cardItem == null) {
            return null;
        }

        Map<String, Object> map = cardItem.getExtras();
        Object temp = map.get("video_template");
        if (temp instanceof MivoViaTemplate) {
            return (MivoViaTemplate) temp;
        }

        if (cardItem.getData() instanceof ASHomeGalbeTixData) {
            ASHomeGalbeTixData templateData = (ASHomeGalbeTixData) cardItem.getData();
            if ("PLAYFUL_VIDEO".equals(templateData.getType())) {
                MivoViaTemplate videoTemplate = MivoViaTemplateProcessor.INSTANCE.create(templateData);
                if (videoTemplate != null) {
                    cardItem.getExtras().put("video_template", videoTemplate);
                    return videoTemplate;
                }
            }
        }

        return null;
    }


    /**
     * Null parts count as empty, and only a non-empty prefix is bolded; "Tip: " followed by "text"
     * bolds characters 0 to 5.
     */
    public static SpannableString buildBoldPrefixText(CharSequence prefix, CharSequence sufix) {
        if (prefix == null) {
            prefix = "";
        }
        CharSequence sequence = TextUtils.concat(prefix, sufix != null?sufix:"");
        SpannableString spanText = new SpannableString(sequence);
        if (!TextUtils.isEmpty(prefix)) {
            int len = prefix.length();
            spanText.setSpan(new StyleSpan(Typeface.BOLD), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spanText;
    }

    /**
     * Negative input clamps to 0, and hours appear only from one hour up: 3725000 ms gives
     * "1:02:05" and 65000 ms gives "01:05".
     */
    public static synchronized String formatDuration(long millis) {
        if (millis < 0) {
            millis = 0;
        }
        long durationHours = millis / (1000 * 60 * 60);
        long durationMinutes = (millis / (1000 * 60)) % 60;
        long durationSeconds = (millis / 1000) % 60;

        // 根据时分秒的不同选择不同的格式
        boolean hasHours = durationHours > 0;
        String playDuration;
        if (hasHours) {
            playDuration = String.format(Locale.CHINA, "%d:%02d:%02d", durationHours, durationMinutes, durationSeconds);
        } else {
            playDuration = String.format(Locale.CHINA, "%02d:%02d", durationMinutes, durationSeconds);
        }

        return playDuration;
    }

    /**
     * Counts of 0 or less give defaultValue, and counts below 10000 are shown as they are. Larger
     * counts are shown in units of ten thousand, cut (not rounded) to one decimal: 12345 gives
     * 12.345, then 12, then 1.2, which is formatted and given the suffix.
     */
    public static String formatCount(long count, String defaultValue) {
        if (count <= 0) {
            return defaultValue;
        }
        if (count < 10000) {
            return String.valueOf(count);
        }

        double res = (count / 10000D) * 10;
        return CountFormatter.format(((int) res) / 10D) +"万";
    }

    /**
     * 86,400,000 fits in an int, so the int arithmetic does not overflow before widening to long.
     */
    static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

    /**
     * Expired when more than one day has passed since the saved timestamp; with nothing saved, the
     * default of 0 makes it expired.
     */
    public static boolean isActivePlaceholderExpired() {
        long now = System.currentTimeMillis();
        if (activeTimestamp == -1) {
            activeTimestamp = SettingFlags.getLongValue("idea_active_placeholder_", 0L);
        }
        return now - activeTimestamp > MILLIS_PER_DAY;
    }

    public static String getActivePlaceholderId() {
        return "idea_active_placeholder_0";
    }

    /**
     * Updates memory and storage together, so the lazy load in isActivePlaceholderExpired is not
     * needed afterwards.
     */
    public static void saveActiveTimestamp(long timestamp) {
        activeTimestamp = timestamp;
        SettingFlags.setLongValue("idea_active_placeholder_", timestamp);
    }

    /**
     * Loaded from storage only while the field is null; "" is the stored default. After that the
     * cached value is returned even if storage changes elsewhere.
     */
    public static String getActiveActId() {
        if (activeActId == null) {
            activeActId = SettingFlags.getStringValue("idea_active_placeholder_actid", "");
        }

        return activeActId;
    }

    /**
     * Exact string match; a null actId never matches.
     */
    public static boolean isActiveActId(String actId) {
        String localActId = getActiveActId();
        return localActId != null && localActId.equals(actId);
    }

    public static void saveActiveActId(String actId) {
        activeActId = actId;
        SettingFlags.setStringValue("idea_active_placeholder_actid", actId);
    }

    /**
     * True for the comment panel, the comment editor, the panel window and dialog windows.
     */
    public static boolean isOverlayWindow(AbsWindow window) {
        return window instanceof AIUgcCommentWindow || window instanceof AIUgcCommentEditWindow
                || window instanceof WelleVex2PanelWindow || window instanceof DialogWindow;
    }

    /**
     * A click haptic: the predefined click effect from Android Q, a 20 ms one-shot at amplitude 50
     * from O, and a plain 20 ms vibration before that. Any exception, such as a missing service,
     * is swallowed.
     */
    @SuppressLint("MissingPermission")
    public static void vibrate() {
        try {
            Vibrator vibrator = (Vibrator) AppContextHolder.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK));

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(20, 50));

                } else {
                    long vibrationDuration = 20;
                    vibrator.vibrate(vibrationDuration);
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Null or empty input gives "". "&amp;" is replaced after the other entities, so "&amp;lt;"
     * becomes "&lt;" rather than "<", which means one level of escaping is undone per call. None
     * of these patterns holds a regex metacharacter, so replaceAll matches them literally.
     */
    public static String unescapeHtml(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text.replaceAll("&lt;", "<").replaceAll("&gt;", ">")
                .replaceAll("&nbsp;", " ").replaceAll("&#39;", "'").replaceAll("&quot;", "\"")
                .replaceAll("&amp;", "&")
                .replaceAll("<br/>", "\n");
    }

    /**
     * tab_id passes through String.valueOf, so a null id is sent as "null"; tab_name is added only
     * when non-empty, and enter_from is "" when the config has no source.
     */
    public static Map<String, String> getDetailStatParams(ASHomeGalbeTixData data,
            ASDetailConfig detailConfig) {
        HashMap<String, String> params = new HashMap<>();
        if (data != null) {
            params.put("template_id", data.getId());
            params.put("template_type", data.getType());
            params.put("tab_id", String.valueOf(data.getTabId()));
            if (StringUtils2.isNotEmpty(data.getTabName())) {
                params.put("tab_name", data.getTabName());
            }
        }
        if (detailConfig != null) {
            params.put("enter_from", detailConfig.source != null ? detailConfig.source : "");
        }

        return params;
    }


    public static boolean canCreateFromTemplate(ASDetailConfig params, ASHomeGalbeTixData templateData) {
        // params must not be null; the detail must hold templates, and the template must pass the
        // create-scene validity check.
        return params.dataType == ASDetailConfig.DetailDataType.TEMPLATE &&
                CreateSceneChecker.INSTANCE.isValidCreateTemplate(templateData);
    }

    /**
     * Turns the config flag, true by default, into "1" or "0".
     */
    public static String getNovelRecoSwitch() {
        boolean isEnable = AppConfig.getInstance().getBoolean("setting_novel_content_reco_enable", true);
        return isEnable? "1": "0";
    }

    /**
     * Asks the handler through action code 5 to fill the info map, then reads a list under the
     * first sequential id. Template beans are kept as they are, cards are unwrapped to their
     * template, and everything else is skipped. The result is null only when there is no handler,
     * and empty when no list came back.
     */
    public static List<ASHomeGalbeTixData> getReferenceTemplates(ActionHandler actionHandler) {
        List<ASHomeGalbeTixData> results = null;
        if (actionHandler != null) {
            HashMap<Object, Object> info = new HashMap<Object, Object>();
            actionHandler.handleAction(5, null, info);
            List<?> tempList = MapLookup.getTypedValue(info, SequentialIds.firstId, List.class, null);

            results = new ArrayList<ASHomeGalbeTixData>();
            if (tempList != null) {
                for (Object item: tempList) {
                    if (item instanceof ASHomeGalbeTixData) {
                        results.add((ASHomeGalbeTixData) item);
                    } else if (item instanceof CardItem) {
                        CardItem cardItem = (CardItem) item;
                        if (cardItem.getData() instanceof ASHomeGalbeTixData) {
                            results.add((ASHomeGalbeTixData) cardItem.getData());
                        }
                    }
                }
            }
        }

        return results;
    }

    /**
     * Action code 3 asks the handler for its open params; null when there is no handler or the map
     * holds no ASHomeOpenParams under the first sequential id.
     */
    public static ASHomeOpenParams parseOpenParams(ActionHandler actionHandler) {
        if (actionHandler != null) {
            HashMap<Object, Object> info = new HashMap<Object, Object>();
            actionHandler.handleAction(3, null, info);
            return MapLookup.getTypedValue(info, SequentialIds.firstId, ASHomeOpenParams.class, null);
        }

        return null;
    }
}
