package app.settings;

import android.content.Context;
import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.config.SoftInfo;
import com.alrivik.feature.clouddrive.message.MessageCenterNotify;
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper;
import com.alrivik.feature.floatview.web.WebFloatPanelManager;
import com.alrivik.feature.searchpage.cms.CmsDataEventBus;
import com.alrivik.feature.searchpage.data.searchengine.SearchEngineManager;
import com.alrivik.feature.searchweb.window.sgi.AiSearchSwitch;
import com.alrivik.feature.setting.WebLocationPermissionHelper;
import com.alrivik.feature.setting.model.questionnaire.CMSSettingQuestionData;
import com.alrivik.feature.voice.VoiceAutoWakeUpHelper;
import com.alrivik.ui.resource.ResourceUtil;

import aitool2.SearchAiToolSwitch;
import app.usercenter.UserCenterHelper;
import appconfig.AppConfig;
import cms.CmsConfig;
import appstate.ToggleFlags;
import menu.MenuActionIds;
import fv2.PreferenceStore;
import questionnaire.QuestionnaireHelper;
import share.setting.ShareSettingManager;
import util.StringUtils2;
import translate.ai.AiTranslateModel;
import util.DarkModeHelper;
import weakref.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingItemFactory {
    /**
     * 主设置项数据
     */
    private List<SettingItemData> mainSettingItems;
    /**
     * app主题设置相关
     */
    private List<SettingItemData> themeItems;
    /**
     * 无痕痕迹
     */
    private List<SettingItemData> wipeCacheItems;
    /**
     * 墙纸设置
     */
    private List<SettingItemData> wallpaperItems;
    private List<SettingItemData> darkModeItems;
    private List<SettingItemData> voiceItems;
    private List<SettingItemData> smartItems;
    private List<SettingItemData> privacyItems;
    private List<SettingItemData> videoItems;
    private List<SettingItemData> toolbarItems;
    private List<SettingItemData> adRecoItems;
    private List<SettingItemData> doodleItems;
    private List<SettingItemData> contentRecoItems;
    private List<SettingItemData> toolboxItems;

    private SettingItemData createResourceItem(int titleId, int subId, int key) {
        SettingItemData data = new SettingItemData();
        data.setType((byte) 12);
        data.setTitle(ResourceUtil.getString(titleId));
        data.setSubtitle(ResourceUtil.getString(subId));
        data.setEnabled(true);
        data.setValue(String.valueOf(true));
        data.setKey(key);
        return data;
    }

    private SettingItemData createTextItem(String title, String subTitle, int key) {
        SettingItemData data = new SettingItemData();
        data.setType((byte) 12);
        data.setTitle(title);
        data.setSubtitle(subTitle);
        data.setEnabled(true);
        data.setValue(String.valueOf(true));
        data.setKey(key);
        return data;
    }

    private SettingItemData createItem(byte type, int key, String title, String value, String desc, boolean isEnabled) {
        SettingItemData data = new SettingItemData();
        data.setType(type);
        data.setTitle(title);
        data.setValue(value);
        data.setEnabled(isEnabled);
        data.setKey(key);
        data.setDesc(desc);
        return data;
    }

    private SettingItemData createToolboxItem(int titleId, int subId, int key, String iconUrl) {
        SettingItemData data = new SettingItemData();
        data.setType((byte) 14);
        data.setTitle(ResourceUtil.getString(titleId));
        data.setSubtitle(ResourceUtil.getString(subId));
        data.setEnabled(true);
        data.setValue(String.valueOf(true));
        data.setKey(key);
        data.setIconUrl(iconUrl);
        return data;
    }

    private static class SingletonHolder {
        private static final SettingItemFactory INSTANCE = new SettingItemFactory();

        static SettingItemFactory getInstance() {
            return INSTANCE;
        }
    }

    public static SettingItemFactory getInstance() {
        return SingletonHolder.getInstance();
    }

    private void loadThemeItems() {
        if (themeItems == null) {
            themeItems = new ArrayList<>();
        }
        themeItems.clear();
        if (DarkModeHelper.isSupported()) {
            SettingItemData autoDarkMode = createItem((byte) 6, CollectSettingIds.FOLLOW_SYSTEM_DARK_THEME, ResourceUtil.getString(R.string.common_follow_system_dark_theme), String.valueOf(true), null, true);
            themeItems.add(autoDarkMode);
        }
    }

    /**
     * 获取权限项数据
     */
    public List<SettingItemData> getPermissionItems() {
        List<SettingItemData> permissions = new ArrayList<>();
        SettingItemData data = createResourceItem(R.string.title_location_message, R.string.subtitle_location_message, CollectSettingIds.PERMISSION_LOCATION);
        permissions.add(data);

        data = createResourceItem(R.string.title_storage, R.string.subtitle_storage, CollectSettingIds.PERMISSION_STORAGE);
        permissions.add(data);

        data = createResourceItem(R.string.title_camera_permissions, R.string.subtitle_camera_permissions, CollectSettingIds.PERMISSION_CAMERA);
        permissions.add(data);

        data = createResourceItem(R.string.title_microphone_permissions, R.string.subtitle_microphone_permissions, CollectSettingIds.PERMISSION_MICROPHONE);
        permissions.add(data);

        return permissions;
    }

    /**
     * 获取场景化数据
     */
    public List<SettingItemData> getSceneItems() {
        List<SettingItemData> scenes = new ArrayList<>();
        SettingItemData data = createTextItem(ResourceUtil.getString(R.string.scene_title_weather_doodle), ResourceUtil.getString(R.string.scene_desc_weather_doodle), CollectSettingIds.SCENE_WEATHER_DOODLE);
        scenes.add(data);

        data = createTextItem(ResourceUtil.getString(R.string.scene_title_near_by), ResourceUtil.getString(R.string.scene_desc_near_by), CollectSettingIds.SCENE_NEAR_BY);
        scenes.add(data);

        List<WebLocationPermissionHelper.WebLocationPermission> webLocationPermissions = WebLocationPermissionHelper.getPermissions();
        if (!CollectionUtils.isEmpty(webLocationPermissions)) {
            for (WebLocationPermissionHelper.WebLocationPermission webLocationPermission : webLocationPermissions
            ) {
                scenes.add(createTextItem(webLocationPermission.getDomain(), ResourceUtil.getString(R.string.scene_desc_web), CollectSettingIds.SCENE_NEAR_BY));
            }
        }
        return scenes;
    }

    public List<SettingItemData> getItems(Context context, byte type) {
        switch (type) {
            case 0: {//主设置页
                if (mainSettingItems == null) {
                    mainSettingItems = new ArrayList<SettingItemData>();
                }
                mainSettingItems.clear();
                //账号和安全
                SettingItemData data = createItem((byte) 10, CollectSettingIds.ACCOUNT_AND_SAFE, ResourceUtil.getString(R.string.main_setting_item_account_and_safe), "", null, true);
                data.setTip(MenuActionIds.ACCOUNT_AND_SAFE);
                data.setIconUrl("account_and_safe.png");
                mainSettingItems.add(data);
                //消息通知
                data = createItem((byte) 15, CollectSettingIds.MESSAGE_NOTIFICATION, ResourceUtil.getString(R.string.main_setting_item_message_notification), String.valueOf(MessageCenterNotify.getHasNotify()), null, true);
                data.setIconUrl("general_message.png");
                data.setSubtitle(ResourceUtil.getString(R.string.main_setting_item_new_message));
                mainSettingItems.add(data);
                //间距
                mainSettingItems.add(createItem((byte) 9, CollectSettingIds.SPACE, "", String.valueOf(true), null, true));
                //主题风格
                if (DarkModeHelper.isSupported()) {
                    data = createItem((byte) 13, CollectSettingIds.FOLLOW_SYSTEM_DARK_THEME, ResourceUtil.getString(R.string.common_follow_system_dark_theme), String.valueOf(true), null, true);
                    data.setIconUrl("setting_show_style.png");
                    mainSettingItems.add(data);
                }
                //备份&传输
                if (CmsConfig.getBoolean("clouddrive_transport_set_concurrency_enable", true)) {
                    data = createItem((byte) 10, CollectSettingIds.TRANSPORT_SETTING, ResourceUtil.getString(R.string.title_transport_setting), "", null, true);
                    data.setTip(MenuActionIds.TRANSPORT_SETTING);
                    data.setIconUrl("transport_setting.png");
                    mainSettingItems.add(data);
                } else {
                    data = createItem((byte) 10, CollectSettingIds.BACKUP_SETTING, ResourceUtil.getString(R.string.title_backup_setting), "", null, true);
                    data.setTip(MenuActionIds.BACKUP_SETTING);
                    data.setIconUrl("backup_setting.png");
                    mainSettingItems.add(data);
                }
                //隐私设置
                data = createItem((byte) 10, CollectSettingIds.PRIVACY_SETTING, ResourceUtil.getString(R.string.common_privacy_setting), "", null, true);
                data.setTip(MenuActionIds.PRIVACY_SETTING);
                data.setIconUrl("privacy.png");
                mainSettingItems.add(data);
                //清理缓存
                data = createItem((byte) 10, CollectSettingIds.CLEAR_CACHE, ResourceUtil.getString(R.string.common_clear_cache), "", null, true);
                data.setIconUrl("general-clean.png");
                data.setTip(MenuActionIds.CLEAR_CACHE);
                mainSettingItems.add(data);
                //分享设置
                ShareSettingManager shareSettingManager = ShareSettingManager.getInstance();
                if (shareSettingManager.isValid()) {
                    data = createItem((byte) 10, CollectSettingIds.SHARE_SETTING, ShareSettingManager.getInstance().getTitle(), "", null, true);
                    data.setIconUrl("setting_share.png");
                    mainSettingItems.add(data);
                }
                //间距
                mainSettingItems.add(createItem((byte) 9, CollectSettingIds.SPACE, "", String.valueOf(true), null, true));
                //意见反馈
                data = createItem((byte) 10, CollectSettingIds.FEEDBACK, ResourceUtil.getString(R.string.feedback), "", null, true);
                data.setTip(MenuActionIds.FEEDBACK);
                data.setIconUrl("feedback.png");
                mainSettingItems.add(data);
                if(QuestionnaireHelper.getInstance().isEnabled()){
                    String questionnaireUrl = "";
                    String questionnaireTitle = null;
                    CMSSettingQuestionData questionData = QuestionnaireHelper.getInstance().getQuestionData();

                    if (questionData != null) {
                        questionnaireUrl = questionData.questionnaireUrl == null ? "" : questionData.questionnaireUrl;
                        questionnaireTitle = questionData.title;
                    }
                    if (TextUtils.isEmpty(questionnaireTitle)) {
                        questionnaireTitle = ResourceUtil.getString(R.string.questionnaire);
                    }
                    data = createItem((byte) 13, CollectSettingIds.QUESTIONNAIRE, questionnaireTitle, questionnaireUrl, null, true);
                    data.setIconUrl("questionnaire.png");
                    mainSettingItems.add(data);
                }
                //关于
                data = createItem((byte) 10, CollectSettingIds.ABOUT, ResourceUtil.getString(R.string.main_setting_item_about_browser_title), "", null, true);
                data.setIconUrl("icon_about.png");
                mainSettingItems.add(data);
                //间距
                mainSettingItems.add(createItem((byte) 9, CollectSettingIds.SPACE, "", String.valueOf(true), null, true));
                //切换账号
                data = createItem((byte) 10, CollectSettingIds.ACCOUNT_SWITCH, ResourceUtil.getString(R.string.account_settings_switch), "", null, true);
                data.setIconUrl("");
                data.setVisibilityRule(new AccountVisibilityRule());
                mainSettingItems.add(data);
                //退出登录
                data = createItem((byte) 10, CollectSettingIds.ACCOUNT_EXIT, ResourceUtil.getString(R.string.account_settings_exit), "", null, true);
                data.setIconUrl("");
                data.setVisibilityRule(new AccountVisibilityRuleLegacy());
                mainSettingItems.add(data);
                CDParamsService cdParamsService = CDParamsService.getInstance();
                boolean enable = cdParamsService.getBoolean("tips_dot_prizes_switch", true);
                //bid_white_list
                String prizesWhiteList = "";
                if (enable && StringUtils2.isNotEmpty(prizesWhiteList)) {
                    String[] split = prizesWhiteList.split("\\|");
                    for (String bid : split) {
                        if (StringUtils2.isSameBid(bid, SoftInfo.getBid())) {
                            final String prizesDotIdPrefix = "";
                              boolean dotFlag = ToggleFlags.isEnabled(prizesDotIdPrefix);
                            data = createItem((byte) 7, CollectSettingIds.PRIZES, ResourceUtil.getString(R.string.main_setting_item_prizes), "", null, dotFlag);
                            mainSettingItems.add(data);
                            break;
                        }
                    }
                }

                // debug 入口
                if (ReleaseConfig.isDevRelease()) {
                    data = createItem((byte) 1, CollectSettingIds.DEVELOPER_OPTION, ResourceUtil.getString(R.string.developer_option_window_title_debug), "", null, true);
                } else {
                    data = createItem((byte) 1, CollectSettingIds.DEVELOPER_OPTION, ResourceUtil.getString(R.string.developer_option_window_title_release), "", null, true);
                }
                data.setVisibilityRule(new FeatureVisibilityRule());
                mainSettingItems.add(data);
                return mainSettingItems;
            }
            case 3: {
                loadThemeItems();
                return themeItems;
            }
            case 2: {
                if (wipeCacheItems == null ||
                        wipeCacheItems.isEmpty()) {
                    if (wipeCacheItems == null) {
                        wipeCacheItems = new ArrayList<SettingItemData>();
                    }
                    wipeCacheItems.clear();

                    //清除搜索输入框记录
                    SettingItemData data = createItem((byte) 2, CollectSettingIds.WIPE_INPUT_AND_SEARCH_RECORD, ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_inpue_and_search_record), String.valueOf(false), null, false);
                    wipeCacheItems.add(data);

                    //清除用户名密码记录
                    data = createItem((byte) 2, CollectSettingIds.WIPE_USERNAME_AND_PASSWORD, ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_username_and_password_record), String.valueOf(false), null, false);
                    wipeCacheItems.add(data);

                    //清除cookies记录
                    data = createItem((byte) 2, CollectSettingIds.WIPE_COOKIES, ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_cookies), String.valueOf(false), null, false);
                    wipeCacheItems.add(data);

                    //清除历史记录
                    data = createItem((byte) 2, CollectSettingIds.WIPE_HISTORY_RECORD, ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_history_record), String.valueOf(false), null, false);
                    wipeCacheItems.add(data);

                    //清除观影记录
                    data = createItem((byte) 2, CollectSettingIds.WIPE_VIDEO_HISTORY_RECORD, ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_video_history_record), String.valueOf(false), null, false);
                    wipeCacheItems.add(data);

                    //清除WEB缓存
                    data = createItem((byte) 2, CollectSettingIds.WIPE_WEB_CACHE, ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_web_cache) + ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_cached_caculate), String.valueOf(false), null, false);
                    wipeCacheItems.add(data);

                    //清除图片缓存
                    data = createItem((byte) 2, CollectSettingIds.WIPE_IMAGE_CACHE, ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_image_cache) + ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_cached_caculate), String.valueOf(false), null, false);
                    wipeCacheItems.add(data);

                    //清除缓存文件
                    data = createItem((byte) 2, CollectSettingIds.WIPE_CACHED_FILE, ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_cached_file) + ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_cached_caculate), String.valueOf(false), null, false);
                    wipeCacheItems.add(data);

                }
                return wipeCacheItems;
            }
            case 6: {
                if (wallpaperItems == null || wallpaperItems.isEmpty()) {
                    if (wallpaperItems == null) {
                        wallpaperItems = new ArrayList<>();
                    }
                    wallpaperItems.clear();

                    //壁纸开关
                    SettingItemData data = createItem((byte) 0, CollectSettingIds.WALLPAPER_ENABLE, ResourceUtil.getString(R.string.quark_lab_wallper_setting_enable_wallpaper), String.valueOf(true), null, true);
                    wallpaperItems.add(data);

                    //壁纸Logo开关
                    data = createItem((byte) 0, CollectSettingIds.WALLPAPER_LOGO_ENABLE, ResourceUtil.getString(R.string.quark_lab_wallper_setting_enable_logo), String.valueOf(true), null, true);
                    wallpaperItems.add(data);

                    //图标配色
                    data = createItem((byte) 6, CollectSettingIds.WALLPAPER_ICON_COLOR, ResourceUtil.getString(R.string.quark_lab_wallper_setting_icon_color), String.valueOf(true), null, true);
                    wallpaperItems.add(data);

                    //从相册中选择
                    data = createItem((byte) 1, CollectSettingIds.WALLPAPER_SELECT_FROM_ALBUM, ResourceUtil.getString(R.string.quark_lab_wallper_setting_select_from_album), "", null, true);
                    wallpaperItems.add(data);

                    //官方壁纸
                    data = createItem((byte) 6, CollectSettingIds.WALLPAPER_OFFICIAL, ResourceUtil.getString(R.string.quark_lab_wallper_setting_official_wallpaper), String.valueOf(true), null, true);
                    wallpaperItems.add(data);

                    //分享壁纸
                    data = createItem((byte) 1, CollectSettingIds.WALLPAPER_SHARE, ResourceUtil.getString(R.string.quark_lab_wallper_setting_share_wallpaper), "", null, true);
                    wallpaperItems.add(data);
                }
                return wallpaperItems;
            }
            case 10: {
                if (darkModeItems == null || darkModeItems.isEmpty()) {
                    if (darkModeItems == null) {
                        darkModeItems = new ArrayList<>();
                    }
                    darkModeItems.clear();
                    if (DarkModeHelper.isSupported()) {
                        SettingItemData switchItem = createItem((byte) 6, CollectSettingIds.FOLLOW_SYSTEM_DARK_THEME, ResourceUtil.getString(R.string.common_follow_system_dark_theme), String.valueOf(true), null, true);
                        darkModeItems.add(switchItem);
                    }

                    SettingItemData switchItem = createItem((byte) 0, CollectSettingIds.WEBPAGE_NIGHT, ResourceUtil.getString(R.string.dark_mode_setting_webpage_night), String.valueOf(false), null, true);
                    darkModeItems.add(switchItem);

                    switchItem = createItem((byte) 1, CollectSettingIds.WEBPAGE_MASK, ResourceUtil.getString(R.string.dark_mode_setting_webpage_mask), String.valueOf(false), null, false);
                    darkModeItems.add(switchItem);
                }
                return darkModeItems;
            }
            case 11: {
                if (videoItems == null || videoItems.isEmpty()) {
                    if (videoItems == null) {
                        videoItems = new ArrayList<>();
                    }
                    videoItems.clear();

                    if (ReleaseConfig.isDevRelease()) {
                        SettingItemData optionItem = new SettingItemData();
                        optionItem.setType((byte) 6);
                        optionItem.setTitle(ResourceUtil.getString(R.string.video_setting_itme_play_style_setting));
                        optionItem.setEnabled(true);
                        optionItem.setKey(CollectSettingIds.VIDEO_PLAY_STYLE);
                        videoItems.add(optionItem);
                    }

                    SettingItemData holder = new SettingItemData();
                    holder.setType((byte) 11);
                    holder.setTitle(ResourceUtil.getString(R.string.video_setting_itme_float_outside_title));
                    holder.setSubtitle(ResourceUtil.getString(R.string.video_setting_itme_float_outside_subtitle));
                    holder.setEnabled(true);
                    holder.setKey(CollectSettingIds.VIDEO_FLOAT_OUTSIDE);
                    holder.setDesc(ResourceUtil.getString(R.string.video_setting_itme_float_outside_desc));
                    videoItems.add(holder);

                    SettingItemData longPressItem = new SettingItemData();
                    longPressItem.setType((byte) 6);
                    longPressItem.setTitle(ResourceUtil.getString(R.string.video_setting_itme_longclick_speed_title));
                    longPressItem.setKey(CollectSettingIds.VIDEO_LONG_CLICK_SPEED);
                    longPressItem.setEnabled(true);
                    videoItems.add(longPressItem);

                    SettingItemData pullToSmall = new SettingItemData();
                    pullToSmall.setType((byte) 12);
                    pullToSmall.setTitle(ResourceUtil.getString(R.string.video_setting_itme_pull_to_small_title));
                    pullToSmall.setSubtitle(ResourceUtil.getString(R.string.video_setting_itme_pull_to_small_subtitle));
                    pullToSmall.setKey(CollectSettingIds.VIDEO_PULL_TO_SMALL);
                    pullToSmall.setValue(String.valueOf(true));
                    pullToSmall.setEnabled(true);
                    videoItems.add(pullToSmall);

                    SettingItemData wifiAutoPlay = new SettingItemData();
                    wifiAutoPlay.setType((byte) 0);
                    wifiAutoPlay.setTitle(ResourceUtil.getString(R.string.video_setting_itme_wifi_auto_play));
                    wifiAutoPlay.setKey(CollectSettingIds.VIDEO_WIFI_AUTO_PLAY);
                    wifiAutoPlay.setValue(String.valueOf(true));
                    wifiAutoPlay.setEnabled(true);
                    videoItems.add(wifiAutoPlay);

                    SettingItemData mobileAutoPlay = new SettingItemData();
                    mobileAutoPlay.setType((byte) 0);
                    mobileAutoPlay.setTitle(ResourceUtil.getString(R.string.video_setting_itme_mobile_auto_play));
                    mobileAutoPlay.setKey(CollectSettingIds.VIDEO_MOBILE_AUTO_PLAY);
                    mobileAutoPlay.setValue(String.valueOf(true));
                    mobileAutoPlay.setEnabled(true);
                    videoItems.add(mobileAutoPlay);
                }
                return videoItems;
            }
            case 9: {
                SettingItemData data;
                if (toolbarItems == null || toolbarItems.isEmpty()) {
                    if (toolbarItems == null) {
                        toolbarItems = new ArrayList<>();
                    }
                    toolbarItems.clear();

                    //固定工具栏
                    data = createItem((byte) 0, CollectSettingIds.FIX_TOOLBAR, ResourceUtil.getString(R.string.common_fix_toolbar), String.valueOf(true), null, true);
                    toolbarItems.add(data);
                    //侧滑返回主页
                    data = createItem((byte) 0, CollectSettingIds.SLIDING_BACK_TO_HOMEPAGE, ResourceUtil.getString(R.string.common_sliding_back_to_homepage), String.valueOf(true), null, true);
                    toolbarItems.add(data);
                    data = createItem((byte) 6, CollectSettingIds.TOOLBAR_STYLE, ResourceUtil.getString(R.string.common_toolbar_style), String.valueOf(true), null, true);
                    toolbarItems.add(data);
                    String menuStyle = UserCenterHelper.getToolbarMenuStyle();
                    String menuStyleSet = AppConfig.getConfig().getString("setting_toolbar_menu_style", "");
                    if ("0".equals(menuStyle) || "1".equals(menuStyle)) {
                        data = createItem((byte) 6, CollectSettingIds.HOMEPAGE_TOOLBAR_STYLE, ResourceUtil.getString(R.string.common_homepage_toolbar_style), String.valueOf(true), null, true);
                        toolbarItems.add(data);
                        if (TextUtils.isEmpty(menuStyleSet)) {
                            AppConfig.getConfig().setString("setting_toolbar_menu_style", menuStyle);
                        }
                    } else if ("3".equals(menuStyle) && !TextUtils.isEmpty(menuStyleSet)) {
                        data = createItem((byte) 6, CollectSettingIds.HOMEPAGE_TOOLBAR_STYLE, ResourceUtil.getString(R.string.common_homepage_toolbar_style), String.valueOf(true), null, true);
                        toolbarItems.add(data);
                    }
                }
                return toolbarItems;
            }
            case 8: {
                if (voiceItems == null || voiceItems.isEmpty()) {
                    if (voiceItems == null) {
                        voiceItems = new ArrayList<>();
                    }
                    voiceItems.clear();

                    SettingItemData autoVoiceItem;
                    if (!EvoVoiceSearchConfigHelper.INSTANCE.isSearchPreConnectReady()) {
                        //语音唤醒
                        autoVoiceItem = createItem((byte) 8, CollectSettingIds.VOICE_AUTO_WAKE_UP, ResourceUtil.getString(R.string.common_auto_wake_up), String.valueOf(true), ResourceUtil.getString(R.string.common_auto_wake_up_desc), true);
                        voiceItems.add(autoVoiceItem);
                    }
                    VoiceAutoWakeUpHelper.getInstance();
                    if (PreferenceStore.getBoolean("", true)) {
                        //未来版本
                        autoVoiceItem = createItem((byte) 8, CollectSettingIds.VOICE_FUTURE_VERSION, ResourceUtil.getString(R.string.common_future_version), String.valueOf(true), ResourceUtil.getString(R.string.common_future_version_desc), true);
                        voiceItems.add(autoVoiceItem);

                        //连续对话
                        autoVoiceItem = createItem((byte) 8, CollectSettingIds.VOICE_CONTINUOUS_CONVERSATION, ResourceUtil.getString(R.string.common_continuous_conversation), String.valueOf(true), ResourceUtil.getString(R.string.common_continuous_conversation_desc), true);
                        voiceItems.add(autoVoiceItem);
                    }

                    //语音助手
                    autoVoiceItem = createItem((byte) 8, CollectSettingIds.VOICE_ASSISTANT, ResourceUtil.getString(R.string.common_voice_assistant), String.valueOf(true), ResourceUtil.getString(R.string.common_voice_assistant_desc), true);
                    voiceItems.add(autoVoiceItem);

                }
                return voiceItems;
            }
            case 17: {

                if (smartItems == null) {
                    smartItems = new ArrayList<>();
                }
                smartItems.clear();

                //H5智能保护
                SettingItemData data = createItem((byte) 6, CollectSettingIds.H5_SMART_PROTECT, ResourceUtil.getString(R.string.text_h5_smart_protect), "", null, true);
                data.setSubtitle(ResourceUtil.getString(R.string.text_filter_ad_quick_read));
                smartItems.add(data);

                //ai搜索预加载
                if (CDParamsService.getInstance().getInt("search_turbo", 1) == 1 && AiSearchSwitch.isAiPreloadEnabled()) {
                    data = createItem((byte) 6, CollectSettingIds.AI_PRELOAD, ResourceUtil.getString(R.string.common_ai_preload), String.valueOf(true), null, true);
                    smartItems.add(data);
                }
                //无图模式
                data = createItem((byte) 0, CollectSettingIds.SMART_NO_MAP, ResourceUtil.getString(R.string.common_smart_no_map), String.valueOf(true), null, true);
                smartItems.add(data);

                //智能分页
                data = createItem((byte) 0, CollectSettingIds.SMART_PAGE, ResourceUtil.getString(R.string.common_smart_page), String.valueOf(true), null, true);
                smartItems.add(data);

                if (WebFloatPanelManager.getInstance().isFloatToolEnabled()) {
                    //web网页保存&PDF悬浮窗
                    data = createItem((byte) 0, CollectSettingIds.WEBPAGE_SAVE_PDF_PANEL, ResourceUtil.getString(R.string.common_webpage_save_pdf_panel), String.valueOf(true), null, true);
                    smartItems.add(data);
                }

                //占位
                data = createItem((byte) 9, CollectSettingIds.SPACE, "", String.valueOf(true), null, true);
                smartItems.add(data);

                //搜索引擎
                data = createItem((byte) 6, CollectSettingIds.SEARCH_ENGINE, ResourceUtil.getString(R.string.common_search_engine), String.valueOf(true), null, true);
                data.setSubtitle(ResourceUtil.getString(R.string.common_search_engine_quark));
                smartItems.add(data);

                //定制sgs引擎
                if (AiSearchSwitch.isSgsEnabled() && CmsConfig.getBoolean("cms_sgi_search_setting_enable", false) && SearchEngineManager.INSTANCE.getEngineType() == 0) {
                    data = createItem((byte) 6, CollectSettingIds.SGS_SETTING, ResourceUtil.getString(R.string.common_sgs_setting), String.valueOf(true), null, true);
                    smartItems.add(data);
                }

                //UA设置
                data = createItem((byte) 6, CollectSettingIds.UA_SETTING, ResourceUtil.getString(R.string.common_ua_setting), String.valueOf(true), null, true);
                smartItems.add(data);

                if (CmsDataEventBus.getInstance().isQuickSearchEnabled() && !CmsDataEventBus.getInstance().isQuickSearchHidden()) {
                    //秒搜开关
                    data = createItem((byte) 6, CollectSettingIds.QUICK_SEARCH_SETTING, ResourceUtil.getString(R.string.common_quick_search_setting), String.valueOf(true), null, true);
                    smartItems.add(data);
                }
                //占位
                data = createItem((byte) 9, CollectSettingIds.SPACE, "", String.valueOf(true), null, true);
                smartItems.add(data);

                //搜索框预置词设置
                data = createItem((byte) 0, CollectSettingIds.HOMEPAGE_PRESET_WORD, ResourceUtil.getString(R.string.common_homepage_preset_word_setting), String.valueOf(true), null, true);
                smartItems.add(data);

                //智能工具推荐
                if (SearchAiToolSwitch.isAiToolEnabled()) {
                    data = createItem((byte) 0, CollectSettingIds.SEARCH_AI_TOOL_RECOMMEND, ResourceUtil.getString(R.string.text_search_ai_tool_recommend), String.valueOf(true), null, true);
                    smartItems.add(data);
                }

                //搜索按历史展示
                data = createItem((byte) 0, CollectSettingIds.SEARCH_BY_HISTORY_SHOW, ResourceUtil.getString(R.string.text_search_by_history_show), String.valueOf(true), null, true);
                smartItems.add(data);

                data = createItem((byte) 6, CollectSettingIds.SMART_REMIND_WINDOW, ResourceUtil.getString(R.string.text_smart_remind_window_title), String.valueOf(true), null, true);
                smartItems.add(data);
                return smartItems;
            }
            case 7: {
                if (privacyItems == null || privacyItems.isEmpty()) {
                    if (privacyItems == null) {
                        privacyItems = new ArrayList<>();
                    }
                    privacyItems.clear();

                    // 青少年模式
                    SettingItemData data = createItem((byte) 10, CollectSettingIds.TEEN_FEEDBACK, ResourceUtil.getString(R.string.common_teen_feedback), "", null, true);
                    privacyItems.add(data);

                    // 收集个人信息清单
                    data = createItem((byte) 10, CollectSettingIds.COLLECT_MSG, ResourceUtil.getString(R.string.common_collect_msg), "", null, true);
                    privacyItems.add(data);

                    // 个人信息导出
                    data = createItem((byte) 10, CollectSettingIds.USER_INFO_EXPORT, ResourceUtil.getString(R.string.common_user_info_export),"", null, true);
                    privacyItems.add(data);

                    //网盘文件第三方输出
                    data = createItem((byte) 10, CollectSettingIds.CLOUD_THIRD_PARTY, ResourceUtil.getString(R.string.common_cloud_third_party_title), "", null, true);
                    privacyItems.add(data);
                }
                return privacyItems;
            }
            case 12: {
                if (adRecoItems == null || adRecoItems.isEmpty()) {
                    if (adRecoItems == null) {
                        adRecoItems = new ArrayList<>();
                    }
                    adRecoItems.clear();
                    SettingItemData data = createItem((byte) 0, CollectSettingIds.AD_RECO, ResourceUtil.getString(R.string.common_ad_reco), String.valueOf(true), null, true);
                    adRecoItems.add(data);
                }
                return adRecoItems;
            }
            case 14: {
                if (contentRecoItems == null || contentRecoItems.isEmpty()) {
                    if (contentRecoItems == null) {
                        contentRecoItems = new ArrayList<>();
                    }
                    contentRecoItems.clear();
                    SettingItemData data = createItem((byte) 0, CollectSettingIds.CONTENT_RECO, ResourceUtil.getString(R.string.common_content_reco), String.valueOf(true), null, true);
                    contentRecoItems.add(data);
                }
                return contentRecoItems;
            }

            case 15: {
                if (doodleItems == null || doodleItems.isEmpty()) {
                    if (doodleItems == null) {
                        doodleItems = new ArrayList<>();
                    }
                    doodleItems.clear();

                    SettingItemData data = createItem((byte) 0, CollectSettingIds.WALLPAPER_DOODLE, ResourceUtil.getString(R.string.common_wallpaper_doodle), String.valueOf(true), null, true);
                    doodleItems.add(data);
                    data = createItem((byte) 0, CollectSettingIds.DOODLE_SHOW_PRIORITY, ResourceUtil.getString(R.string.text_doodle_show_priority), String.valueOf(false), null, false);
                    doodleItems.add(data);
                }
                return doodleItems;
            }

            case 16: {
                loadThemeItems();
                return themeItems;
            }
            case 18: {
                if (toolboxItems == null || toolboxItems.isEmpty()) {
                    List<SettingItemData> items = new ArrayList<>();
                    //资源嗅探
                    SettingItemData snifferData = createToolboxItem(R.string.text_setting_res_sniffer_title, R.string.text_setting_res_sniffer_subtitle, CollectSettingIds.RES_SNIFFER, "toolbox_page_sniff.png");
                    items.add(snifferData);

                    //网页转PDF
                    SettingItemData pdfData = createToolboxItem(R.string.text_setting_web_pdf_title, R.string.text_setting_web_pdf_subtitle, CollectSettingIds.WEB_PDF, "toolbox_pdf.png");
                    items.add(pdfData);

                    //网页阅读模式
                    SettingItemData contentData = createToolboxItem(R.string.text_setting_web_content_title, R.string.text_setting_web_content_subtitle, CollectSettingIds.WEB_CONTENT, "toolbox_read_model.png");
                    items.add(contentData);
                    //图片提取
                    SettingItemData picExtractData = createToolboxItem(R.string.text_toolbox_pic_extract, R.string.text_setting_pic_extract_subtitle, CollectSettingIds.PIC_EXTRACT, "toolbox_pic_extract.png");
                    items.add(picExtractData);
                    //网页翻译
                    SettingItemData translateData = createToolboxItem(R.string.text_setting_page_translate_title, R.string.text_setting_page_translate_subtitle, CollectSettingIds.PAGE_TRANSLATE, "toolbox_translate.png");
                    items.add(translateData);
                    toolboxItems = items;
                }
                return toolboxItems;

            }

            default:
                break;
        }

        return null;
    }


    /**
     * 获取快速访问按钮数据
     */
    public List<SettingItemData> getQuickItems() {
        List<SettingItemData> quickers = new ArrayList<>();
        //智能阅读模式
        SettingItemData data = createResourceItem(R.string.text_quick_read_title, R.string.text_quick_read_subtitle, CollectSettingIds.QUICK_READ);
        quickers.add(data);
        //拦截跳转
        data = createResourceItem(R.string.text_intercept_jump_title, R.string.text_intercept_jump_subtitle, CollectSettingIds.INTERCEPT_JUMP);
        quickers.add(data);
        //过滤广告
        data = createResourceItem(R.string.text_filter_ad_title, R.string.text_filter_ad_subtitle, CollectSettingIds.FILTER_AD);
        quickers.add(data);

        //手动管理广告过滤
        data = createItem((byte) 1, CollectSettingIds.MANAGER_FILTER_AD, ResourceUtil.getString(R.string.text_manager_filler_ad), String.valueOf(true), null, true);
        quickers.add(data);

        //智能加速
        data = createResourceItem(R.string.text_smart_accelerate_title, R.string.text_smart_accelerate_subtitle, CollectSettingIds.SMART_ACCELERATE);
        quickers.add(data);
        //智能保护
        data = createResourceItem(R.string.text_smart_protect_title, R.string.text_smart_protect_subtitle, CollectSettingIds.SMART_PROTECT);
        quickers.add(data);
        AiTranslateModel.getInstance();
        // page_translate_cms 当前页面翻译cms开关
        boolean enableRecommend = CmsConfig.getBoolean("cms_page_translate_enable_recommend", true);
        if (enableRecommend) {
            // 多功能
            data = createItem((byte) 1, CollectSettingIds.FEATURES, ResourceUtil.getString(R.string.text_features), String.valueOf(true), null, true);
            quickers.add(data);
        }

        return quickers;
    }

}
