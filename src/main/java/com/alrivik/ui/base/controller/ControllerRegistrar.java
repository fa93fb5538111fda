/*
 * Pairs feature controller classes with the message and notification ids they are named for,
 * through one AccountSwitchAction binder that the constructor stores and also hands to three
 * host-side controller registers. Every register call passes an array of MessageDef ids, an array
 * of notification ids and a controller class, and either array may be null.
 * registerMessageBindings and registerSecondaryMessageBindings each make a fixed sequence of these
 * calls. Partway through, each one calls the host-side registers (registerControllers in the
 * first, registerDeferredControllers in the second), so whatever those registers do falls between
 * the local calls before and after that point. The class keeps no state besides the stored binder,
 * so the order of calls within and across the two methods is the only ordering it sets.
 */
package com.alrivik.ui.base.controller;

import com.seltarel.controller.PlanetController;
import com.bririlin.publish.business.QKPublishContentController;
import com.alrivik.FeatureFlags;
import com.alrivik.base.appworker.AppWorkerController;
import com.alrivik.base.ubox.UBoxController;
import com.alrivik.base.unet.UNetSettings;
import com.alrivik.base.weex.audio.BelnoNorRecordController;
import com.alrivik.business.appstate.AppStateController;
import com.alrivik.business.promotion.PromotionController;
import com.alrivik.business.promotion.doodle.DoodleController;
import com.alrivik.business.promotion.homenote.HomeNoteController;
import com.alrivik.business.us.UsUpdateMediator;
import com.alrivik.cms.CmsController;
import com.alrivik.feature.account.AccountController;
import com.alrivik.feature.adblock.MarkAdController;
import com.alrivik.feature.aichat.ChatController;
import com.alrivik.feature.aichat.ChatHistorySearchController;
import com.alrivik.feature.aichat.MoreChatHistoryController;
import com.alrivik.feature.aichat.QuarkChatPaaController;
import com.alrivik.feature.quamera.photoviewer.h5.CommonPhotoViewerController;
import com.alrivik.feature.airship.AirShipController;
import com.alrivik.feature.airship.business.homepage.FakeHomePageController;
import com.alrivik.feature.antiimehijack.AntiImeHijackController;
import com.alrivik.feature.appwidget.AppWidgetController;
import com.alrivik.feature.asr.ASRNoteController;
import com.alrivik.feature.audio.AudioController;
import com.alrivik.feature.bandwidth.BandwidthController;
import com.alrivik.feature.bookmarkhis.bookmark.BookmarkController;
import com.alrivik.feature.bookmarkhis.bookmark.LocalBookmarkController;
import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.BookmarkHistoryController;
import com.alrivik.feature.bugreport.QKWoodPeckerController;
import com.alrivik.feature.cleaner.quarkinfopage.CleanQuarkInfoController;
import com.alrivik.feature.clouddrive.CloudDriveController;
import com.alrivik.feature.clouddrive.clipboard.controller.BatchShareController;
import com.alrivik.feature.clouddrive.sniffer.SnifferController;
import com.alrivik.feature.tellenor.TelleNorController;
import com.alrivik.feature.cloudsync.cloudsync.CloudSyncController;
import com.alrivik.feature.cloudsync.cloudsynclogin.CloudSyncLoginController;
import com.alrivik.feature.collectpanel.CollectPanelController;
import com.alrivik.feature.compass.window.CompassWindowController;
import com.alrivik.feature.defaultbrowser.DefaultBrowserController;
import com.alrivik.feature.dev.DevController;
import com.alrivik.feature.discoverynavigation.DiscoveryNavigationController;
import com.alrivik.feature.downloadpage.dirselect.DirManagerController;
import com.alrivik.feature.downloadpage.merge.DownloadCombineController;
import com.alrivik.feature.downloadpage.setting.DownloadSettingController;
import com.alrivik.feature.editor.main.ComposeEditorController;
import com.alrivik.feature.entitymigration.EntityMigrationController;
import com.alrivik.feature.externalcontinuation.ExternalContinuationController;
import com.alrivik.feature.feedback.user.UserFeedbackController;
import com.alrivik.feature.filemanager.FileManagerController;
import com.alrivik.feature.filescard.QwFeatureFileCardsPreviewController;
import com.alrivik.feature.flutter.FlutterAppController;
import com.alrivik.feature.homepage.HomeToolBarController;
import com.alrivik.feature.homepage.HomepageController;
import com.alrivik.feature.velvalio.VelvaLioController;
import com.alrivik.feature.lightapp.LightAppController;
import com.alrivik.feature.livechat.AiLiveChatController;
import com.alrivik.feature.lowactivity.controller.LowActivityController;
import com.alrivik.feature.m3u8tomp4.M3U8ManagerController;
import com.alrivik.feature.mainmenu.MainMenuController;
import com.alrivik.feature.miniprogram.QuarkMiniProgramController;
import com.alrivik.feature.multiwindow.MultiWindowController;
import com.alrivik.feature.navigation.NavigationController;
import com.alrivik.feature.navigation.cms.CmsNavigationUpdateController;
import com.alrivik.feature.nearby.NearbyController;
import com.alrivik.feature.newcloudsync.cloudassets.CloudAssetsController;
import com.alrivik.feature.pagetranslate.config.AIWorkerController;
import com.alrivik.feature.personal.mianpage.ImPersonalAvatarController;
import com.alrivik.feature.personal.mianpage.PersonalController;
import com.alrivik.feature.pictureeditor.PictureEditorController;
import com.alrivik.feature.pikachu.PiKaChuController;
import com.alrivik.feature.player.SeriesVideoController;
import com.alrivik.feature.print.PrinterInitController;
import com.alrivik.feature.quarkai.QuarkAiHomeController;
import com.alrivik.feature.quarkchoice.QuarkChoiceController;
import com.alrivik.feature.readingcenter.DorriTiaController;
import com.alrivik.feature.recent.RecentController;
import com.alrivik.feature.relay.RelayController;
import com.alrivik.feature.saveform.SaveFormController;
import com.alrivik.feature.searchpage.mellazo.imagepicker.SampleWindowController;
import com.alrivik.feature.searchpage.main.FullScreenInputController;
import com.alrivik.feature.searchpage.main.SearchPageController;
import com.alrivik.feature.searchweb.SearchWebController;
import com.alrivik.feature.setting.controller.SettingController;
import com.alrivik.feature.setting.developer.controller.DeveloperModelController;
import com.alrivik.feature.share.ShareController;
import com.alrivik.feature.share.screenshot.ScreenshotController;
import com.alrivik.feature.share.sharepreview.ScreenShotShareController;
import com.alrivik.feature.shortcutmenu.ShortcutMenuController;
import com.alrivik.feature.shortcutnavigation.ShortCutNavigationController;
import com.alrivik.feature.smalltools.SmallToolsNavigationController;
import com.alrivik.feature.social.SocialController;
import com.alrivik.feature.theme.ThemeController;
import com.alrivik.feature.translate.TranslateController;
import com.alrivik.feature.ucache.UCacheController;
import com.alrivik.feature.evvevel.EvveVelController;
import com.alrivik.feature.ulog.ULogUploadController;
import com.alrivik.feature.uninstallchannel.UnInstallChannelController;
import com.alrivik.feature.upgrade.UpgradeController;
import com.alrivik.feature.useragent.UAController;
import com.alrivik.feature.utoken.UTokenController;
import com.alrivik.feature.video.VideoController;
import com.alrivik.feature.solvirex.QkSolviRexController;
import com.alrivik.feature.voice.VoiceAssistantController;
import com.alrivik.feature.wallpaper.WallpaperController;
import com.alrivik.feature.webwindow.WebController;
import com.alrivik.feature.webwindow.emptyscreen.EmptyScreenController;
import com.alrivik.feature.webwindow.injection.event.JSGlobalEventDispatcher;
import com.alrivik.feature.webwindow.picturepick.pick.PicPickUpController;
import com.alrivik.feature.webwindow.pictureviewer.BradaVanController;
import com.alrivik.feature.webwindow.readmodel.ReadModelController;
import com.alrivik.feature.webwindow.evmeza.EvmeZaController;
import com.alrivik.newfeature.BigFloatWindowController;
import com.alrivik.office.OfficeController;
import com.alrivik.office.pdf.PDFViewerController;
import com.alrivik.perception.base.CustomPerceptionController;
import com.alrivik.push.PushController;
import com.alrivik.simple.controller.SimpleHomePageController;
import com.alrivik.simple.controller.SimpleSearchPageController;
import com.alrivik.simple.controller.SimplerSearchWebController;
import com.alrivik.sync.SyncController;
import com.alrivik.ui.base.environment.EnvironmentController;
import com.alrivik.ui.bubble.model.BubbleController;
import com.alrivik.webcore.WebSettingController;
import com.alrivik.webcore.WpkAccountStatusController;
import com.alrivik.webcore.audio.controller.JalnoTecController;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import host.HostHolder;
import host.HostServicesRegistry;
import cg.ServiceHolder;
import app.bridge.ControllerRegistry;
import app.bridge.MainControllerRegister;
import eg.ToolbarMsgIds;
import app.aistudio.router.ExtraControllerRegister;

/**
 * Holds nothing but the binder. The binding lists are array literals written inline in the two
 * methods, so each register call builds new arrays and no list is shared between calls or kept
 * between invocations.
 */
public class ControllerRegistrar {

    /**
     * The binder passed to the constructor. Both registration methods copy it into a local and
     * make every register call on it. It is assigned only in the constructor, so on an object
     * built through that constructor neither method runs with it unset.
     */
    private AccountSwitchAction messageBinder;

    /**
     * Stores the binder and gives the same instance to three host-side registers, each reached
     * through a different static holder. The first two are cast to ControllerRegistry and
     * ExtraControllerRegister, so a register object that does not implement that type throws
     * ClassCastException here, before any binding is made. A null argument is not checked: it is
     * stored and passed on unchanged, and the first register call in either method would then
     * throw NullPointerException. registerControllers and registerDeferredControllers are later
     * called with no arguments, so the instance handed over here is the only binder this class
     * gives those registers.
     */
    public ControllerRegistrar(AccountSwitchAction accountSwitchAction) {
        messageBinder = accountSwitchAction;
        ((ControllerRegistry) HostServicesRegistry.getInstance().getControllerRegister())
            .bindView(accountSwitchAction);
        ((ExtraControllerRegister) HostHolder.INSTANCE.getHost().getControllerRegister())
            .setController(accountSwitchAction);
        // The third register comes from ServiceHolder and is used through its declared type, with
        // no cast. It receives the binder through setController, like the ExtraControllerRegister
        // above.
        ServiceHolder.INSTANCE.getHost().getControllerRegister().setController(accountSwitchAction);
    }

    /**
     * Runs the first batch: a fixed list of register calls, then registerControllers on all three
     * host-side registers, then a further group of register calls starting with
     * ExternalContinuationController. Moving a call across that hand-off point changes whether it
     * comes before or after whatever the host-side registers add. Nothing here guards against a
     * second call; calling the method again repeats every register call with equal arrays and the
     * same classes.
     */
    public void registerMessageBindings() {
        // Reads the field once. Every call below goes through this local, so all bindings in this
        // method use the binder that was held on entry.
        AccountSwitchAction accountSwitchAction = messageBinder;
        // EnvironmentController takes the window queries such as MSG_GET_CURRENT_WINDOW and the
        // window behind a dialog, and the dialog and camera-loading window messages.
        // N_POWER_CHANGE appears in this list and in no other in the class. MSG_VIDEO_LAYER_HIDE
        // here is a MessageDef id; the notification N_ON_VIDEO_LAYER_HIDE is a separate id listed
        // only for CloudDriveController.
        accountSwitchAction.register(new int[]{
            MessageDef.MSG_VIDEO_LAYER_SHOW,
            MessageDef.MSG_VIDEO_LAYER_HIDE,
            MessageDef.MSG_GET_CURRENT_WINDOW,
            MessageDef.MSG_CURRENT_BEHIND_WINDOW_IS_HOMEPAGE,
            MessageDef.MSG_SHOW_DIALOG_WINDOW,
            MessageDef.MSG_REMOVE_DIALOG_WINDOW,
            MessageDef.MSG_GET_WINDOW_BEHIND_DIALOG_WINDOW,
            MessageDef.MSG_SHOW_CAMERA_LOADING_WINDOW,
            MessageDef.MSG_REMOVE_CAMERA_LOADING_WINDOW,
            MessageDef.MSG_CHECK_IF_WEEXAPP_SHOWN
        }, new int[]{
            NotificationDef.ACCOUNT_LOGIN_SUCCESS,
            NotificationDef.ACCOUNT_LOGOUT_SUCCESS,
            NotificationDef.N_FOREGROUND_CHANGE,
            NotificationDef.N_POWER_CHANGE
        }, EnvironmentController.class);

        // Show, hide and the toolbox and main switches of the main menu go to MainMenuController.
        // The blue-dot, user-center tip and menu-animation ids (SHOW_OR_HIDE_MAIN_MENU_BLUE_DOT,
        // SHOW_OR_HIDE_MAIN_MENU_USERCENTER_TIPS, MSG_SHOW_OR_HIDE_MENU_ANIM) are listed under
        // WebController instead. N_NOTIFY_WEB_DOWNLOADING_STATUS_CHANGE is listed only here.
        accountSwitchAction.register(new int[]{
            MessageDef.SHOW_MAIN_MENU, MessageDef.HIDE_MAIN_MENU, MessageDef.SWITCH_TO_TOOLBOX_MENU, MessageDef.SWITCH_TO_MAIN_MENU
        }, new int[]{
            NotificationDef.ACCOUNT_LOGIN_SUCCESS,
            NotificationDef.N_NOTIFY_WEB_DOWNLOADING_STATUS_CHANGE
        }, MainMenuController.class);

        // One message and a null notification array, so UAController is named for SHOW_UA_DIALOG
        // alone. The UA change notifications are listed elsewhere: N_CHANGE_SELECT_UA for
        // WebSettingController and N_CHANGE_SELECT_UA_COMPLETE for UNetSettings.Controller.
        accountSwitchAction.register(new int[]{
            MessageDef.SHOW_UA_DIALOG
        }, null, UAController.class);

        // HomepageController takes homepage creation, logo, QR code, preset word and the doodle
        // display ids (MESSAGE_REFRESH_DOODLE, OPEN_DOODLE, CLOSE_DOODLE); creating the doodle
        // logo is MSG_CREATE_DOODLE_LOGO under DoodleController. Its notification list is the
        // widest set of homepage and content-view events. N_DEEP_THINK_STATE_CHANGE is shared only
        // with WebController, while N_ON_AIRSHIP_WINDOW_DETACH, N_WHOLE_HOME_PAGE_CLICK_EVENT and
        // N_CHANGE_VOICE_AUTO_WAKE_UP appear in no other list.
        accountSwitchAction.register(new int[]{
            MessageDef.CREATE_HOMEPAGE,
            MessageDef.HOMEPAGE_ADAPTER_NAVI_EDIT_UI,
            MessageDef.SWITCH_HOMEPAGE_QRCODE,
            MessageDef.SWITCH_HOMEPAGE_LOGO,
            MessageDef.MESSAGE_REFRESH_DOODLE,
            MessageDef.MESSAGE_DOODLE_REALTIME_NOTIFY,
            MessageDef.CLOSE_DOODLE,
            MessageDef.OPEN_DOODLE,
            MessageDef.SHOW_DEFAULT_LOGO,
            MessageDef.MSG_HIDE_PRESETWORD,
            MessageDef.MSG_SHOW_PRESETWORD,
            MessageDef.MSG_HOME_PAGE_CREATED,
            MessageDef.MSG_PLAY_HOMEPAGE_SEARCHBAR_LOTTIE,
            MessageDef.MSG_SHOW_AI_AGENT_TASK_WINDOW,
            MessageDef.MSG_HOMEPAGE_PREPARE_TRANSITION,
            MessageDef.MSG_HOMEPAGE_ON_SHOW_WALLPAPER_MENU,
            MessageDef.MSG_HOMEPAGE_ON_RECEIVE_MESSAGE
        }, new int[]{
            NotificationDef.N_THEME_CHANGE,
            NotificationDef.N_ON_ENABLE_WALLPAPER,
            NotificationDef.N_ON_DISABLE_WALLPAPER,
            NotificationDef.N_ON_SETUP_WALLPAPER,
            NotificationDef.N_CHANGE_VOICE_AUTO_WAKE_UP,
            NotificationDef.N_CHANGE_VOICE_ASSISTANT_HOME_PAGE_ENTRANCE,
            NotificationDef.N_ON_CONTENT_VIEW_SWITCH_TO_WEBPAGE,
            NotificationDef.N_ON_CONTENT_VIEW_SWITCH_TO_HOMEPAGE,
            NotificationDef.N_PAGE_GO_TO_HOME,
            NotificationDef.N_ON_HOMEPAGE_DISPLAY,
            NotificationDef.N_WHOLE_HOME_PAGE_CLICK_EVENT,
            NotificationDef.N_ON_ACTIVATION_REQUEST_FINISH,
            NotificationDef.N_ON_HOMEPAGE_VISIBILITY_CHANGED,
            NotificationDef.N_ON_AIRSHIP_WINDOW_DETACH,
            NotificationDef.ACCOUNT_LOGOUT_SUCCESS,
            NotificationDef.N_DEEP_THINK_STATE_CHANGE,
            NotificationDef.ACCOUNT_LOGIN_SUCCESS,
        }, HomepageController.class);

        // The simple homepage has its own create and pop ids, separate from CREATE_HOMEPAGE above.
        // It is given no notification array, so unlike HomepageController it is named for no
        // theme, wallpaper or account event.
        accountSwitchAction.register(new int[]{
            MessageDef.CREATE_SIMPLE_HOMEPAGE,
            MessageDef.MSG_POP_SIMPLE_HOMEPAGE_WIN
        }, null, SimpleHomePageController.class);

        // Enter-from-home, key-back and pop ids with their own SIMPLE names and no notifications.
        // SearchPageController's ids, such as MSG_ENTER_SEARCH_PAGE_FROM_HOME, are different
        // constants and are not passed here.
        accountSwitchAction.register(new int[]{
            MessageDef.MSG_ENTER_SIMPLE_SEARCH_PAGE_FROM_HOME,
            MessageDef.MSG_SIMPLE_SEARCH_PAGE_ON_KEY_BACK,
            MessageDef.MSG_POP_SIMPLE_SEARCH_PAGE_WIN
        }, null, SimpleSearchPageController.class);

        // SimplerSearchWebController lists the same theme, content-view switch and go-to-home
        // notifications that HomepageController lists, but none of the account login or logout
        // ids.
        accountSwitchAction.register(new int[]{
            MessageDef.MSG_OPEN_SIMPLE_SEARCH_WEB_WINDOW,
            MessageDef.MSG_SHOW_PRIVACY_VIEW_IN_SIMPLE_SEARCH_WEB,
            MessageDef.MSG_POP_SIMPLE_SEARCH_WEB_WIN
        }, new int[]{
            NotificationDef.N_THEME_CHANGE,
            NotificationDef.N_ON_CONTENT_VIEW_SWITCH_TO_WEBPAGE,
            NotificationDef.N_ON_CONTENT_VIEW_SWITCH_TO_HOMEPAGE,
            NotificationDef.N_PAGE_GO_TO_HOME
        }, SimplerSearchWebController.class);

        // NavigationController has the longest message list in this method: adding, removing,
        // checking, counting and syncing navigation entries, CMS-driven navigation, lottie and
        // bubble ids, and the more-navigation window. Related ids are listed elsewhere:
        // MSG_INIT_NAVIGATION_CMS for CmsNavigationUpdateController, MSG_CHECK_NAVI_LOTTIE for
        // DiscoveryNavigationController, MSG_CHECK_SHORT_CUT_NAVI_LOTTIE for
        // ShortCutNavigationController and MSG_LIGHTAPP_ADD_NAVIGATION for LightAppController.
        // N_NAVI_LOTTIE_DISPLAY and N_NAVI_LOTTIE_CLICKED are listed for all three navigation
        // controllers, and N_ON_CLICK_HOMEPAGE_BOTTOM_BLANK_AREA only here.
        accountSwitchAction.register(new int[]{
            MessageDef.CLOSE_ADD_NAVIGATION_VIEW,
            MessageDef.CREATE_NAVIGATION_VIEW,
            MessageDef.MSG_ADD_NAVIGATION_WIDGET,
            MessageDef.MSG_CHECK_IF_NAVIGATION_FULL,
            MessageDef.MSG_CHECK_IF_TARGET_IN_NAVIGATION,
            MessageDef.MSG_CHECK_IF_URL_AND_TITLE_IN_NAVIGATION,
            MessageDef.MSG_CHECK_IF_URL_IN_NAVIGATION_WITH_REG_EXP,
            MessageDef.MSG_CHECK_NAVIGATION,
            MessageDef.MSG_CHECK_HAS_SOMEONE_NAVIGATION,
            MessageDef.MSG_REMOVE_NAVIGATION_WIDGET,
            MessageDef.MSG_GET_NAVIGATION_URLS,
            MessageDef.ON_CHOICE_NAVIGATION_ICON_FINISH,
            MessageDef.ON_CROP_NAVIGATION_ICON_FINISH,
            MessageDef.MSG_ADD_CURRENT_PAGE_TO_NAVIGATION,
            MessageDef.MSG_GET_NAVIGATION_COUNT,
            MessageDef.MSG_APPLY_CMS_NAVIGATION,
            MessageDef.MSG_APPLY_CMS_NU_NAVIGATION,
            MessageDef.MSG_APPLY_NAVI_LOTTIE,
            MessageDef.MSG_CLEAR_NAVI_LOTTIE,
            MessageDef.MSG_OPEN_PLUSNAVI,
            MessageDef.MSG_REFRESH_PLUSNAVI,
            MessageDef.MSG_GET_ALL_NAVIGATION,
            MessageDef.MSG_REMOVE_NAVIGATION_WIDGET_BY_CMSID,
            MessageDef.MSG_ADD_NAVIGATION_WIDGET_FOR_CMS,
            MessageDef.MSG_NAVIGATION_FIRST_DRAW_FINISH,
            MessageDef.MSG_CHECK_NAVIGATION_NAVI_LOTTIE,
            MessageDef.MSG_MODIFY_NAVIGATION,
            MessageDef.MSG_NAVIGATION_RELOAD_DATA,
            MessageDef.MSG_ADD_FOLDER,
            MessageDef.MSG_OPEN_CLOUD_NAVIGATION,
            MessageDef.MSG_HAD_EDIT_NAVIGATION,
            MessageDef.MSG_GO_TO_DEFAULT_STATE,
            MessageDef.MSG_HAD_CHANGED_WALLPAPER,
            MessageDef.MSG_SYNC_NAVIGATION,
            MessageDef.MSG_UPLOAD_AND_SYNC_NAVIGATION,
            MessageDef.MSG_NAVIGATION_MERGE_OVERFLOW,
            MessageDef.MSG_APPLY_NAVI_BUBBLE,
            MessageDef.MSG_NAVIGATION_CHANGE,
            MessageDef.MSG_REFRESH_NAVIGATION,
            MessageDef.MSG_HIDE_NAVIGATION_BUBBLE,
            MessageDef.MSG_SHOW_NAVIGATION_BUBBLE,
            MessageDef.MSG_ADD_FOLDER_FROM_JSON,
            MessageDef.MSG_SHOW_RECENT_NAVI_GUIDE_BUBBLE,
            MessageDef.MSG_STAT_NAVIGATION_COUNT,
            MessageDef.MSG_HAD_EDIT_NAVIGATION,
            MessageDef.MSG_MOVE_HOME_NAVIGATION_BY_CMS,
            MessageDef.MSG_HOMEPAGE_DELETE_NAVIGATION,
            MessageDef.MSG_HOMEPAGE_ADD_NAVIGATION,
            MessageDef.MSG_OPEN_MORE_NAVI_WINDOW,
            MessageDef.MSG_EXIT_MORE_NAVI_WINDOW,
            MessageDef.MSG_NAVI_CATE_DATA_CHANGE,
            MessageDef.MSG_REFRESH_EVO_NAVIGATION,
            MessageDef.MSG_DISMISS_HOMEPAGE_MORE_NAVIGATION_TIP,
            MessageDef.MSG_INIT_HOME_PAGE_NAVIGATION_CMS_SRC,
            MessageDef.MSG_ONLY_REFRESH_EVO_NAVIGATION_UI
        }, new int[]{
            NotificationDef.N_THEME_CHANGE,
            NotificationDef.N_ON_CLICK_HOMEPAGE_BOTTOM_BLANK_AREA,
            NotificationDef.N_ON_CURRENT_WEBWINDOW_VISIBILITY_CHANGED,
            NotificationDef.N_ON_CONTENT_VIEW_SWITCH_TO_WEBPAGE,
            NotificationDef.N_PAGE_GO_TO_HOME,
            NotificationDef.N_ON_FLUTTER_WARMUP_FINISH,
            NotificationDef.N_NAVI_LOTTIE_DISPLAY,
            NotificationDef.N_NAVI_LOTTIE_CLICKED,
            NotificationDef.N_ON_HOMEPAGE_VISIBILITY_CHANGED,
            NotificationDef.N_CLOUD_SYNC_SETTING_SYNC_FINISH,
            NotificationDef.ACCOUNT_LOGIN_SUCCESS,
            NotificationDef.N_FOREGROUND_CHANGE,
            NotificationDef.N_ON_RESUME_MULTI_WINDOW
        }, NavigationController.class);

        // SearchWebController owns prerendering of the search web window (prerender, commit,
        // cancel, destroy) and the MSG_SGI ids. Ordinary web-window prerendering is a separate
        // pair, MSG_INIT_WEB_WINDOW_PRERENDER and MSG_CREATE_PRERENDER_WEB_WINDOW, under
        // WebController. MSG_ON_WINDOW_STACK_COUNT_CHANGE comes from NotificationDef despite its
        // MSG prefix and is listed here and for WebController. N_ON_RESET_TOOLBAR_STYLE and
        // N_ON_RESET_HOME_INDICATOR are likewise shared with WebController only, and
        // N_ON_RECEICE_T2 with FlutterAppController only.
        accountSwitchAction.register(new int[]{
            MessageDef.MSG_OPEN_SEARCH_WEB_WINDOW,
            MessageDef.MSG_PRERENDER_SEARCH_WEB_WINDOW,
            MessageDef.MSG_POP_VIEW_DO_UNFOLD_ANIMATION,
            MessageDef.MSG_COMMIT_PRERENDER_SEARCH_WEB_WINDOW,
            MessageDef.MSG_CANCEL_PRERENDER_SEARCH_WEB_WINDOW,
            MessageDef.MSG_DESTROY_PRERENDER_SEARCH_WEB_WINDOW,
            MessageDef.MSG_PRERENDER_SGI_WEB_WINDOW,
            MessageDef.MSG_SGI_INJECT_INFO,
            MessageDef.MSG_SGI_GET_WINDOW_BEHIND_INFO,
            MessageDef.MSG_SGI_GET_QTAB_INFO,
            MessageDef.MSG_SGI_GET_SEARCH_NFO,
            MessageDef.MSG_SGI_SEARCH_INFO,
            MessageDef.MSG_SGI_LOADING_STATE_CHANGE
        }, new int[]{
            NotificationDef.N_THEME_CHANGE,
            NotificationDef.WEBVIEW_CLOSE_BRADAVAN,
            NotificationDef.N_ON_RESET_TOOLBAR_STYLE,
            NotificationDef.N_ON_RESET_HOME_INDICATOR,
            NotificationDef.N_INCOGNITO_MODE_CHANGED,
            NotificationDef.N_ON_RECEICE_T2,
            NotificationDef.MSG_ON_WINDOW_STACK_COUNT_CHANGE
        }, SearchWebController.class);

        // WebController takes most page navigation (LOAD_URL, back, forward, reload), window
        // creation and popping, status bar and address bar colours, preload pages, JS SDK
        // callbacks and the hidden web window lifecycle. Some ids that name other features are
        // listed here rather than with those features: TRANSLATE_CURRENT_PAGE and
        // MSG_TRANSLATE_CURRENT_PAGE (TranslateController has the MSG_TRANSLATE ids),
        // CURRENT_PAGE_ADD_TO_BOOKMARK (CollectPanelController has MSG_ADD_TO_BOOKMARK) and
        // MSG_INPUT_ENHANCE_MOVE_CURSOR (the other input-enhance ids go to VelvaLioController).
        // N_REQUEST_LANDSCAPE, N_CHANGE_BLOCK_THIRD_PARTY_COOKIE and
        // N_STATUSBAR_TOOLBAR_FIX_STATUS_CHANGED appear in no other list.
        accountSwitchAction.register(new int[]{
            MessageDef.MSG_INIT_WEB_WINDOW_PRERENDER,
            MessageDef.LOAD_URL,
            MessageDef.LOAD_URL_BY_URLONLY,
            MessageDef.GO_BACKWARD,
            MessageDef.CAN_GO_BACKWARD,
            MessageDef.GO_FORWARD,
            MessageDef.CAN_GO_FORWARD,
            MessageDef.RELOAD_URL,
            MessageDef.SHARE_CURRENT_PAGE,
            MessageDef.CREATE_MAIN_WEBWINDOW,
            MessageDef.CREATE_WEBWINDOW_IN_NEW_STACK,
            MessageDef.INSERT_MAIN_WEBWINDOW_TO_ROOT,
            MessageDef.SHOW_WEBWINDOW_BANNER,
            MessageDef.MSG_POP_WINDOW,
            MessageDef.MSG_POP_TARGET_WINDOW,
            MessageDef.MSG_POP_TO_ROOT_WINDOW,
            MessageDef.MSG_ENABLE_SWIPE_BACK,
            MessageDef.MSG_BIZ_TAKE_OVER_BACK_EVENT,
            MessageDef.MSG_BIZ_TAKE_OVER_SHARE_EVENT,
            MessageDef.MSG_BIZ_TAKE_OVER_SHARE_WEB_LONG_PIC_EVENT,
            MessageDef.MSG_SET_BIZ_WINDOW_STATUSBAR_COLOR,
            MessageDef.MSG_SET_WINDOW_STATUSBAR_FOREGROUND_COLOR,
            MessageDef.MSG_SET_WINDOW_ADDRESSBAR_FOREGROUND_COLOR,
            MessageDef.MSG_SET_BIZ_WINDOW_STATUSBAR_MODE,
            MessageDef.MSG_CUR_WINDOW_KEEP_SCREEN_ON,
            MessageDef.MSG_INPUT_ENHANCE_MOVE_CURSOR,
            MessageDef.MSG_HIDE_CURRENT_WEBWINDOW,
            MessageDef.MSG_SHOW_CURRENT_WEBWINDOW,
            MessageDef.MSG_HIDE_LOADING_WINDOW,
            MessageDef.MSG_ROTATE_SCREEN_SYNC,
            MessageDef.LOAD_URL_IN_BACKGROUND_OPEN,
            MessageDef.WEBVIEW_ENABLE_BACK_OPTIMIZATION,
            MessageDef.MSG_SHOW_OR_HIDE_MENU_ANIM,
            MessageDef.GO_HOME,
            MessageDef.MSG_DISMISS_URL_SCAN_SECURITY_DIALOG,
            MessageDef.SHOW_OR_HIDE_MAIN_MENU_BLUE_DOT,
            MessageDef.MSG_SHORCUT_MENU_ENABLE_SWITCH,
            MessageDef.SHOW_OR_HIDE_MAIN_MENU_USERCENTER_TIPS,
            MessageDef.TRANSLATE_CURRENT_PAGE,
            MessageDef.CURRENT_WINDOW_IS_IN_WEB,
            MessageDef.CURRENT_WINDOW_IS_IN_HOME,
            MessageDef.CURRENT_PAGE_ADD_TO_BOOKMARK,
            MessageDef.MSG_PRELOAD_PAGE,
            MessageDef.MSG_SWITCH_TO_PRELOAD_PAGE,
            MessageDef.MSG_DISMISS_PRELOAD_PAGE,
            MessageDef.MSG_CHECK_PRELOAD_PAGE,
            MessageDef.MSG_CHECK_GET_PRELOAD_DATA,
            MessageDef.MSG_JSDK_CALLBACK,
            MessageDef.MSG_GET_WEBWINDOW_BY_ID,
            MessageDef.MSG_GET_WEBWINDOW_BY_URL,
            MessageDef.MSG_GET_CURRENT_WEBWINDOW,
            MessageDef.MSG_CREATE_PRERENDER_WEB_WINDOW,
            MessageDef.MSG_CREATE_WEB_WINDOW,
            MessageDef.MSG_SETTING_SNIFF_ENABLE_CHANGED,
            MessageDef.MSG_EXPAND_SHOW_DIALOG,
            MessageDef.MSG_INIT_WEBCORE,
            MessageDef.MSG_AIRSHIP_WINDOW_CREATED,
            MessageDef.MSG_CACHE_NOVEL_WEB,
            MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW,
            MessageDef.MSG_CM_STATS_UPDATE_PAGE_SAFE_STATE_PROPERTIES,
            MessageDef.MSG_SEARCH_IN_PAGE,
            MessageDef.MSG_TRANSLATE_CURRENT_PAGE,
            MessageDef.MSG_REPORT_SITE,
            MessageDef.MSG_LOAD_NETERR_INFO,
            MessageDef.MSG_CLOSE_WEB_PAGE,
            MessageDef.MSG_GET_WEBWINDOW_BY_WEBVIEWID,
            MessageDef.MSG_GO_BACK_TARGET_PAGE,
            MessageDef.MSG_SET_WEBWINDOW_LANDSCAPE_FULL_SCREEN,
            MessageDef.MSG_SET_WEBWINDOW_SCREEN_STYLE,
            MessageDef.MSG_CLOSE_WEB_FLOAT_PANEL,
            MessageDef.MSG_PRELOAD_APP,
            MessageDef.MSG_DETACH_APP,
            MessageDef.MSG_GET_WINDOW_BY_ID,
            MessageDef.MSG_UPDATE_WEBVIEW_CRASH_RECOVERY_URL,
            MessageDef.MSG_UPDATE_SNIFF_FLOAT_BALL,
            MessageDef.MSG_WEB_ADD_BIZ_FIELD,
            MessageDef.MSG_UPDATE_CRASH_RECOVERY_INFO,
            MessageDef.MSG_WEB_TRANSCODE_FINISHED,
            MessageDef.MSG_UPDATE_DELEGATE_WINDOW_INFO,
            MessageDef.MSG_WEB_SAP_LOAD_NEW_URL,
            MessageDef.MSG_UPDATE_WEB_WINDOW_MISSILE_POLICY,
            MessageDef.MSG_REOPEN_HIDDEN_WEB_WINDOW,
            MessageDef.MSG_HIDE_WEB_WINDOW,
            MessageDef.MSG_DESTROY_HIDDEN_WEB_WINDOW,
            MessageDef.MSG_DISMISS_SNIFF_TOOLBOX_DIALOG,
            MessageDef.MSG_SHOW_SUPERNATANT_DIALOG,
            MessageDef.MSG_POP_SUPERNATANT_DIALOG,
            MessageDef.MSG_POPUP_CHECK_SUPERNATANT_DIALOG
        }, new int[]{
            NotificationDef.N_THEME_CHANGE,
            NotificationDef.N_STATUSBAR_TOOLBAR_FIX_STATUS_CHANGED,
            NotificationDef.N_INCOGNITO_MODE_CHANGED,
            NotificationDef.WEBVIEW_CLOSE_BRADAVAN,
            NotificationDef.N_CHANGE_BLOCK_THIRD_PARTY_COOKIE,
            NotificationDef.ACCOUNT_LOGIN_SUCCESS,
            NotificationDef.ACCOUNT_LOGOUT_SUCCESS,
            NotificationDef.N_REQUEST_LANDSCAPE,
            NotificationDef.N_ON_RESET_TOOLBAR_STYLE,
            NotificationDef.N_ON_RESET_HOME_INDICATOR,
            NotificationDef.N_PAGE_FINISH,
            NotificationDef.N_PAGE_GO_BACK,
            NotificationDef.N_ON_HOMEPAGE_DISPLAY,
            NotificationDef.N_PAGE_GO_FORWARD,
            NotificationDef.N_ON_EXIT_MULTI_WINDOW,
            NotificationDef.N_ON_HOMEPAGE_VISIBILITY_CHANGED,
            NotificationDef.MSG_ON_WINDOW_STACK_COUNT_CHANGE,
            NotificationDef.N_ON_BEFORE_WEBVIEW_GO_BACK,
            NotificationDef.N_ON_BEFORE_WEBVIEW_GO_TO_HOME,
            NotificationDef.N_DEEP_THINK_STATE_CHANGE,
        }, WebController.class);

        // MultiWindowController lists N_ON_PAGE_FINISH, which is a different constant from the
        // N_PAGE_FINISH that WebController, FlutterAppController, ReadModelController,
        // EmptyScreenController and SaveFormController list. Window-stack creation is split:
        // CREATE_NEW_WINDOW_STACK is here, CREATE_WEBWINDOW_IN_NEW_STACK under WebController and
        // CREATE_NEW_WINDOW_STACK_FINISH under AirShipController. The multi-window enter, exit and
        // resume notifications are listed for other controllers: N_ON_ENTER_MULTI_WINDOW for
        // VideoController, N_ON_EXIT_MULTI_WINDOW for WebController and AiLiveChatController, and
        // N_ON_RESUME_MULTI_WINDOW for NavigationController and AiLiveChatController.
        accountSwitchAction.register(new int[]{
            MessageDef.CREATE_NEW_WINDOW_STACK,
            MessageDef.OPEN_MULTI_WINDOW_PAGE,
            MessageDef.EXIT_MULTI_WINDOW_PAGE,
            MessageDef.MULTI_WINDOW_PAGE_CLICK_CARD,
            MessageDef.MULTI_WINDOW_SWITCH_TO_WINDOW,
            MessageDef.MULTI_WINDOW_PAGE_CREATE_NEW_WINDOW_INNER,
            MessageDef.MULTI_WINDOW_PAGE_REMOVE_ALL_CARDS,
            MessageDef.MULTI_WINDOW_IS_SHOWING,
            MessageDef.OPEN_MULTI_WINDOW_PAGE_AND_LOADURL,
            MessageDef.MSG_SET_CURRENT_WINDOW_STACK_MODE,
            MessageDef.SET_MULTI_WINDOW_DEFAULT_VIEW,
        }, new int[]{
            NotificationDef.N_RECEIVE_WEBSITE_TITLE,
            NotificationDef.N_RECEIVE_FAVICON,
            NotificationDef.N_ON_PAGE_FINISH,
            NotificationDef.N_THEME_CHANGE,
        }, MultiWindowController.class);

        // A null message array, so UTokenController is named only for notifications. Its three
        // clipboard notifications are also listed for CloudDriveController and
        // BatchShareController, so each of those clipboard ids is paired with all three classes.
        accountSwitchAction.register(null, new int[]{
            NotificationDef.N_FOREGROUND_CHANGE,
            NotificationDef.N_ON_CLOUD_DRIVE_CLIPBOARD_SHOW,
            NotificationDef.N_ON_SHARE_BATCH_LINK_CLIPBOARD_SHOW,
            NotificationDef.N_ON_SHARE_SINGLE_LINK_CLIPBOARD_SHOW,
        }, UTokenController.class);

        // SocialController is tied to the licence-agree click, MSG_LICENSE_CLICK_AGREE. The
        // privacy-policy notification N_USER_AGREE_PRIVACY_POLICY is a separate id listed only for
        // QuarkChatPaaController.
        accountSwitchAction.register(new int[]{
            MessageDef.MSG_LICENSE_CLICK_AGREE
        }, new int[]{
            NotificationDef.N_FOREGROUND_CHANGE
        }, SocialController.class);

        // ThemeController takes the theme-apply and theme-switch messages and also lists
        // N_THEME_CHANGE, the notification that many other controllers in this class list as well.
        // N_NIGHT_MODE_CHANGED is shared only with WebSettingController, and
        // N_NIGHT_MODE_CHANGED_FOLLOW appears only here.
        accountSwitchAction.register(new int[]{
            MessageDef.APPLY_THEME,
            MessageDef.APPLY_DAY_THEME,
            MessageDef.APPLY_NIGHT_THEME,
            MessageDef.SWITCH_TO_TRANSPARENT_THEME,
            MessageDef.SWITCH_TO_DEFAULT_THEME
        }, new int[]{
            NotificationDef.N_NIGHT_MODE_CHANGED,
            NotificationDef.N_THEME_CHANGE,
            NotificationDef.N_NIGHT_MODE_CHANGED_FOLLOW
        }, ThemeController.class);

        // Manual and automatic upgrade messages, with no notifications. The upgrade red point,
        // MSG_UPGRADE_RED_POINT_DATA, is listed under HomeToolBarController instead.
        accountSwitchAction.register(new int[]{
            MessageDef.MSG_UPGRADE,
            MessageDef.MSG_UPGRADE_AUTO
        }, null, UpgradeController.class);

        // SearchPageController holds the search page's entry, exit, click, keyboard and AI search
        // ids. The full-screen edit ids, although their names begin MSG_SEARCH_PAGE, are
        // registered for FullScreenInputController in the second method, and voice search here
        // (MSG_EVO_VOICE_SEARCH) is separate from the voice assistant ids under
        // VoiceAssistantController. MSG_SEARCH_PAGE_UBOX_SEARCH sits here while
        // MSG_OPEN_UBOX_WINDOW is under UBoxController. N_USER_MANUAL_CLOSE_AI_SEARCH_ENTRY_DIALOG
        // appears only in this list.
        accountSwitchAction.register(new int[]{
            MessageDef.MSG_GET_SEARCH_PAGE,
            MessageDef.MSG_ENTER_SEARCH_PAGE_FROM_HOME,
            MessageDef.MSG_ENTER_SEARCH_PAGE_WITH_DEEPLINK,
            MessageDef.MSG_SEARCH_PAGE_CLICK_CANCEL,
            MessageDef.MSG_SEARCH_PAGE_JUST_QUIT,
            MessageDef.MSG_SEARCH_PAGE_CLICK_BLANK,
            MessageDef.MSG_SEARCH_PAGE_CLICK_SEARCH,
            MessageDef.MSG_SEARCH_PAGE_GO_TO_CHAT_FROM_SUG,
            MessageDef.MSG_SEARCH_PAGE_CLICK_AI_GENERATE,
            MessageDef.MSG_SEARCH_PAGE_LOAD_URL,
            MessageDef.MSG_SEARCH_PAGE_COPY_ASSOCIATE_TO_SEARCH_BAR,
            MessageDef.MSG_ENTER_SEARCH_PAGE_FROM_WEB,
            MessageDef.MSG_SERACH_PAGE_ON_KEY_BACK,
            MessageDef.MSG_SEARCH_PAGE_CLICK_VERTICAL_SEARCH,
            MessageDef.MSG_SEARCH_PAGE_ON_CLICK_SUG_CARD,
            MessageDef.MSG_SEARCH_PAGE_ON_CHECK_ON_SHOWN,
            MessageDef.MSG_SEARCH_PAGE_BACK_TO_SUG,
            MessageDef.MSG_SEARCH_PAGE_CLEAR_SUG_CARD,
            MessageDef.MSG_SEARCH_PAGE_HIDE_KEYBROAD,
            MessageDef.MSG_SEARCH_PAGE_SHOW_KEYBROAD_TIMEOUT,
            MessageDef.MSG_SEARCH_PAGE_WAIT_KEYBROAD_HEIGHT_CHANGED,
            MessageDef.MSG_SEARCH_PAGE_SHOW_KEYBROAD,
            MessageDef.MSG_SEARCH_PAGE_AUTO_SHOW_KEYBOARD,
            MessageDef.MSG_SEARCH_PAGE_DELETE_ALL_INPUTHISTORY_ANIM,
            MessageDef.MSG_H5_PREFETCH_RESOURCE,
            MessageDef.MSG_SEARCH_PAGE_TRACELESS_NOTIFY_HANDLE,
            MessageDef.MSG_REFRESH_SEARCH_RECOMMONEND_VIEW_POSITION,
            MessageDef.MSG_REFRESH_INPUT_HISTORY,
            MessageDef.MSG_LEAVE_SEARCH_PAGE_TO_WEB,
            MessageDef.MSG_SEARCH_PAGE_AI_TRANSLATE_SEARCH,
            MessageDef.MSG_SEARCH_PAGE_AI_SCHOLARSHIP_SEARCH,
            MessageDef.MSG_ON_RECEIVE_SEARCH_PAGE_MESSAGE,
            MessageDef.MSG_EVO_VOICE_SEARCH,
            MessageDef.MSG_SEARCH_PAGE_AI_DEEP_THINK_BTN_SEARCH,
            MessageDef.MSG_SEARCH_PAGE_AI_MODE_SEARCH,
            MessageDef.MSG_SEARCH_PAGE_GET_DEEP_LINK_FROM,
            MessageDef.MSG_SEARCH_PAGE_AI_MODEL_SETTING,
            MessageDef.MSG_OPEN_AI_PIC_PANEL,
            MessageDef.MSG_SEARCH_PAGE_UBOX_SEARCH,
            MessageDef.MSG_SEARCH_PAGE_GET_UBOX_SGI_OBJ,
            MessageDef.MSG_SEARCH_PAGE_GET_UBOX_PRESENTER,
            MessageDef.MSG_SEARCH_PAGE_RESET_FROM_AI_VIDEO,
            MessageDef.MSG_SEARCH_PAGE_CLEAR_EDITTEXT_FOCUS,
            MessageDef.MSG_SEARCH_PAGE_RESET_EDITTEXT_FOCUS
        }, new int[]{
            NotificationDef.N_THEME_CHANGE,
            NotificationDef.N_INCOGNITO_MODE_CHANGED,
            NotificationDef.N_USER_MANUAL_CLOSE_AI_SEARCH_ENTRY_DIALOG,
            NotificationDef.ACCOUNT_LOGOUT_SUCCESS,
            NotificationDef.ACCOUNT_LOGIN_SUCCESS
        }, SearchPageController.class);

        // BookmarkController gets no messages, only ACCOUNT_LOGIN_SUCCESS. The bookmark window and
        // data messages are listed for BookmarkHistoryController just below, and the local
        // bookmark window for LocalBookmarkController in the second method.
        accountSwitchAction.register(null, new int[]{
            NotificationDef.ACCOUNT_LOGIN_SUCCESS
        }, BookmarkController.class);

        // BookmarkHistoryController covers the bookmark and history windows, bookmark editing,
        // stick-to-top and sync, and history records being added, updated, preloaded and deleted.
        // It and SyncController are the two controllers that list ACCOUNT_LOGIN_BEFORE, along with
        // the usual login and logout pair. Recent-website records are separate ids under
        // RecentController.
        accountSwitchAction.register(new int[]{
            MessageDef.MSG_SHOW_BOOKMARK_HISTORY_WINDOW,
            MessageDef.MSG_DELETE_BOOKMARK_HISTORY_WINDOW,
            MessageDef.MSG_VIDEO_HISTORY_WINDOW,
            MessageDef.MSG_SHOW_HISTORY_TAB,
            MessageDef.MSG_ENTER_BOOKMARK_PAGE,
            MessageDef.MSG_ENTER_BOOKMARK_MOVE_PAGE,
            MessageDef.MSG_EXIT_BOOKMARK_PAGE,
            MessageDef.MSG_DELETE_BOOKMARK_BY_URL,
            MessageDef.MSG_EXIT_BOOKMARK_MOVE_PAGE,
            MessageDef.MSG_SHOW_BOOKMARK_REVISE_PAGE,
            MessageDef.MSG_EXIT_BOOKMARK_REVISE_PAGE,
            MessageDef.MSG_ENTER_BOOKMARK_NEW_FOLDER_PAGE,
            MessageDef.MSG_EXIT_BOOKMARK_NEW_FOLDER_PAGE,
            MessageDef.MSG_ENTER_BOOKMARK_SELECT_FOLDER_PAGE,
            MessageDef.MSG_EXIT_BOOKMARK_SELECT_FOLDER_PAGE,
            MessageDef.MSG_BOOKMARK_UPDATE_DATA,
            MessageDef.MSG_BOOKMARK_ENTER_EDIT_MODE,
            MessageDef.MSG_SHOW_BOOKMARK_CANCEL_CLASSIFY,
            MessageDef.MSG_BOOKMARK_STICK_TOP,
            MessageDef.MSG_BOOKMARK_CANCEL_STICK_TOP,
            MessageDef.MSG_BOOKMARK_SEARCH_KEYWORD,
            MessageDef.MSG_SHOW_BOOKMARK_MORE,
            MessageDef.MSG_MOVE_BOOKMARK_TO_TOP,
            MessageDef.MSG_DELETE_BOOKMARK,
            MessageDef.MSG_GOTO_LOGIN_FROM_BOOKMARK,
            MessageDef.MSG_REFRESH_BOOKMARK,
            MessageDef.MSG_GOTO_LOGIN_FROM_HISTORY,
            MessageDef.MSG_SYNC_BOOKMARK,
            MessageDef.MSG_MERGE_BOOKMARK,
            MessageDef.MSG_REFRESH_BOOKMARK_VIEW,
            MessageDef.MSG_ADD_HISTORY_RECORD,
            MessageDef.MSG_UPDATE_HISTORY_RECORD,
            MessageDef.MSG_ADD_OR_UPDATE_HISTORY_RECORD_DATA,
            MessageDef.MSG_PRELOAD_HISTORY_RECORD,
            MessageDef.MSG_GET_HISTORY_RECORD,
            MessageDef.MSG_DELETE_ALL_HISTORY_RECORD,
            MessageDef.MSG_CLICK_HISTORY_DELETE,
            MessageDef.MSG_EXIT_HISTORY_WINDOW,
            MessageDef.MSG_HISTORY_VIDEO_PLAY,
            MessageDef.MSG_UPDATE_HISTORY_VIEW,
            MessageDef.MSG_SET_BOOKMARK_TITLE,
            MessageDef.MSG_HISTORY_SYNC_TO_UPDATE,
            MessageDef.MSG_HISTORY_SYNC_FINISHED,
            MessageDef.MSG_VIDEO_HISTORY_SYNC_FINISHED,
            MessageDef.MSG_NOTIFY_DOC_HISTORY_DATA,
            MessageDef.MSG_NOTIFY_SEARCH_HISTORY_DATA
        }, new int[]{
            NotificationDef.N_THEME_CHANGE,
            NotificationDef.N_CLOUD_SYNC_SETTING_SYNC_FINISH,
            NotificationDef.ACCOUNT_LOGOUT_SUCCESS,
            NotificationDef.ACCOUNT_LOGIN_SUCCESS,
            NotificationDef.ACCOUNT_LOGIN_BEFORE,
            NotificationDef.N_INCOGNITO_MODE_CHANGED
        }, BookmarkHistoryController.class);

        // VideoController takes web and shell video playback, floating and full-screen players,
        // episode switching, casting and reward-ad status. MSG_CLOSE_CLOUD_DRIVE_DIALOG is listed
        // here, not under CloudDriveController. N_SCREEN_LOCK and N_SCREEN_UNLOCK are shared with
        // WebSettingController, SeriesVideoController and EvveVelController.
        // N_ON_ENTER_MULTI_WINDOW, N_CLOUD_DRIVE_UPLOAD_STATE_CHANGED and N_ON_OPEN_FLUTTER_PAGE
        // appear only here.
        accountSwitchAction.register(new int[]{
            MessageDef.MSG_VIDEO_PAUSE_CURRENT_WEB_VIDEO_PLAYER,
            MessageDef.MSG_VIDEO_PAUSE_ALL_WEB_VIDEO_PLAYER,
            MessageDef.MSG_ON_VIDEO_CONTAINER_KEYBACK,
            MessageDef.MSG_PLAY_VIDEO_ON_SHELL,
            MessageDef.MSG_KEYBACK_ON_SHELL,
            MessageDef.MSG_REQUEST_LITTLE_WIN_PERMISSION,
            MessageDef.MSG_REQUEST_OPEN_VIDEO_PLAYER,
            MessageDef.MSG_CREATE_SHELL_VIDEOVIEW,
            MessageDef.MSG_DESTORY_SHELL_VIDEOVIEW,
            MessageDef.MSG_REQUEST_CLOSE_SHELL_FLOATING_PLAYER,
            MessageDef.MSG_WEB_VIDEO_ENTER_FULL,
            MessageDef.MSG_WEB_VIDEO_EXIT_FULL,
            MessageDef.MSG_OPEN_BIZ_VIDEO_VIEW,
            MessageDef.MSG_ON_RECEIVE_JS_EPISODES_LIST,
            MessageDef.MSG_ON_RECEIVE_EPISODES_VIDEO_URL,
            MessageDef.MSG_IS_SHELL_PLAYER_PENDING_SWITCH_EPISODES,
            MessageDef.MSG_EXIT_PENDING_SWITCH_EPISODES_SHELL_PLAYER,
            MessageDef.MSG_ON_RECEIVE_ANTHOLOGY_VIDEO_URL,
            MessageDef.MSG_ON_SHELL_PLAYER_SWITCH_DATA_SOURCE,
            MessageDef.MSG_ON_WEB_VIDEO_EXIT_FULLSCREEN,
            MessageDef.MSG_GET_WINDOW_ID,
            MessageDef.MSG_POP_CURRENT_STACK_TO_WEB_WINDOW,
            MessageDef.MSG_VIDEO_BG_PLAY_NOTIFICATION_CLICK,
            MessageDef.MSG_CREATE_WEB_VIDEO_VIEW_PRESENTER,
            MessageDef.MSG_DESTROY_WEB_VIDEO_VIEW_PRESENTER,
            MessageDef.MSG_VIDEO_OPEN_FLOATING_PLAYER,
            MessageDef.MSG_VIDEO_UPDATE_FLOATING_PLAYER,
            MessageDef.MSG_VIDEO_EXIT_FLOATING_PLAYER,
            MessageDef.MSG_ON_VIDEO_PLAYER_PREENTER_FLOATING_MODE,
            MessageDef.MSG_VIDEO_REFRESH_CORE_VIDEO_PLAYER,
            MessageDef.MSG_VIDEO_RESUME_CORE_VIDEO_PLAYER,
            MessageDef.MSG_VIDEO_EXIT_FULL_CORE_VIDEO_PLAYER,
            MessageDef.MSG_GET_CURRENT_WINDOW_VIDEO_INFO,
            MessageDef.MSG_GET_WINDOW_VIDEO_INFO,
            MessageDef.MSG_VIDEO_IS_FULLSCREEN,
            MessageDef.MSG_VIDEO_ON_PAUSE,
            MessageDef.MSG_VIDEO_FULL_SCREEN_BACK_EVENT,
            MessageDef.MSG_VIDEO_FULL_SCREEN_LOCK_VIEW_EVENT,
            MessageDef.MSG_VIDEO_FULL_SCREEN_PLAY_EVENT,
            MessageDef.MSG_VIDEO_FULL_PLAY_SPEED_EVENT,
            MessageDef.MSG_UPDATE_CURRENT_FULL_PLAYER_BOTTOM_BAR_CMS_TIPS,
            MessageDef.MSG_VIDEO_SWITCH_LITTLE_WINDOW,
            MessageDef.MSG_REQUEST_VIDEO_FULL_SCREEN_PORTRAIT,
            MessageDef.MSG_ON_VIDEO_CLOUD_SAVE_TO_INFO_CHANGED,
            MessageDef.MSG_ON_VIDEO_CLOUD_SAVE_TO_PROGRESS_STATUS_CHANGED,
            MessageDef.MSG_ON_VIDEO_CLOUD_SAVE_TO_PROGRESS_COMPLETE_TIPS,
            MessageDef.MSG_CAST_SHOW_FLUTTER_CAST_PAGE,
            MessageDef.MSG_CAST_CLOSE_FLUTTER_CAST_PAGE,
            MessageDef.MSG_CAST_SHOW_MINIMAL_CAST_PAGE,
            MessageDef.MSG_CAST_ON_SWITCH_TO_CASTING_PAGE,
            MessageDef.MSG_CAST_ON_FLUTTER_PLAY_COMPLETE,
            MessageDef.MSG_CAST_ON_FLUTTER_PLAY_POSITION_UPDATE,
            MessageDef.MSG_CAST_FLUTTER_BEGIN_CAST,
            MessageDef.MSG_VIDEO_REQUEST_FULL_SCREEN,
            MessageDef.MSG_VIDEO_CHANGE_DISPLAY_STATUS,
            MessageDef.MSG_VIDEO_GET_CORE_VIDEO_INSTANCE_INFO,
            MessageDef.MSG_ON_WEB_VIDEO_REWARD_AD_STATUS_CHANGED,
            MessageDef.MSG_ON_WEB_VIDEO_REWARD_ACHIEVED,
            MessageDef.MSG_IS_SHELL_PLAYER_FULL_SCREEN,
            MessageDef.MSG_START_WEB_VIDEO_ACCEL,
            MessageDef.MSG_CLOSE_CLOUD_DRIVE_DIALOG
        }, new int[]{
            NotificationDef.N_SCREEN_LOCK,
            NotificationDef.N_SCREEN_UNLOCK,
            NotificationDef.N_ACTIVITY_BACK_EXIT,
            NotificationDef.N_THEME_CHANGE,
            NotificationDef.N_ON_SHOULD_LOAD_URL,
            NotificationDef.N_PAGE_GO_BACK,
            NotificationDef.N_PAGE_GO_FORWARD,
            NotificationDef.N_PAGE_GO_TO_HOME,
            NotificationDef.N_ON_ENTER_MULTI_WINDOW,
            NotificationDef.N_CLOUD_DRIVE_UPLOAD_STATE_CHANGED,
            NotificationDef.ACCOUNT_LOGOUT_SUCCESS,
            NotificationDef.N_ON_OPEN_FLUTTER_PAGE,
            NotificationDef.N_ON_CLOUD_DRIVE_MEMBER_TYPE_CHANGED
        }, VideoController.class);

        // SettingController opens the settings windows. Some windows named after a feature open
        // from here rather than from that feature's own controller: MSG_SHOW_WALLPAPER_SETTING
        // (not WallpaperController), MSG_SHOW_ADBLOCK_WINDOW (not MarkAdController),
        // MSG_SHOW_DOODLE_SETTING_WINDOW (not DoodleController) and MSG_SHOW_DOWNLOAD_SETTING,
        // which is a different id from DownloadSettingController's MSG_DOWNLOAD_SETTING_SHOW and
        // from DownloadCombineController's SHOW_DOWNLOAD_SETTING_DIALOG.
        accountSwitchAction.register(new int[]{
            MessageDef.MSG_SHOW_MAIN_SETTING,
            MessageDef.MSG_SHOW_ABOUT_SETTING,
            MessageDef.MSG_SHOW_QUARK_LAB,
            MessageDef.MSG_SHOW_WALLPAPER_SETTING,
            MessageDef.MSG_SHOW_WIPE_CACHE_SETTING,
            MessageDef.MSG_SHOW_COMMON_SETTING,
            MessageDef.MSG_BACKUP_SETTING,
            MessageDef.MSG_TRANSPORT_SETTING,
            MessageDef.MSG_SHOW_STYLE_SETTING,
            MessageDef.MSG_SHOW_SEARCH_BROWSE_SETTING,
            MessageDef.MSG_MAIN_SETTING_PAGE_REFRESH,
            MessageDef.MSG_SHOW_BROWSE_SETTING,
            MessageDef.MSG_SHOW_FONT_SIZE_SETTING,
            MessageDef.MSG_SHOW_PRIVACY_SETTING,
            MessageDef.MSG_SHOW_TOOLBAR_SETTING,
            MessageDef.MSG_SHOW_OPEN_LINK_WINDOW,
            MessageDef.MSG_SHOW_VOICE_SETTING_WINDOW,
            MessageDef.MSG_SHOW_ADBLOCK_WINDOW,
            MessageDef.MSG_UPDATE_GLOBAL_WINDOW_GESTURE_SWITCH,
            MessageDef.MSG_SHOW_DARK_MODE_SETTING,
            MessageDef.MSG_SHOW_WEBPAGE_MASK_SETTING,
            MessageDef.MSG_SHOW_VIDEO_SETTING,
            MessageDef.MSG_SHOW_DOWNLOAD_SETTING,
            MessageDef.MSG_USER_CENTER_GUIDE_SETTING,
            MessageDef.MSG_USER_CENTER_GUIDE_UPDATE,
            MessageDef.MSG_SHOW_HOME_TOOLBAR_SETTING,
            MessageDef.MSG_MODE_CHANGE,
            MessageDef.MSG_SHOW_AD_RECO_WINDOW,
            MessageDef.MSG_SHOW_CONTENT_RECO_WINDOW,
            MessageDef.MSG_SHOW_COLLECT_MSG_WINDOW,
            MessageDef.MSG_SHOW_SCENE_PERMISSION_MANAGE_WINDOW,
            MessageDef.MSG_SHOW_SMART_BLOCK_WINDOW,
            MessageDef.MSG_SHOW_DOODLE_SETTING_WINDOW,
            MessageDef.MSG_OPEN_REMIND_SETTING_WINDOW
        }, new int[]{
            NotificationDef.N_THEME_CHANGE,
            NotificationDef.ACCOUNT_LOGIN_SUCCESS
        }, SettingController.class);

        // WebSettingController applies core web settings. Six of its notifications (network proxy,
        // smart no-image, smart reader, adapt screen, US base data and the advanced ad block
        // switch) also appear in the UNetSettings.Controller list below, so each of those ids is
        // paired with both classes. The UA id differs between the two lists: N_CHANGE_SELECT_UA
        // here, N_CHANGE_SELECT_UA_COMPLETE there. N_ACTIVITY_TRIM_MEMORY is shared with
        // FlutterAppController.
        accountSwitchAction.register(new int[]{
            MessageDef.MSG_INIT_WEB_SETTING,
            MessageDef.MSG_ENABLE_WEBCORE_NETCUT,
        }, new int[]{
            NotificationDef.N_NIGHT_MODE_CHANGED,
            NotificationDef.N_INCOGNITO_MODE_CHANGED,
            NotificationDef.N_WIPE_CORE_RECORD,
            NotificationDef.N_RESTORE_DEFAULT_WEB_CORE,
            NotificationDef.N_CHANGE_SELECT_UA,
            NotificationDef.N_ACTIVITY_TRIM_MEMORY,
            NotificationDef.N_SCREEN_LOCK,
            NotificationDef.N_SCREEN_UNLOCK,
            NotificationDef.N_CHANGE_NETWORK_PROXY,
            NotificationDef.N_SMART_NO_IMAGE,
            NotificationDef.N_SMART_READER,
            NotificationDef.N_ADAPT_SCREEN,
            NotificationDef.N_ON_RECEIVE_US_BASE_DATA,
            NotificationDef.N_CHANGE_ADVANCED_AD_BLOCK_SWITCHER,
            NotificationDef.N_CHANGE_DO_NOT_TRACK
        }, WebSettingController.class);

        // Notification-only, like UTokenController. UNetSettings.Controller is a nested class,
        // passed by its Class object in the same way as the top-level controllers. Compared with
        // WebSettingController it leaves out night mode, incognito, record wipe, core restore,
        // trim memory, screen lock and unlock, and do-not-track.
        accountSwitchAction.register(null, new int[]{
            NotificationDef.N_CHANGE_SELECT_UA_COMPLETE,
            NotificationDef.N_CHANGE_NETWORK_PROXY,
            NotificationDef.N_SMART_NO_IMAGE,
            NotificationDef.N_SMART_READER,
            NotificationDef.N_ADAPT_SCREEN,
            NotificationDef.N_ON_RECEIVE_US_BASE_DATA,
            NotificationDef.N_CHANGE_ADVANCED_AD_BLOCK_SWITCHER,
        }, UNetSettings.Controller.class);

        // VoiceAssistantController covers both the EVO and the AI voice assistant pages, including
        // hiding them and updating their view state. It is the only controller listing
        // N_BLUE_TOOTH_STATE_CHANGED and N_ON_WEEX_APP_WINDOW_VISIBILITY_CHANGED, and it shares
        // N_ON_BIZ_WINDOW_DETACH with ReadModelController.
        accountSwitchAction.register(new int[]{
            MessageDef.MSG_INIT_VOICE_RECOGNITION_SDK,
            MessageDef.MSG_CALL_VOICE_ASSISTANT,
            MessageDef.MSG_CALL_EVO_VOICE_ASSISTANT,
            MessageDef.MSG_HIDE_EVO_VOICE_PAGE,
            MessageDef.MSG_HIDE_EVO_VOICE_SEARCH,
            MessageDef.MSG_ON_DETACHED_FROM_WINDOW,
            MessageDef.MSG_UPDATE_EVO_VOICE_VIEW_STATE,
            MessageDef.MSG_UPDATE_EVO_VOICE_VIEW_RECOGNIZING_STATE,
            MessageDef.MSG_HIDE_EVO_VOICE_PANEL,
            MessageDef.MSG_CALL_AI_VOICE_ASSISTANT,
            MessageDef.MSG_HIDE_AI_VOICE_SEARCH,
            MessageDef.MSG_HIDE_AI_VOICE_PAGE,
            MessageDef.MSG_UPDATE_AI_VOICE_VIEW_STATE,
            MessageDef.MSG_ON_AI_HOST_WINDOW_DETACHED_FROM_WINDOW
        }, new int[]{
            NotificationDef.N_THEME_CHANGE,
            NotificationDef.N_BLUE_TOOTH_STATE_CHANGED,
            NotificationDef.N_ON_CURRENT_WEBWINDOW_VISIBILITY_CHANGED,
            NotificationDef.N_ON_BIZ_WINDOW_DETACH,
            NotificationDef.N_ON_WEEX_APP_WINDOW_VISIBILITY_CHANGED
        },VoiceAssistantController.class);

        // Cloud sync show, remove and ensure-init messages with the login and logout pair. The
        // cloud sync login screen is the next controller, and the cloud sync settings page is
        // MSG_OPEN_CLOUD_SYNC_SETTING_PAGE_WINDOW under CloudAssetsController.
        accountSwitchAction.register(new int[]{
            MessageDef.MSG_CLOUD_SYNC_SHOW,
            MessageDef.MSG_CLOUD_SYNC_REMOVE,
            MessageDef.MSG_CLOUD_SYNC_ENSURE_INIT
        }, new int[]{
            NotificationDef.ACCOUNT_LOGIN_SUCCESS,
            NotificationDef.ACCOUNT_LOGOUT_SUCCESS
        }, CloudSyncController.class);

        // CloudSyncLoginController gets only its show and remove ids and a null notification
        // array, so account changes are listed for CloudSyncController and not for it.
        accountSwitchAction.register(new int[]{
            MessageDef.MSG_CLOUD_SYNC_LOGIN_SHOW,
            MessageDef.MSG_CLOUD_SYNC_LOGIN_REMOVE
        }, null, CloudSyncLoginController.class);

        // AccountController takes account actions: password and SMS login, third-party login,
        // binding and unbinding, mobile binding and account module and manager init. Of the
        // account result notifications it lists only ACCOUNT_LOGIN_SUCCESS; the failure, cancel
        // and bind outcome ids are listed for PersonalController and ShareController.
        accountSwitchAction.register(new int[]{
            MessageDef.MSG_ASYNC_LOGIN_WITH_ACCOUNT_PASSWORD,
            MessageDef.MSG_ASYNC_SMS_CODE,
            MessageDef.MSG_ASYNC_SMS_CODE_LOGIN,
            MessageDef.MSG_INIT_ACCOUNT_MODULE_SYNC,
            MessageDef.MSG_LOGOUT_ACCOUNT,
            MessageDef.MSG_LOGIN_WITH_QQ,
            MessageDef.MSG_LOGIN_WITH_WECHAT,
            MessageDef.MSG_LOGIN_WITH_WEIBO,
            MessageDef.MSG_LOGIN_WITH_ALIPAY,
            MessageDef.MSG_LOGIN_WITH_TAOBAO,
            MessageDef.MSG_ACCOUNT_BIND_WITH_THIRDPARTY,
            MessageDef.MSG_ACCOUNT_UNBIND_WITH_THIRDPARTY,
            MessageDef.MSG_ACCOUNT_TRUST_LOGIN_THIRDPARTY,
            MessageDef.MSG_ACCOUNT_HAD_BIND_THIRD_PARTY,
            MessageDef.MSG_ASYNC_SMS_CODE_FOR_BIND,
            MessageDef.MSG_ASYNC_BIND_WITH_SMS_CODE,
            MessageDef.MSG_ASYNC_BIND_WITH_MOBILE,
            MessageDef.MSG_INIT_ACCOUNT_MANAGER,
            MessageDef.MSG_LOGIN_WITH_DINGTALK
        }, new int[]{
            NotificationDef.ACCOUNT_LOGIN_SUCCESS,
            NotificationDef.N_ON_HOMEPAGE_VISIBILITY_CHANGED
        }, AccountController.class);

        // One message for opening a business web page, plus the theme notification.
        accountSwitchAction.register(new int[]{
            MessageDef.MSG_GOTO_BIZ_WEB_PAGE,
        }, new int[]{
            NotificationDef.N_THEME_CHANGE,
        }, PromotionController.class);

        // DoodleController creates the doodle logo and registers its config listener, and the
        // MSG_FENLEVIO ids are listed only here. Its homepage display, go-to-home and visibility
        // notifications match ones HomepageController lists, so those ids are paired with both
        // classes.
        accountSwitchAction.register(new int[]{
            MessageDef.MSG_CREATE_DOODLE_LOGO,
            MessageDef.MSG_INIT_REGISTER_DOODLE_CONFIG_LISTENER,
            MessageDef.MSG_FENLEVIO_LOADURL,
            MessageDef.MSG_FENLEVIO_SHOW,
            MessageDef.MSG_CLOSE_CURRENT_DOODLE
        }, new int[]{
            NotificationDef.N_THEME_CHANGE,
            NotificationDef.N_ON_HOMEPAGE_DISPLAY,
            NotificationDef.N_PAGE_GO_TO_HOME,
            NotificationDef.N_ON_HOMEPAGE_VISIBILITY_CHANGED
        }, DoodleController.class);

        // WEBVIEW_CLOSE_BRADAVAN is not listed here. It goes to SearchWebController,
        // WebController and AirShipController.
        accountSwitchAction.register(new int[]{
            MessageDef.MSG_OPEN_BRADAVAN,
            MessageDef.MSG_CLOSE_BRADAVAN,
            MessageDef.MSG_CHECK_ENABLE_PIC_MODE,
            MessageDef.MSG_OPEN_GALLERY,
            MessageDef.MSG_OPEN_GALLERY_V2,
            MessageDef.MSG_GET_CURRENT_SEARCH_OR_WEB_VIEW,
        }, null, BradaVanController.class);

        // A single message and no notifications.
        accountSwitchAction.register(new int[]{
            MessageDef.MSG_UNINSTALL_CLICK_PRIZES
        }, null, UnInstallChannelController.class);

        // HomeToolBarController owns toolbar lottie, toolbar tips and red-point data, and lists
        // homepage, content-view and toolbar configuration events.
        // N_ON_TOOLBAR_CONFIG_CHANGE_BEFORE, N_ON_TOOLBAR_CONFIG_CHANGE,
        // N_ON_TOOLBAR_ENSURE_ICON_STATUS, N_ON_TOOLBAR_LOTTIE_FINISH and
        // N_NAVI_EDIT_STATUS_CHANGE appear in no other list.
        accountSwitchAction.register(new int[]{
            MessageDef.MSG_UPGRADE_RED_POINT_DATA,
            MessageDef.MSG_TEST_HOME_BABY_BUBBLE,
            MessageDef.MSG_APPLY_TOOLBAR_LOTTIE,
            MessageDef.MSG_INIT_HOME_BABY_TOOLBAR_CMS,
            MessageDef.MSG_INIT_READING_UPDATE,
            MessageDef.MSG_QUANTUM_MODE,
            MessageDef.MSG_CONFIG_HOME_TOOLBAR_TIPS_DISPLAY_CONTAINER,
            MessageDef.MSG_SHOW_HOME_TOOLBAR_TIPS,
            MessageDef.MSG_DISMISS_HOME_TOOLBAR_TIPS,
            MessageDef.MSG_GET_SHOWING_TOOLBAR_TIPS,
            MessageDef.MSG_IS_TOOLBAR_LOTTIE_SHOWING
        }, new int[]{
            NotificationDef.N_ON_HOMEPAGE_DISPLAY,
            NotificationDef.N_PAGE_GO_TO_HOME,
            NotificationDef.N_ON_HOMEPAGE_VISIBILITY_CHANGED,
            NotificationDef.N_ON_CONTENT_VIEW_SWITCH_TO_HOMEPAGE,
            NotificationDef.N_ON_CONTENT_VIEW_SWITCH_TO_WEBPAGE,
            NotificationDef.N_ON_TOOLBAR_LOTTIE_FINISH,
            NotificationDef.N_NAVI_EDIT_STATUS_CHANGE,
            NotificationDef.N_THEME_CHANGE,
            NotificationDef.N_ON_TOOLBAR_CONFIG_CHANGE,
            NotificationDef.N_ON_TOOLBAR_CONFIG_CHANGE_BEFORE,
            NotificationDef.N_ON_TOOLBAR_ENSURE_ICON_STATUS
        }, HomeToolBarController.class);

        // WallpaperController takes wallpaper context menu, choice, crop, confirm, enable, disable
        // and bitmap ids. HomepageController lists the wallpaper notifications
        // N_ON_ENABLE_WALLPAPER, N_ON_DISABLE_WALLPAPER and N_ON_SETUP_WALLPAPER, which are
        // NotificationDef ids and not the ENABLE_WALLPAPER, DISABLE_WALLPAPER and SETUP_WALLPAPER
        // messages listed here.
        accountSwitchAction.register(new int[]{
            MessageDef.SHOW_WALLPAPER_CONTEXT_MENU,
            MessageDef.ON_CHOICE_WALLPAPER_FINISH,
            MessageDef.ON_CONFIM_WALLPAPER_SELECT,
            MessageDef.ON_CONFIM_COLLECTION_WALLPAPER_CHANGE,
            MessageDef.UPDATE_WALLPAPER_SETTING_INFO,
            MessageDef.SETUP_WALLPAPER,
            MessageDef.ENABLE_WALLPAPER,
            MessageDef.DISABLE_WALLPAPER,
            MessageDef.MSG_SHOW_OFFICIAL_WALLPAPER_WINDOW,
            MessageDef.ON_CROP_WALLPAPER_FINISH,
            MessageDef.SET_WALLPAPER_ICON_USE_DARK_COLOR,
            MessageDef.GET_WALLPAPER_BITMAP
        }, new int[]{
            NotificationDef.N_THEME_CHANGE,
            NotificationDef.N_CLOUD_SYNC_SETTING_SYNC_FINISH
        }, WallpaperController.class);

        // Translate, web translate, remove and show go to TranslateController; the two
        // current-page translate ids are in WebController's list.
        accountSwitchAction.register(new int[]{
            MessageDef.MSG_TRANSLATE,
            MessageDef.MSG_TRANSLATE_WEB,
            MessageDef.MSG_TRANSLATE_REMOVE,
            MessageDef.MSG_TRANSLATE_SHOW
        }, new int[]{
            NotificationDef.N_THEME_CHANGE
        }, TranslateController.class);

        // The shortcut menu settings window only; MSG_SHORCUT_MENU_ENABLE_SWITCH is listed under
        // WebController.
        accountSwitchAction.register(new int[]{
            MessageDef.MSG_SHOW_SHORTCUT_MENU_SETTING_WINDOW
        }, new int[]{
            NotificationDef.N_THEME_CHANGE
        }, ShortcutMenuController.class);

        // PersonalController opens and dismisses the personal pages: login, main page, settings,
        // nickname, constellation, signature, avatar editing, binding and mobile auth. Its
        // notification list carries the account outcome ids, including login failure, bind and
        // unbind results, mobile bind and mobile auth results, and the constellation and signature
        // edit results. ACCOUNT_BIND_MOBILE_SUCCESS is shared with QuarkAiHomeController.
        accountSwitchAction.register(new int[]{
            MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW,
            MessageDef.MSG_DISMISS_PERSONAL_LOGIN_WINDOW,
            MessageDef.MSG_SHOW_PERSONAL_VERIFY_CODE_LOGIN_WINDOW,
            MessageDef.MSG_SHOW_PERSONAL_MAIN_PAGE_WINDOW,
            MessageDef.MSG_OPEN_PERSONAL_PAGE_SETTING_WINDOW,
            MessageDef.MSG_DISMISS_PERSONAL_MAIN_PAGE_WINDOW,
            MessageDef.MSG_DISMISS_PERSONAL_SETTING_PAGE_WINDOW,
            MessageDef.MSG_DISMISS_PERSONAL_ALL_PAGE_WINDOWS,
            MessageDef.MSG_SHOW_PERSONAL_BIND_CONFIRM_WINDOW,
            MessageDef.MSG_ACCOUNT_ST_INVIALIDATE,
            MessageDef.MSG_SHOW_PERSONAL_PAGE_NICK_NAME_WINDOW,
            MessageDef.MSG_SHOW_PERSONAL_PAGE_CONSTELLATION_WINDOW,
            MessageDef.MSG_DISMISS_PERSONAL_NICKNAME_PAGE_WINDOW,
            MessageDef.MSG_DISMISS_PERSONAL_EDIT_AVATAR_PAGE_WINDOW,
            MessageDef.MSG_ACCOUNT_EDIT_AVATAR_WALL_PAPER,
            MessageDef.MSG_ACCOUNT_EDIT_AVATAR_PHOTO,
            MessageDef.MSG_SHOW_MOBILE_BIND_WINDOW,
            MessageDef.MSG_SHOW_VERIFY_CODE_BIND_WINDOW,
            MessageDef.MSG_SHOW_PERSONAL_SIGNATURE_PAGE_WINDOW,
            MessageDef.MSG_DISMISS_PERSONAL_SIGNATURE_PAGE_WINDOW,
            MessageDef.MSG_SET_ACCOUNTDEFINE_WITHOUT_OPEN_PAGE_WINDOW,
            MessageDef.MSG_OPEN_ACCOUNTDEFINE_TINY_APP_LOGIN_WINDOW,
            MessageDef.MSG_SHOW_MOBILE_AUTH_WINDOW,
            MessageDef.MSG_SHOW_VERIFY_CODE_AUTH_WINDOW,
        }, new int[]{
            NotificationDef.N_THEME_CHANGE,
            NotificationDef.ACCOUNT_LOGIN_SUCCESS,
            NotificationDef.ACCOUNT_LOGOUT_SUCCESS,
            NotificationDef.ACCOUNT_BIND_THIRD_PARTY_SUCCESS,
            NotificationDef.ACCOUNT_UNBIND_THIRD_PARTY_SUCCESS,
            NotificationDef.N_ON_CLOUD_DRIVE_MEMBER_MODEL_CHANGED,
            NotificationDef.ACCOUNT_LOGIN_FAIL,
            NotificationDef.ACCOUNT_BIND_LOGIN_FAIL,
            NotificationDef.ACCOUNT_BIND_LOGIN_CANCEL,
            NotificationDef.ACCOUNT_BIND_THIRD_PARTY_AUTH_CANCEL,
            NotificationDef.ACCOUNT_BIND_THIRD_PARTY_AUTH_FAIL,
            NotificationDef.ACCOUNT_BIND_THIRD_PARTY_FAIL,
            NotificationDef.ACCOUNT_EDIT_CONSTELLATION_SUCCESS,
            NotificationDef.ACCOUNT_BIND_MOBILE_SUCCESS,
            NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE,
            NotificationDef.ACCOUNT_BIND_MOBILE_CANCEL,
            NotificationDef.ACCOUNT_BIND_MOBILE_HAS_BEEN_BOUND,
            NotificationDef.ACCOUNT_EDIT_SIGNATURE_SUCCESS,
            NotificationDef.N_CLOUD_SYNC_SETTING_SYNC_FINISH,
            NotificationDef.ACCOUNT_MOBILE_AUTH_SUCCESS,
            NotificationDef.ACCOUNT_MOBILE_AUTH_FAILURE,
            NotificationDef.ACCOUNT_MOBILE_AUTH_CANCEL,
            NotificationDef.N_FOREGROUND_CHANGE
        }, PersonalController.class);

        // Avatar editing is split across two controllers: MSG_ACCOUNT_EDIT_AVATAR_PHOTO and
        // MSG_DISMISS_PERSONAL_EDIT_AVATAR_PAGE_WINDOW are in PersonalController's list, while the
        // crop, completion and MSG_DISMISS_EDIT_AVATAR_PAGE_WINDOW_NEW ids are here along with the
        // IM profile.
        accountSwitchAction.register(new int[]{
            MessageDef.MSG_COMMON_CROP_AVATAR,
            MessageDef.MSG_IM_PERSONAL_CROP_AVATAR,
            MessageDef.MSG_MODIFY_PERSONAL_AVATAR_COMPLETE,
            MessageDef.MSG_DISMISS_EDIT_AVATAR_PAGE_WINDOW_NEW,
            MessageDef.MSG_SHOW_IM_PROFILE
        }, new int[]{
            NotificationDef.N_THEME_CHANGE,
            NotificationDef.ACCOUNT_LOGIN_SUCCESS,
            NotificationDef.ACCOUNT_LOGOUT_SUCCESS
        }, ImPersonalAvatarController.class);

        // Directory manager show and remove with no notifications; the deeper indentation of the
        // array has no effect.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_DIR_MANAGER_SHOW,
                MessageDef.MSG_DIR_MANAGER_REMOVE,
        }, null, DirManagerController.class);

        // Scene perception init only, with no notifications.
        accountSwitchAction.register(new int[]{
            MessageDef.MSG_INIT_SCENE_PERCEPTION_RMB
        }, null, CustomPerceptionController.class);

        // DorriTiaController takes the reading hub, novel and comics readers, bookshelf, novel
        // deeplinks and coin rewards. N_ON_HOMEPAGE_RENDER_FINISH is listed only here,
        // N_EXIT_FLUTTER_PAGE is shared with FlutterAppController and N_ON_FLUTTER_WARMUP_FINISH
        // with NavigationController. MSG_UPDATE_NOVEL here is a different id from
        // MSG_UPDATE_NOVEL_APP_WIDGET under AppWidgetController, and the novel video window is
        // under QkSolviRexController.
        accountSwitchAction.register(new int[]{
                MessageDef.OPEN_READING_HUB,
                MessageDef.OPEN_READING_HUB_WITH_AIRSHIP,
                MessageDef.GET_BOOK_INFO,
                MessageDef.ADD_TO_BOOKSHELF,
                MessageDef.CLOSE_NOVEL_WINDOW_BY_WEBPAGE,
                MessageDef.OPEN_NOVEL_SCAN_PAGE,
                MessageDef.NOVEL_CLOUDSYNC,
                MessageDef.NOVEL_READER_COPY_TEXT,
                MessageDef.MSG_UPDATE_NOVEL,
                MessageDef.MSG_OPEN_LOCAL_FILE_READER,
                MessageDef.NOVEL_FETCH_PREBOOK_DATA,
                MessageDef.NOVEL_FETCH_APP_CONFIG,
                MessageDef.NOVEL_OPETATE_RECOMM_BOOK_ON_EXIT,
                MessageDef.NOVEL_OPEN_NOVEL_BY_DEEPLINK,
                MessageDef.NOVEL_HANDLE_DEEPLINK,
                MessageDef.MSG_UPDATE_VIP_ACCOUNT,
                MessageDef.SET_SHELF_BOTTOMBAR_STATUS,
                MessageDef.SET_SHELF_NOVEL_MODE,
                MessageDef.MSG_SET_INTERCEPT_RECT,
                MessageDef.MSG_SET_INTERCEPT_RECT_FOR_SCENE,
                MessageDef.MSG_OPEN_COMICS_READER_WINDOW,
                MessageDef.MSG_SWITCH_BOOKSHELF_TAB,
                MessageDef.MSG_NOVEL_BOOK_SHELF_IN_EDIT_MODE,
                MessageDef.MSG_NOVEL_CHECK_BASE_INIT,
                MessageDef.CLOSE_BOOKSHELF_AD_VIEW,
                MessageDef.MSG_NOVEL_OPEN_PAGE,
                MessageDef.MSG_NOVEL_CHANGE_CLOUD_SYNC_STATE,
                MessageDef.MSG_SHOW_POST_PUBLISH_GUIDE,
                MessageDef.NOVEL_HOME_PAGE_EXIT,
                MessageDef.MSG_NOVEL_BOOKSTORE_SELECT_TAB,
                MessageDef.MSG_COIN_REWARD_AWARD,
                MessageDef.MSG_NOVEL_STOP_AUDIO
        }, new int[]{
                NotificationDef.N_EXIT_FLUTTER_PAGE,
                NotificationDef.N_THEME_CHANGE,
                NotificationDef.N_ON_FLUTTER_WARMUP_FINISH,
                NotificationDef.N_CLOUD_SYNC_SETTING_SYNC_FINISH,
                NotificationDef.N_ON_HOMEPAGE_RENDER_FINISH
        }, DorriTiaController.class);

        // FlutterAppController creates Flutter windows and embedded views and handles warm-up.
        // MSG_OPEN_CLOUD_DRIVE and MSG_OPEN_USER_CENTER are listed here, not under
        // CloudDriveController or PersonalController. N_ON_SEARCH_WEB_WINDOW_SHOW appears only in
        // this list.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_OPEN_FLUTTER_APP,
                MessageDef.MSG_CREATE_EMBEDED_FLUTTER_VIEW,
                MessageDef.MSG_FLUTTER_WARM_UP,
                MessageDef.MSG_CREATE_FLUTTER_WINDOW,
                MessageDef.MSG_CLOSE_FLUTTER_STUB_VIEW,
                MessageDef.MSG_OPEN_CLOUD_DRIVE,
                MessageDef.MSG_OPEN_USER_CENTER
        }, new int[]{
                NotificationDef.N_THEME_CHANGE,
                NotificationDef.N_FOREGROUND_CHANGE,
                NotificationDef.N_EXIT_FLUTTER_PAGE,
                NotificationDef.N_PAGE_FINISH,
                NotificationDef.N_ON_RECEICE_T2,
                NotificationDef.N_ON_SEARCH_WEB_WINDOW_SHOW,
                NotificationDef.N_ACTIVITY_TRIM_MEMORY
        }, FlutterAppController.class);

        // Compass app and panel open, scroll and JS-triggered open, with homepage visibility,
        // go-to-home and display notifications that HomepageController and DoodleController also
        // list.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_OPEN_COMPASS_APP,
                MessageDef.MSG_OPEN_COMPASS_PANEL,
                MessageDef.MSG_SCROLL_COMPASS_APP,
                MessageDef.MSG_OPEN_COMPASS_APP_FROM_JS
        }, new int[]{
                NotificationDef.N_THEME_CHANGE,
                NotificationDef.N_ON_HOMEPAGE_VISIBILITY_CHANGED,
                NotificationDef.N_PAGE_GO_TO_HOME,
                NotificationDef.N_ON_HOMEPAGE_DISPLAY
        }, CompassWindowController.class);

        // Three IME interception ids and no notifications. The fake page these can open is a
        // separate id from MSG_OPEN_FAKE_HOMEPAGE_WINDOW, which goes to FakeHomePageController.
        accountSwitchAction.register(new int[]{
                MessageDef.INTERCEPT_IME_SEARCH_INTENT,
                MessageDef.INTERCEPT_IME_HTML_KEYWORD,
                MessageDef.INTERCEPT_IME_OPEN_FAKE_PAGE
        }, null, AntiImeHijackController.class);

        // UsUpdateMediator is registered the same way as the controllers.
        // N_ON_ACTIVATION_REQUEST_FINISH is also in HomepageController's and ChatController's
        // lists, while N_ON_RECEIVE_US_BASE_DATA is listed for the two web settings controllers
        // and not here.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_INIT_US_REQUEST
        }, new int[]{
                NotificationDef.N_ON_ACTIVATION_REQUEST_FINISH
        }, UsUpdateMediator.class);

        // Cloud note save and AR camera only. Copying web content to a cloud note is a separate
        // id, MSG_WEB_COPY_SAVE_TO_CLOUD_NOTE, under EvmeZaController.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_SAVE_2_CLOUD_NOTE,
                MessageDef.MSG_CLOUD_NOTE_OPEN_ARCAMERA,
        }, null, TelleNorController.class);

        // Push init and push settings, with the foreground change notification.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_INIT_PUSH_CD,
                MessageDef.MSG_PUSH_SETTING,
        },new int[]{
                NotificationDef.N_FOREGROUND_CHANGE,
        }, PushController.class);

        // Home note view creation, with a null notification array.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_CREATE_HOME_NOTE_VIEW,
        },null, HomeNoteController.class);

        // M3U8 tools and convert history windows and convert source and status changes.
        // N_MEDIA_STORE_VIDEO_CACHE_CHANGED, N_DELETE_FILE and N_MOVE_FILE appear only in this
        // list.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_SHOW_M3U8_TOOLS_WINDOW,
                MessageDef.MSG_SHOW_M3U8_CONVERT_HISTORY_WINDOW,
                MessageDef.MSG_M3U8_CONVERT_SOURCE_CHANGE,
                MessageDef.MSG_M3U8_CONVERT_STATUS_CHANGE,
        }, new int[]{
                NotificationDef.N_THEME_CHANGE,
                NotificationDef.N_MEDIA_STORE_VIDEO_CACHE_CHANGED,
                NotificationDef.N_DELETE_FILE,
                NotificationDef.N_MOVE_FILE,
        }, M3U8ManagerController.class);

        // Bluetooth open and printer init only. The developer printer window is
        // MSG_SHOW_DEBUG_PRINTER_WINDOW under DeveloperModelController, and
        // N_BLUE_TOOTH_STATE_CHANGED is listed only for VoiceAssistantController.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_OPEN_BLUETOOTH,
                MessageDef.MSG_INIT_PRINTER,
        },null, PrinterInitController.class);

        // Mini program open only, with no notifications.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_OPEN_UC_MINI_PROGRAM,
        },null, QuarkMiniProgramController.class);

        // App worker framework init and CMS data listener registration, with homepage display,
        // switch-to-homepage and theme notifications.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_INIT_APP_WORKER_FRAMEWORK,
                MessageDef.MSG_ADD_CMS_DATA_CHANGE_LISTENER,
        }, new int[]{
                NotificationDef.N_ON_HOMEPAGE_DISPLAY,
                NotificationDef.N_ON_CONTENT_VIEW_SWITCH_TO_HOMEPAGE,
                NotificationDef.N_THEME_CHANGE,
        }, AppWorkerController.class);

        // AirShipController opens, closes and raises airship windows and takes
        // CREATE_NEW_WINDOW_STACK_FINISH, the completion id paired by name with
        // MultiWindowController's CREATE_NEW_WINDOW_STACK. Airship closing appears in other lists
        // only as notifications: N_ON_AIRSHIP_WINDOW_DETACH for HomepageController and
        // N_ON_AIRSHIP_CLOSE_BEFORE for LowActivityController.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_OPEN_AIRSHIP_WINDOW,
                MessageDef.MSG_OPEN_AIRSHIP_WINDOW_BEHIND,
                MessageDef.CREATE_NEW_WINDOW_STACK_FINISH,
                MessageDef.MSG_CLOSE_AIRSHIP_WINDOW,
                MessageDef.MSG_GOTOP_AIRSHIP_WINDOW,
        }, new int[]{
                NotificationDef.N_THEME_CHANGE,
                NotificationDef.WEBVIEW_CLOSE_BRADAVAN,
                NotificationDef.N_FOREGROUND_CHANGE,
        }, AirShipController.class);

        // Fake homepage window with the theme notification only.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_OPEN_FAKE_HOMEPAGE_WINDOW
        }, new int[]{
                NotificationDef.N_THEME_CHANGE
        }, FakeHomePageController.class);

        // PDF viewer open and clickable panel. N_PDF_VIEWER_CLOSE_EVENT is listed only here, and
        // saving a web page as PDF is under EvmeZaController.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_OPEN_PDF_VIEWER,
                MessageDef.MSG_DOCUMENT_PDF_CLICKABLE_PANEL,
        }, new int[]{
                NotificationDef.N_THEME_CHANGE,
                NotificationDef.N_PDF_VIEWER_CLOSE_EVENT,
        }, PDFViewerController.class);

        // Office open with the theme notification.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_OPEN_UC_OFFICE,
        }, new int[]{
                NotificationDef.N_THEME_CHANGE,
        }, OfficeController.class);

        // Notification-only. SyncController is named for login, logout and ACCOUNT_LOGIN_BEFORE,
        // with no messages.
        accountSwitchAction.register(null, new int[]{
                NotificationDef.ACCOUNT_LOGIN_SUCCESS,
                NotificationDef.ACCOUNT_LOGOUT_SUCCESS,
                NotificationDef.ACCOUNT_LOGIN_BEFORE,
        }, SyncController.class);

        // The cloud sync settings page window, with login and logout; this page is separate from
        // the cloud sync show and remove ids under CloudSyncController.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_OPEN_CLOUD_SYNC_SETTING_PAGE_WINDOW
        }, new int[]{
                NotificationDef.ACCOUNT_LOGIN_SUCCESS,
                NotificationDef.ACCOUNT_LOGOUT_SUCCESS,
        }, CloudAssetsController.class);

        // Two log upload window ids and no notifications; the indentation of the closing brace has
        // no effect.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_SHOW_ULOG_UPLOAD_WINDOW,
                MessageDef.MSG_SHOW_UPLOAD_INFO_IN_ULOG_WINDOW,
                }, null, ULogUploadController.class);

        // Web save dialogs and save-to-image, long image, cloud note and PDF ids, all
        // message-only. The long-image share taken over by a business window is
        // MSG_BIZ_TAKE_OVER_SHARE_WEB_LONG_PIC_EVENT under WebController.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_SHOW_WEB_SAVE_SELECT_DIALOG,
                MessageDef.MSG_SHOW_WEB_SAVETO_PDF_DIALOG,
                MessageDef.MSG_WEB_SAVETO_IMAGE,
                MessageDef.MSG_CAMERA_WEB_SAVETO_LONG_IMAGE,
                MessageDef.MSG_WEB_COPY_SAVE_TO_CLOUD_NOTE,
                MessageDef.MSG_WEB_COPY_SAVE_TO_PDF,
        }, null, EvmeZaController.class);

        // Picture pick-up view open and close only; the gallery ids are under BradaVanController.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_OPEN_PIC_PICK_UP_VIEW,
                MessageDef.MSG_CLOSE_PIC_PICK_UP_VIEW,
        },null, PicPickUpController.class);

        // Read mode support code, status and open, plus content TTS.
        // N_ON_BIZ_WINDOW_LOAD_HTML_BEFORE_PUSH and N_THEME_UPDATE_MODE_BLACK_LIST_URL appear only
        // in this list, and N_PAGE_FINISH is one of the five lists that name it.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_UPDATE_CURRENT_SUPPORT_READ_MODEL_CODE,
                MessageDef.MSG_GET_CURRENT_WEBWINDOW_READ_MODEL_STATUS,
                MessageDef.MSG_OPEN_WEB_WINDOW_READ_MODEL,
                MessageDef.MSG_WEBWINDOW_CONTENT_TTS,
        },new int[]{
                NotificationDef.N_ON_BIZ_WINDOW_DETACH,
                NotificationDef.N_PAGE_FINISH,
                NotificationDef.N_ON_BIZ_WINDOW_LOAD_HTML_BEFORE_PUSH,
                NotificationDef.N_THEME_UPDATE_MODE_BLACK_LIST_URL,
        },ReadModelController.class);

        // Empty-screen handling in a web view, with N_PAGE_FINISH and N_ON_BEFORE_WEBVIEW_GO_BACK;
        // the second is also listed for WebController and DefaultBrowserController.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_EMPTY_SCREEN_IN_WEB_VIEW,
        },new int[]{
                NotificationDef.N_PAGE_FINISH,
                NotificationDef.N_ON_BEFORE_WEBVIEW_GO_BACK,
        },EmptyScreenController.class);

        // Screenshot only. Sharing a snapshot is MSG_SNAPSHOT_SHARE under
        // ScreenShotShareController.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_SCREEN_SHOT
        }, null, ScreenshotController.class);

        // Resource acceleration signal, plus N_ON_SHOULD_LOAD_URL, which VideoController also
        // lists.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_RESOURCE_ACCEL_SIGNAL
        }, new int[]{
                NotificationDef.N_ON_SHOULD_LOAD_URL
        }, BandwidthController.class);

        // Mark-ad rule sync finish and login from the rule page, with cloud sync finish and
        // homepage notifications. The ad block settings window is under SettingController.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_MARK_AD_RULE_SYNC_FINISHED,
                MessageDef.MSG_LOGIN_FROM_MARK_AD_RULE_PAGE
        }, new int[]{
                NotificationDef.N_CLOUD_SYNC_SETTING_SYNC_FINISH,
                NotificationDef.N_ON_HOMEPAGE_DISPLAY,
                NotificationDef.N_ON_CONTENT_VIEW_SWITCH_TO_HOMEPAGE
        },MarkAdController.class);

        // Notification-only. ACCOUNT_LOGOUT_BEFORE is listed here and for CloudDriveController,
        // and in no other list.
        accountSwitchAction.register(null, new int[]{
                NotificationDef.ACCOUNT_LOGOUT_SUCCESS,
                NotificationDef.ACCOUNT_LOGOUT_BEFORE,
                NotificationDef.ACCOUNT_LOGIN_SUCCESS,
                NotificationDef.N_ON_HOMEPAGE_DISPLAY,
                NotificationDef.N_ON_CONTENT_VIEW_SWITCH_TO_HOMEPAGE
        }, EntityMigrationController.class);

        // Form data save prompt, fill and clear. N_CHANGE_PASSWORD_SETTING_SYNC and
        // N_CLOUD_SYNC_FORM_DATA_SETTING_SYNC_FINISH appear only here.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_ON_SAVE_FORM_DATA_PROMPT,
                MessageDef.MSG_ON_SHOW_FORM_DATA_FILL,
                MessageDef.MSG_ON_CLEAR_FORM_DATA
        }, new int[]{
                NotificationDef.N_CHANGE_PASSWORD_SETTING_SYNC,
                NotificationDef.N_CLOUD_SYNC_FORM_DATA_SETTING_SYNC_FINISH,
                NotificationDef.ACCOUNT_LOGOUT_SUCCESS,
                NotificationDef.N_PAGE_FINISH
        }, SaveFormController.class);

        // Recent windows and recent-website records. Browsing history records are separate ids,
        // such as MSG_ADD_HISTORY_RECORD, under BookmarkHistoryController.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_OPEN_RECENT_WINDOW,
                MessageDef.MSG_OPEN_RECENT_TOOLS_DETAIL_WINDOW,
                MessageDef.MSG_OPEN_RECENT_WEBSITE_DETAIL_WINDOW,
                MessageDef.MSG_ADD_OR_UPDATE_RECENT_WEBSITE_RECORD,
                MessageDef.MSG_UPDATE_RECENT_WEBSITE_RECORD_TITLE,
                MessageDef.MSG_CLEAR_RECENT_DATA
        }, new int[]{
                NotificationDef.N_ON_HOMEPAGE_DISPLAY,
                NotificationDef.N_ON_CONTENT_VIEW_SWITCH_TO_HOMEPAGE
        }, RecentController.class);

        // let the module registers add their own controllers
        ((MainControllerRegister) HostServicesRegistry.getInstance().getControllerRegister()).registerControllers();
        ((ExtraControllerRegister) HostHolder.INSTANCE.getHost().getControllerRegister()).registerControllers();
        // By this point every register call above has been made, and every call below comes after
        // all three registerControllers calls. The HostServicesRegistry register is cast here to
        // MainControllerRegister but to ControllerRegistry in the constructor, so the same object
        // must implement both types or one cast throws ClassCastException.
        ServiceHolder.INSTANCE.getHost().getControllerRegister().registerControllers();

        // First registration after the hand-off to the host-side registers; the calls from here to
        // the end of the method come after whatever those registers did.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_EXTERNAL_FILE_CONTINUATION_PAGE
        }, null, ExternalContinuationController.class);

        // The notification array mixes NotificationDef ids with
        // ToolbarMsgIds.APP_WIDGET_NOTIFICATION_ID, so the second argument is not limited to
        // NotificationDef constants. DefaultBrowserController's list does the same with
        // ToolbarMsgIds.DEFAULT_BROWSER_NOTIFICATION_ID.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_UPDATE_NOVEL_APP_WIDGET
        }, new int[]{
                NotificationDef.N_FOREGROUND_CHANGE,
                NotificationDef.ACCOUNT_LOGOUT_SUCCESS,
                NotificationDef.ACCOUNT_LOGIN_SUCCESS,
                ToolbarMsgIds.APP_WIDGET_NOTIFICATION_ID
        }, AppWidgetController.class);

        // Notification-only. N_ON_LOW_ACTIVITY_PRE_RUN_NO_REC,
        // N_ON_LOW_ACTIVITY_CLOUD_PRE_RUN_NO_REC and N_ON_AIRSHIP_CLOSE_BEFORE appear only here.
        accountSwitchAction.register(null, new int[]{
                NotificationDef.N_ON_HOMEPAGE_DISPLAY,
                NotificationDef.N_PAGE_GO_TO_HOME,
                NotificationDef.N_ON_HOMEPAGE_VISIBILITY_CHANGED,
                NotificationDef.N_ON_AIRSHIP_CLOSE_BEFORE,
                NotificationDef.N_ON_LOW_ACTIVITY_PRE_RUN_NO_REC,
                NotificationDef.N_ON_LOW_ACTIVITY_CLOUD_PRE_RUN_NO_REC
        }, LowActivityController.class);

        // Video flow window and container and the MSG_QK_VF playback controls, plus mini series,
        // episode selection and the novel video window. Cloud video playback is under
        // SeriesVideoController and web video under VideoController.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_OPEN_QK_VIDEO_FLOW_WINDOW,
                MessageDef.MSG_OPEN_MINI_SERIES_WINDOW,
                MessageDef.MSG_SELECT_SERIES_EPISODE,
                MessageDef.MSG_CREATE_QK_VIDEO_FLOW_CONTAINER,
                MessageDef.MSG_CLOSE_QK_VIDEO_FLOW_CONTAINER,
                MessageDef.MSG_CLOSE_QK_VIDEO_FLOW_WINDOW,
                MessageDef.MSG_QK_VF_PLAY_VIDEO,
                MessageDef.MSG_QK_VF_PAUSE_VIDEO,
                MessageDef.MSG_QK_VF_SEEK_VIDEO,
                MessageDef.MSG_QK_VF_CHANGE_LOOP_STATUS,
                MessageDef.MSG_QK_VF_ENTER_LITTLE_MODEL,
                MessageDef.MSG_QK_VF_EXIT_LITTLE_MODEL,
                MessageDef.MSG_QK_VF_CHANGE_SCROLL_STATUS,
                MessageDef.MSG_QK_VF_SET_PLAY_RATE,
                MessageDef.MSG_QK_VF_GET_PLAY_RATE,
                MessageDef.MSG_QK_VF_CHANGE_WINDOW_STYLE,
                MessageDef.MSG_QK_VF_PLAY_NEXT_VIDEO,
                MessageDef.MSG_QK_VF_ENABLE_PINCH,
                MessageDef.MSG_QK_VF_GET_NEXT_VIDEO_INFO,
                MessageDef.MSG_OPEN_NOVEL_VIDEO_WINDOW
        }, new int[]{
                NotificationDef.ACCOUNT_LOGIN_SUCCESS,
                NotificationDef.N_ON_HOMEPAGE_VISIBILITY_CHANGED
        }, QkSolviRexController.class);

        // AI home window open and close and its keyboard. MSG_ON_REMOVE_QUARK_AI_WINDOW is a
        // NotificationDef constant despite the MSG prefix, and ACCOUNT_BIND_MOBILE_SUCCESS is
        // shared with PersonalController.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_OPEN_QUARK_AI_HOME_WINDOW,
                MessageDef.MSG_CLOSE_QUARK_AI_HOME_WINDOW,
                MessageDef.MSG_AI_HOME_PAGE_SHOW_KEYBROAD,
        }, new int[]{
                NotificationDef.ACCOUNT_LOGIN_SUCCESS,
                NotificationDef.ACCOUNT_BIND_MOBILE_SUCCESS,
                NotificationDef.MSG_ON_REMOVE_QUARK_AI_WINDOW,
        }, QuarkAiHomeController.class);

        // Cloud video and cloud series player open and exit. N_CLOSE_CLOUD_VIDEO_PAGE, the
        // N_CLOUD_ON_ENTER page ids, the cloud audio ids,
        // N_ON_EXIT_CLOUD_PLAYER_RECOVER_BRIGHTNESS and N_ON_CLOUD_PLAYER_NOTIFICATION_OPEN_APP
        // appear in no other list. N_ON_UPDATE_CURRENT_FULL_PLAYER_BOTTOM_BAR_CMS_TIPS is a
        // notification, separate from the MSG_UPDATE_CURRENT_FULL_PLAYER_BOTTOM_BAR_CMS_TIPS
        // message that VideoController takes.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_OPEN_CLOUD_VIDEO_PLAYER,
                MessageDef.MSG_ON_EXIT_CLOUD_VIDEO_PLAYER,
                MessageDef.MSG_OPEN_CLOUD_SERIES_VIDEO_PLAYER
        }, new int[]{
                NotificationDef.N_ACTIVITY_BACK_EXIT,
                NotificationDef.N_CLOSE_CLOUD_VIDEO_PAGE,
                NotificationDef.N_ON_UPDATE_CURRENT_FULL_PLAYER_BOTTOM_BAR_CMS_TIPS,
                NotificationDef.ACCOUNT_LOGOUT_SUCCESS,
                NotificationDef.N_ON_CLOUD_DRIVE_MEMBER_TYPE_CHANGED,
                NotificationDef.N_ON_EXIT_CLOUD_PLAYER_RECOVER_BRIGHTNESS,
                NotificationDef.N_SCREEN_LOCK,
                NotificationDef.N_SCREEN_UNLOCK,
                NotificationDef.N_CLOUD_ON_ENTER_GROUP_SELECT_PAGE,
                NotificationDef.N_CLOUD_ON_ENTER_PC_PAGE,
                NotificationDef.N_CLOUD_ON_ENTER_GROUP_CHAT_PAGE,
                NotificationDef.N_ON_CLOUD_AUDIO_FLOAT_SHOW,
                NotificationDef.N_ON_CLOUD_AUDIO_PLAYER_START,
                NotificationDef.N_ON_CLOUD_PLAYER_NOTIFICATION_OPEN_APP
        }, SeriesVideoController.class);

        // ChatController opens, inserts and preloads chat windows, including the native chat
        // window and markdown preview, and sends single queries. Entry from the search page's
        // suggestions is MSG_SEARCH_PAGE_GO_TO_CHAT_FROM_SUG under SearchPageController, and the
        // history windows are the last two registrations in this method.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_OPEN_CHAT_WINDOW,
                MessageDef.MSG_INSET_CHAT_WINDOW_BEHIND,
                MessageDef.MSG_CHECK_CHAT_WINDOW_BEHIND,
                MessageDef.MSG_CREATE_HOME_CHAT_WINDOW,
                MessageDef.MSG_OPEN_MARKDOWN_PREVIEW_WINDOW,
                MessageDef.MSG_CHAT_WINDOW_RECEIVE_FILE_RESULT,
                MessageDef.MSG_CREATE_CHAT_NATIVE_WINDOW,
                MessageDef.MSG_SEND_CHAT_STUDY_CROP_PRE_UPLOAD_EVENT,
                MessageDef.MSG_CHAT_NATIVE_PRELOAD,
                MessageDef.MSG_CHAT_SEND_ONE_QUERY,
                MessageDef.MSG_ZAO_DIAN_ROUTER_TO_CHAT_WINDOW,
                MessageDef.MSG_ZAO_DIAN__CHECK_IS_FROM_CHAT_ENTER
        }, new int[]{
                NotificationDef.N_ON_ACTIVATION_REQUEST_FINISH,
                NotificationDef.N_FOREGROUND_CHANGE,
                NotificationDef.N_THEME_CHANGE
        }, ChatController.class);

        // Sample window open only, with no notifications.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_OPEN_SAMPLE_WINDOW
        }, null, SampleWindowController.class);

        // Chat init only, with N_USER_AGREE_PRIVACY_POLICY, which no other list names.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_INIT_CHAT_PAA
        }, new int[]{
                NotificationDef.N_USER_AGREE_PRIVACY_POLICY
        }, QuarkChatPaaController.class);

        // Notification-only, with N_ON_WEB_WINDOW_DETACH, which appears in no other list.
        accountSwitchAction.register(null, new int[]{
                NotificationDef.N_ON_WEB_WINDOW_DETACH
        }, AIWorkerController.class);

        // The two chat history controllers each take one open message and the same two
        // notifications, foreground change and theme change.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_OPEN_CHAT_MORE_HISTORY_WINDOW,
        }, new int[]{
                NotificationDef.N_FOREGROUND_CHANGE,
                NotificationDef.N_THEME_CHANGE
        }, MoreChatHistoryController.class);

        // Last call of this method; it mirrors the previous registration with the search-history
        // window id.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_OPEN_CHAT_SEARCH_HISTORY_WINDOW,
        }, new int[]{
                NotificationDef.N_FOREGROUND_CHANGE,
                NotificationDef.N_THEME_CHANGE
        }, ChatHistorySearchController.class);
    }

    /**
     * Second batch. It neither calls nor checks registerMessageBindings, so the order of the two
     * methods is left to the caller. Midway it calls registerDeferredControllers on the
     * ControllerRegistry and ExtraControllerRegister registers only; the ServiceHolder register
     * gets no deferred call here. As in the first method, registrations after that point come
     * after whatever those registers do, and a second call repeats every register call.
     */
    public void registerSecondaryMessageBindings() {
        // Same local copy of the binder as in the first method; all calls below use the binder
        // held on entry.
        AccountSwitchAction accountSwitchAction = messageBinder;

        // Discovery navigation open, CMS init and its own lottie check, with the same four
        // notifications that ShortCutNavigationController lists later in this method.
        accountSwitchAction.register(new int[]{
            MessageDef.MSG_OPEN_DISCOVERY_NAVIGATION,
            MessageDef.MSG_INIT_DISCOVERY_NAVI_CMS,
            MessageDef.MSG_CHECK_NAVI_LOTTIE
        }, new int[]{
            NotificationDef.N_PAGE_GO_TO_HOME,
            NotificationDef.N_ON_CURRENT_WEBWINDOW_VISIBILITY_CHANGED,
            NotificationDef.N_NAVI_LOTTIE_DISPLAY,
            NotificationDef.N_NAVI_LOTTIE_CLICKED
        }, DiscoveryNavigationController.class);

        // DownloadCombineController holds the download list, video cache, rename and cloud-save
        // list ids, and MSG_SHOW_FILE_MANAGER_WINDOW, which is not under FileManagerController. It
        // is the only list with N_APP_PACKAGE_INSTALLED and shares N_ACTIVITY_BACK_EXIT with
        // VideoController, SeriesVideoController and PlanetController.
        accountSwitchAction.register(new int[]{
            MessageDef.MSG_SHOW_DOWNLOAD_VIDEO_CACHE_WINDOW,
            MessageDef.SHOW_DOWNLOAD_TASK_COMPLETED_TOAST,
            MessageDef.MSG_DOWNLOAD_FROM_URL,
            MessageDef.MSG_EXIT_DOWNLOAD_VIDEO_CACHE_WINDOW,
            MessageDef.REMOVE_DOWNLOAD,
            MessageDef.SHOW_DOWNLOAD,
            MessageDef.REMOVE_DOWNLOAD_TASK,
            MessageDef.MSG_DOWNLOAD_RENAME_SHOW,
            MessageDef.MSG_DOWNLOAD_RENAME_EXIT,
            MessageDef.SHOW_DOWNLOAD_SETTING_DIALOG,
            MessageDef.MSG_SWITCH_DOWNLOAD_TAB,
            MessageDef.MSG_SHOW_FILE_MANAGER_WINDOW,
            MessageDef.RELOAD_DOWNLOAD_TASK,
            MessageDef.RELOAD_VIDEO_CACHE_DATA,
            MessageDef.VIDEO_CACHE_COMPLETE,
            MessageDef.MSG_CLOUDSAVE_LIST_EIDT,
            MessageDef.MSG_SWITCH_CLOUDSAVE_LIST_TAB,
            MessageDef.MSG_ENABLE_DOWNLOAD_TAB_SCROLL,
            MessageDef.MSG_ON_HIGH_DOWNLOAD_REWARD_AD_STATUS_CHANGED,
            MessageDef.MSG_NOTIFY_DOWNLOAD_CONTROLLER_LUNCH
        }, new int[]{
            NotificationDef.N_THEME_CHANGE,
            NotificationDef.ACCOUNT_LOGIN_SUCCESS,
            NotificationDef.ACCOUNT_LOGOUT_SUCCESS,
            NotificationDef.N_ACTIVITY_BACK_EXIT,
            NotificationDef.N_APP_PACKAGE_INSTALLED,
            NotificationDef.N_ON_CLOUD_DRIVE_MEMBER_TYPE_CHANGED
        }, DownloadCombineController.class);

        // Developer mode windows for debug menus, player, private files, printer, shadow test,
        // deeplink support and login-auth detection, with only the theme notification.
        accountSwitchAction.register(new int[]{
            MessageDef.MSG_SHOW_DEBUG_MODEL_NEXT_MENU,
            MessageDef.MSG_SHOW_DEBUG_MODEL_PLAYER,
            MessageDef.MSG_SHOW_DEBUG_PRIVATE_FILE_WINDOW,
            MessageDef.MSG_SHOW_DEBUG_PRINTER_WINDOW,
            MessageDef.MSG_SHOW_SHADOW_TEST_WINDOW,
            MessageDef.MSG_SHOW_DEEPLINK_SUPPORTS_DEBUG_WINDOW,
            MessageDef.MSG_SHOW_QUARK_LOGIN_AUTH_FAILED_DETECTOR_WINDOW,
        }, new int[]{
            NotificationDef.N_THEME_CHANGE
        }, DeveloperModelController.class);

        // Feedback window and online feedback link, in a new stack or the current one, with no
        // notifications.
        accountSwitchAction.register(new int[]{
            MessageDef.OPEN_USER_FEEDBACK_WINDOW,
            MessageDef.OPEN_ONLINE_FEEDBACK_LINK,
            MessageDef.OPEN_ONLINE_FEEDBACK_LINK_IN_CUR_STACK
        }, null, UserFeedbackController.class);

        // Download path and download setting windows plus a setting data change id, with no
        // notifications. These are separate from SHOW_DOWNLOAD_SETTING_DIALOG under
        // DownloadCombineController.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_DOWNLOAD_PATH_SETTING_SHOW,
                MessageDef.MSG_DOWNLOAD_PATH_SETTING_REMOVE,
                MessageDef.MSG_DOWNLOAD_SETTING_SHOW,
                MessageDef.MSG_DOWNLOAD_SETTING_REMOVE,
                MessageDef.MSG_DOWNLOAD_SETTING_DATA_CHANGE,
        }, null, DownloadSettingController.class);

        // MSG_SHARE and MSG_SHARE_FILE with login outcome notifications. ACCOUNT_LOGIN_CANCEL is
        // listed only here; current-page sharing is SHARE_CURRENT_PAGE under WebController.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_SHARE,
                MessageDef.MSG_SHARE_FILE,
        }, new int[]{
                NotificationDef.ACCOUNT_LOGIN_SUCCESS,
                NotificationDef.ACCOUNT_BIND_LOGIN_FAIL,
                NotificationDef.ACCOUNT_LOGIN_CANCEL,
                NotificationDef.ACCOUNT_BIND_LOGIN_CANCEL,
                NotificationDef.ACCOUNT_BIND_THIRD_PARTY_SUCCESS,
                NotificationDef.ACCOUNT_LOGIN_FAIL,
        }, ShareController.class);


        // Snapshot and image preview sharing, message-only.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_SNAPSHOT_SHARE,
                MessageDef.MSG_IMAGE_PREVIEW_SHARE,
        }, null, ScreenShotShareController.class);

        // Add-to-bookmark from the collect panel. WebController's CURRENT_PAGE_ADD_TO_BOOKMARK is
        // a different id.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_ADD_TO_BOOKMARK,
        }, null, CollectPanelController.class);

        // Clipboard result, input-enhance and traceless-mode ids, with the theme notification. The
        // input-enhance cursor move is the one input-enhance id listed under WebController
        // instead.
        accountSwitchAction.register(new int[]{
            MessageDef.MSG_VELVALIO_RECEIVE_CLIPBOARD_RESULT,
            MessageDef.MSG_CLOSED_CLIPBOARD,
            MessageDef.MSG_INPUT_ENHANCE_WEBVIEW_CALLBACK,
            MessageDef.MSG_INPUT_ENHANCE_LAYOUT,
            MessageDef.MSG_LAUNCH_INPUT_ENHANCE,
            MessageDef.MSG_SHOW_INPUT_ENHANCE,
            MessageDef.MSG_CHANGE_TRACELESS_MODEL_IN_ENHANCE
        }, new int[]{
            NotificationDef.N_THEME_CHANGE,
        }, VelvaLioController.class);

        // Cache init finish and download interception, message-only.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_INIT_UCACHE_FINISH,
                MessageDef.MSG_UCACHE_INTERCEPT_DOWNLOAD,
        }, null, UCacheController.class);

        // Light app open, go-to-origin, share, collect and add-to-navigation, with theme and
        // incognito notifications.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_OPEN_LIGHT_APP,
                MessageDef.MSG_LIGHTAPP_GOTO_ORIGIN,
                MessageDef.MSG_LIGHTAPP_SHARE,
                MessageDef.MSG_LIGHTAPP_COLLECT,
                MessageDef.MSG_LIGHTAPP_ADD_NAVIGATION,
        }, new int[]{
                NotificationDef.N_THEME_CHANGE,
                NotificationDef.N_INCOGNITO_MODE_CHANGED,
        }, LightAppController.class);

        // UBox window open only.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_OPEN_UBOX_WINDOW
        }, null, UBoxController.class);

        // CloudDriveController has the longest notification list in the class: member info,
        // account, clipboard, PC mutual messages and the N_ON_VIDEO_PLAYER family. Its
        // video-player set has fifteen ids, while SnifferController's has thirteen, lacking
        // N_ON_VIDEO_PLAYER_FIRST_FRAME and N_ON_VIDEO_PLAYER_HOVER_CHANGE.
        // ACCOUNT_TICKET_INVALID, N_SCAN_FILE_END and N_ON_VIDEO_LAYER_HIDE appear only here.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_CLOUD_DRIVE_REQUEST_MEMBER_INFO,
                MessageDef.MSG_INIT_CLOUD_DRIVE_SESSION_IF_NEED,
                MessageDef.MSG_INIT_CLOUD_DRIVE_MAIN_SESSION_IF_NEED,
                MessageDef.MSG_INIT_CLOUD_DRIVE_AFTER_STARTUP,
                MessageDef.MSG_SAVE_TO_CLOUD_DRIVE,
                MessageDef.MSG_SAVE_TO_CLOUD_DRIVE_WITH_LISTENER,
                MessageDef.MSG_CLOUDDRIVE_ON_DOWNLOAD_COMPLETE,
                MessageDef.MSG_CLOUD_DRIVE_REGISTER_SESSION,
                MessageDef.MSG_REQUEST_IGNORE_BATTERY,
                MessageDef.MSG_CONFIRM_GROUP_HOST_SERVICE_INIT,
        }, new int[]{
                NotificationDef.N_ON_CLOUD_DRIVE_MEMBER_MODEL_CHANGED,
                NotificationDef.N_ON_CLOUD_DRIVE_MEMBER_TYPE_CHANGED,
                NotificationDef.N_NOTIFY_CLOUD_DRIVE_MEMBER_INFO_CHANGED,
                NotificationDef.ACCOUNT_LOGIN_SUCCESS,
                NotificationDef.ACCOUNT_LOGOUT_SUCCESS,
                NotificationDef.ACCOUNT_LOGOUT_BEFORE,
                NotificationDef.ACCOUNT_TICKET_INVALID,
                NotificationDef.N_SCAN_FILE_END,
                NotificationDef.N_ON_VIDEO_PLAYER_DATA_SET,
                NotificationDef.N_ON_VIDEO_PLAYER_START,
                NotificationDef.N_ON_VIDEO_PLAYER_PAUSE,
                NotificationDef.N_ON_VIDEO_PLAYER_PREPARED,
                NotificationDef.N_ON_VIDEO_PLAYER_FIRST_FRAME,
                NotificationDef.N_ON_VIDEO_PLAYER_BUFFER_START,
                NotificationDef.N_ON_VIDEO_PLAYER_BUFFER_END,
                NotificationDef.N_ON_VIDEO_PLAYER_ERROR,
                NotificationDef.N_ON_VIDEO_PLAYER_COMPLETE,
                NotificationDef.N_ON_VIDEO_PLAYER_FULLSCREEN_CHANGE,
                NotificationDef.N_ON_VIDEO_PLAYER_HOVER_CHANGE,
                NotificationDef.N_ON_VIDEO_PLAYER_BUFFER_PERCENT_UPDATE,
                NotificationDef.N_ON_VIDEO_PLAYER_DOWNLOAD_SPEED_CHANGE,
                NotificationDef.N_ON_VIDEO_PLAYER_CACHE_COMPLETE,
                NotificationDef.N_ON_VIDEO_PLAYER_PROGRESS_CHANGE,
                NotificationDef.N_ON_CLOUD_DRIVE_PAGE_OPEN,
                NotificationDef.N_ON_APOLLO_VIDEO_DOWNLOAD_STATE_CHANGE,
                NotificationDef.N_ON_U_TOKEN_DIALOG_SHOW,
                NotificationDef.N_ON_RECEIVE_PC_MUTUAL_MESSAGE,
                NotificationDef.N_ON_HOMEPAGE_DISPLAY,
                NotificationDef.N_ON_SHARE_UPDATE,
                NotificationDef.N_THEME_CHANGE,
                NotificationDef.N_MANAGE_ALL_FILE_PERMISSION_GRANTED,
                NotificationDef.N_ON_CHECK_RECEIVE_PC_MUTUAL_MESSAGE,
                NotificationDef.N_ON_CHECK_RECEIVE_PC_DIALOG,
                NotificationDef.N_ON_VIDEO_LAYER_HIDE,
                NotificationDef.N_ON_SHARE_BATCH_LINK_CLIPBOARD_SHOW,
                NotificationDef.N_ON_SHARE_SINGLE_LINK_CLIPBOARD_SHOW,
                NotificationDef.N_ON_CLOUD_DRIVE_CLIPBOARD_SHOW,
        }, CloudDriveController.class);

        // Picture editor init, window open and editor registration, with batch select and page
        // close notifications that appear only in this list.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_INIT_PICTURE_EDITOR,
                MessageDef.MSG_OPEN_PICTURE_EDITOR_WINDOW,
                MessageDef.MSG_REGISTER_VELTATIX_PICTURE_EDITOR,
        }, new int[]{
                NotificationDef.N_PICTURE_EDITOR_BATCH_SELECT_CALLBACK,
                NotificationDef.N_PICTURE_EDITOR_PAGE_CLOSE,
        }, PictureEditorController.class);

        // Choice page open and create, account follow state, follow and unfollow, and the article
        // font dialog, all message-only.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_OPEN_QUARK_CHOICE_PAGE,
                MessageDef.MSG_CREATE_QUARK_CHOICE_PAGE,
                MessageDef.MSG_CHECK_ACCOUNT_FOLLOW_STATE,
                MessageDef.MSG_FOLLOW_ACCOUNT,
                MessageDef.MSG_UNFOLLOW_ACCOUNT,
                MessageDef.MSG_OPEN_FOLLOW_PAGE,
                MessageDef.MSG_OPEN_ARTICLE_FONT_SETTING_DIALOG,
        }, null, QuarkChoiceController.class);

        // N_ON_START_RECORD_FROM_PANEL is shared with ASRNoteController and AiLiveChatController.
        // N_ON_VIDEO_PLAYER_START also reaches CloudDriveController, SnifferController,
        // EvveVelController and AiLiveChatController.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_AUDIO_PLAY_BY_FLOATPANEL,
                MessageDef.MSG_AUDIO_FLOATPANEL_IS_SHOWING,
                MessageDef.MSG_AUDIO_SHOW_FLOATPANEL,
                MessageDef.MSG_AUDIO_HIDE_FLOATPANEL,
                MessageDef.MSG_AUDIO_CLOSE_FLOATPANEL,
                MessageDef.MSG_AUDIO_START,
                MessageDef.MSG_AUDIO_PAUSE,
                MessageDef.MSG_AUDIO_STOP,
                MessageDef.MSG_AUDIO_SEEKTO,
                MessageDef.MSG_AUDIO_PREVIOUS,
                MessageDef.MSG_AUDIO_NEXT,
                MessageDef.MSG_UPDATE_AUDIO_PANEL,
                MessageDef.MSG_AUDIO_GETSTATE,
                MessageDef.MSG_AUDIO_SPEEDTO,
                MessageDef.MSG_AUDIO_PRELOAD_LIB,
                MessageDef.MSG_AUDIO_PRELOAD_COMMON_VOICE,
                MessageDef.MSG_AUDIO_EXIT,
                MessageDef.MSG_AUDIO_CREATE,
                MessageDef.MSG_AUDIO_SHOW_FLOAT_PAGE,
                MessageDef.MSG_AUDIO_UPDATE_FLOAT_PAGE,
                MessageDef.MSG_AUDIO_HIDE_FLOAT_PAGE,
                MessageDef.MSG_AUDIO_SHOW_PLAYER_PAGE,
                MessageDef.MSG_AUDIO_DO_WEB_TTS,
                MessageDef.MSG_AUDIO_TTS_OPEN_CONTENT_PAGE,
                MessageDef.MSG_AUDIO_TTS_OPEN_CATEGORY_PAGE,
                MessageDef.MSG_AUDIO_TTS_PLAY_PREV,
                MessageDef.MSG_AUDIO_TTS_PLAY_NEXT,
                MessageDef.MSG_AUDIO_TTS_PLAY_UPDATE_CONNECTION,
                MessageDef.MSG_ON_UMP_AUDIO_PLAY_START,
                MessageDef.MSG_AUDIO_PRE_HANDLE_NEXT_CHAPTER,
        }, new int[]{
                NotificationDef.N_ON_START_RECORD_FROM_PANEL,
                NotificationDef.N_THEME_CHANGE,
                NotificationDef.N_AUDIO_SECTION_CHANGE,
                NotificationDef.N_AUDIO_VOICE_CHANGE,
                NotificationDef.N_ON_PAY_RESULT,
                NotificationDef.ACCOUNT_LOGOUT_SUCCESS,
                NotificationDef.N_ON_VIDEO_PLAYER_START,
        }, AudioController.class);


        // Record float ball, record page and stop check. Unlike AudioController, which lists only
        // ACCOUNT_LOGOUT_SUCCESS among the account ids, this list names both login and logout.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_ASR_RECORED_HIDE_FLOAT_BALL,
                MessageDef.MSG_ASR_RECORED_SHOW_FLOAT_BALL,
                MessageDef.MSG_ASR_RECORED_SHOW_RECORD_PAGE,
                MessageDef.MSG_ASR_RECORED_CHECK_IF_NEED_STOP,
        }, new int[]{
                NotificationDef.N_ON_START_RECORD_FROM_PANEL,
                NotificationDef.N_THEME_CHANGE,
                NotificationDef.ACCOUNT_LOGOUT_SUCCESS,
                NotificationDef.ACCOUNT_LOGIN_SUCCESS,
        }, ASRNoteController.class);

        // Bubble dialog and bubble CMS init, message-only.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_SHOW_BUBBLE_DIALOG,
                MessageDef.MSG_INIT_BUBBLE_CMS,
        }, null, BubbleController.class);

        // Big float window CMS init only.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_INIT_BIG_FLOAT_CMS
        }, null, BigFloatWindowController.class);

        // Navigation CMS init, with N_ON_HOMEPAGE_VISIBILITY_CHANGED. NavigationController's
        // MSG_INIT_HOME_PAGE_NAVIGATION_CMS_SRC is a different id.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_INIT_NAVIGATION_CMS
        }, new int[]{
                NotificationDef.N_ON_HOMEPAGE_VISIBILITY_CHANGED
        }, CmsNavigationUpdateController.class);

        // Debug info and walle info pages, message-only.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_OPEN_DEBUG_INFO_PAGE,
                MessageDef.MSG_OPEN_WALLE_INFO_PAGE,
        }, null, DevController.class);

        // Global JS event sending plus four notifications. N_ON_TTS_DID_FINISH,
        // N_ON_PRERENDER_PAGE_SHOW and N_ON_VELNEVAN_WEB_VIDEO_PLAY_PREPARED appear only here, and
        // N_ON_PAY_RESULT is shared with AudioController.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_SEND_GLOBAL_JS_EVENT,
        }, new int[]{
                NotificationDef.N_ON_TTS_DID_FINISH,
                NotificationDef.N_ON_PAY_RESULT,
                NotificationDef.N_ON_PRERENDER_PAGE_SHOW,
                NotificationDef.N_ON_VELNEVAN_WEB_VIDEO_PLAY_PREPARED,
        }, JSGlobalEventDispatcher.class);

        // Small tools open and CMS init, message-only.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_OPEN_SMALL_TOOSLS,
                MessageDef.MSG_INIT_SMALL_TOOLS_CMS
        }, null, SmallToolsNavigationController.class);

        // Shortcut navigation open, CMS init, lottie check and new shortcut page, with the same
        // four notifications as DiscoveryNavigationController.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_OPEN_SHORTCUT_NAVIGATION,
                MessageDef.MSG_INIT_SHORT_CUT_CMS,
                MessageDef.MSG_CHECK_SHORT_CUT_NAVI_LOTTIE,
                MessageDef.MSG_SHOW_NEW_SHORTCUT_PAGE
        }, new int[]{
                NotificationDef.N_PAGE_GO_TO_HOME,
                NotificationDef.N_ON_CURRENT_WEBWINDOW_VISIBILITY_CHANGED,
                NotificationDef.N_NAVI_LOTTIE_DISPLAY,
                NotificationDef.N_NAVI_LOTTIE_CLICKED
        }, ShortCutNavigationController.class);

        // The recording ids here (MSG_AUDIO_*_RECORD) are separate from AudioController's playback
        // ids and from JalnoTecController's MSG_WEB_AUDIO_RECORD_START and _STOP.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_AUDIO_IS_RECORDING,
                MessageDef.MSG_AUDIO_END_RECORD,
                MessageDef.MSG_AUDIO_START_RECORD,
                MessageDef.MSG_AUDIO_CANCEL_RECORD
        },
                null,
                BelnoNorRecordController.class);

        // Room open, preload and preload discard, and the live anchor module and page, with login,
        // logout, the screen lock pair and N_ON_VIDEO_PLAYER_START.
        accountSwitchAction.register(new int[]{
                        MessageDef.MSG_EVVEVEL_OPEN_ROOM,
                        MessageDef.MSG_EVVEVEL_PRELOAD_ROOM,
                        MessageDef.MSG_EVVEVEL_PRELOAD_ROOM_DISCARD,
                        MessageDef.MSG_INSTALL_LIVE_ANCHOR_MODULE,
                        MessageDef.MSG_OPEN_LIVE_ANCHOR_PAGE,
                },
                new int[]{
                        NotificationDef.ACCOUNT_LOGIN_SUCCESS,
                        NotificationDef.ACCOUNT_LOGOUT_SUCCESS,
                        NotificationDef.N_SCREEN_LOCK,
                        NotificationDef.N_SCREEN_UNLOCK,
                        NotificationDef.N_ON_VIDEO_PLAYER_START,
                },
                EvveVelController.class);

        // PiKaChuController is registered only when FeatureFlags.PIKACHU_ENABLED is true. When it
        // is false, MSG_ENABLE_PIKACHU_DEBUG_TOOL and MSG_INIT_PIKACHU appear in no register call
        // in this class, and every other call runs in the same order either way.
        if (FeatureFlags.PIKACHU_ENABLED) {
            accountSwitchAction.register(new int[]{
                            MessageDef.MSG_ENABLE_PIKACHU_DEBUG_TOOL,
                            MessageDef.MSG_INIT_PIKACHU,
                    },
                    null,
                    PiKaChuController.class);
        }

        // Nearby controller init and nearby init, message-only.
        accountSwitchAction.register(new int[]{
            MessageDef.MSG_INIT_NEARBY_CONTROLLER,
            MessageDef.MSG_INIT_NEARBY
        }, null, NearbyController.class);

        // Default browser setting click and guide image preload, with page, homepage and video
        // events. N_ON_WEB_VIDEO_FIRST_PLAY and N_ON_SHOW_APP_COMMENT_DIALOG appear only here.
        accountSwitchAction.register(new int[]{
            MessageDef.MSG_CLICK_DEFAULT_BROWSER_SETTING,
            MessageDef.MSG_PRE_DOWNLOAD_DEFAULT_BROWSER_GUIDE_IMG
        }, new int[]{
            NotificationDef.N_ON_WEB_VIDEO_FIRST_PLAY,
            NotificationDef.N_ON_BEFORE_WEBVIEW_GO_BACK,
            NotificationDef.N_ON_BEFORE_WEBVIEW_GO_TO_HOME,
            NotificationDef.N_ON_SHOW_APP_COMMENT_DIALOG,
            NotificationDef.N_ON_CONTENT_VIEW_SWITCH_TO_HOMEPAGE,
            NotificationDef.N_ON_HOMEPAGE_DISPLAY,
            ToolbarMsgIds.DEFAULT_BROWSER_NOTIFICATION_ID
        }, DefaultBrowserController.class);

        // Notification-only, with login and logout.
        accountSwitchAction.register(null,
                new int[]{
                        NotificationDef.ACCOUNT_LOGIN_SUCCESS,
                        NotificationDef.ACCOUNT_LOGOUT_SUCCESS
                },
                AppStateController.class);

        // Notification-only. N_STORAGE_PERMISSION_GRANTED appears only here, and
        // N_MANAGE_ALL_FILE_PERMISSION_GRANTED is shared with CloudDriveController.
        accountSwitchAction.register(null, new int[]{
                NotificationDef.N_STORAGE_PERMISSION_GRANTED,
                NotificationDef.N_FOREGROUND_CHANGE,
                NotificationDef.N_MANAGE_ALL_FILE_PERMISSION_GRANTED
        }, FileManagerController.class);

        // Notification-only, with homepage display, go-to-home, visibility and the login and
        // logout pair.
        accountSwitchAction.register(null, new int[]{
            NotificationDef.N_ON_HOMEPAGE_DISPLAY,
            NotificationDef.N_PAGE_GO_TO_HOME,
            NotificationDef.ACCOUNT_LOGIN_SUCCESS,
            NotificationDef.ACCOUNT_LOGOUT_SUCCESS,
            NotificationDef.N_ON_HOMEPAGE_VISIBILITY_CHANGED
        }, CmsController.class);

        // Bug-report tool init and float view show and hide, message-only.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_INIT_WOODPECKER,
                MessageDef.MSG_SHOW_WOODPECKER_FLOAT_VIEW,
                MessageDef.MSG_HIDE_WOODPECKER_FLOAT_VIEW,
        },null, QKWoodPeckerController.class);

        // Notification-only, with login and logout; the last call before the deferred hand-off.
        accountSwitchAction.register(null, new int[]{
                NotificationDef.ACCOUNT_LOGIN_SUCCESS,
                NotificationDef.ACCOUNT_LOGOUT_SUCCESS
        }, WpkAccountStatusController.class);

        // let the module registers add their deferred controllers
        ((ControllerRegistry) HostServicesRegistry.getInstance().getControllerRegister()).registerDeferredControllers();
        ((ExtraControllerRegister) HostHolder.INSTANCE.getHost().getControllerRegister()).registerDeferredControllers();

        // First call after the deferred hand-off. Notification-only, and every id in its list
        // comes from the N_ON_VIDEO_PLAYER family.
        accountSwitchAction.register(null, new int[]{
                NotificationDef.N_ON_VIDEO_PLAYER_DATA_SET,
                NotificationDef.N_ON_VIDEO_PLAYER_START,
                NotificationDef.N_ON_VIDEO_PLAYER_PAUSE,
                NotificationDef.N_ON_VIDEO_PLAYER_PREPARED,
                NotificationDef.N_ON_VIDEO_PLAYER_BUFFER_START,
                NotificationDef.N_ON_VIDEO_PLAYER_BUFFER_END,
                NotificationDef.N_ON_VIDEO_PLAYER_ERROR,
                NotificationDef.N_ON_VIDEO_PLAYER_COMPLETE,
                NotificationDef.N_ON_VIDEO_PLAYER_FULLSCREEN_CHANGE,
                NotificationDef.N_ON_VIDEO_PLAYER_DOWNLOAD_SPEED_CHANGE,
                NotificationDef.N_ON_VIDEO_PLAYER_CACHE_COMPLETE,
                NotificationDef.N_ON_VIDEO_PLAYER_PROGRESS_CHANGE,
                NotificationDef.N_ON_VIDEO_PLAYER_BUFFER_PERCENT_UPDATE
        }, SnifferController.class);

        // Photo viewer open and close, with theme and foreground notifications.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_OPEN_QUARK_PHOTO_VIEWER,
                MessageDef.MSG_CLOSE_QUARK_PHOTO_VIEWER
        }, new int[]{
                NotificationDef.N_THEME_CHANGE,
                NotificationDef.N_FOREGROUND_CHANGE
        }, CommonPhotoViewerController.class);

        // Planet page open, with theme and back-exit notifications.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_OPEN_UGC_PLANET_PAGE
        }, new int[]{
                NotificationDef.N_THEME_CHANGE,
                NotificationDef.N_ACTIVITY_BACK_EXIT
        }, PlanetController.class);

        // Publish page, publish web view and the lamy window, with the foreground notification.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_OPEN_UGC_PLANET_PUBLISH,
                MessageDef.MSG_OPEN_LAMY_WINDOW,
                MessageDef.MSG_OPEN_PUBLISH_WEBVIEW
        }, new int[]{
                NotificationDef.N_FOREGROUND_CHANGE
        }, QKPublishContentController.class);

        // Batch share windows and results. N_CLOUD_BATCH_SHARE_GET_DATA and
        // N_CLOUD_CHECK_BATCH_DATA_CLEAR appear only here, and N_ON_U_TOKEN_DIALOG_SHOW is shared
        // with CloudDriveController.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_OPEN_BATCH_SHARE_WINDOW,
                MessageDef.MSG_CLOSE_CURRENT_BATCH_SHARE_WINDOW,
                MessageDef.MSG_CLOSE_ALL_BATCH_SHARE_WINDOW,
                MessageDef.MSG_CLOSE_ALL_BATCH_SHARE_RESULT_WINDOW,
                MessageDef.MSG_UPDATE_BATCH_SHARE_WINDOW,
                MessageDef.MSG_RESULT_BATCH_SHARE_WINDOW
        }, new int[]{
                NotificationDef.N_FOREGROUND_CHANGE,
                NotificationDef.N_CLOUD_BATCH_SHARE_GET_DATA,
                NotificationDef.N_ON_CLOUD_DRIVE_MEMBER_MODEL_CHANGED,
                NotificationDef.N_ON_SHARE_SINGLE_LINK_CLIPBOARD_SHOW,
                NotificationDef.N_ON_SHARE_BATCH_LINK_CLIPBOARD_SHOW,
                NotificationDef.N_ON_CLOUD_DRIVE_CLIPBOARD_SHOW,
                NotificationDef.N_ON_U_TOKEN_DIALOG_SHOW,
                NotificationDef.N_CLOUD_CHECK_BATCH_DATA_CLEAR
        }, BatchShareController.class);

        // Web audio create, playback, speed, volume, seek, web view attach and detach, and record
        // start and stop, all message-only.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_WEB_AUDIO_CREATE,
                MessageDef.MSG_WEB_AUDIO_PAUSE,
                MessageDef.MSG_WEB_AUDIO_PLAY,
                MessageDef.MSG_WEB_AUDIO_PLAY_SPEED,
                MessageDef.MSG_WEB_AUDIO_PLAY_VOLUME,
                MessageDef.MSG_WEB_AUDIO_DESTROY,
                MessageDef.MSG_WEB_AUDIO_SEEK,
                MessageDef.MSG_WEB_AUDIO_ATTACH_WEB_VIEW,
                MessageDef.MSG_WEB_AUDIO_DETACH_WEB_VIEW,
                MessageDef.MSG_WEB_AUDIO_RECORD_START,
                MessageDef.MSG_WEB_AUDIO_RECORD_STOP
        }, null, JalnoTecController.class);

        // Live float ball, TTS stop and controller init. The AI audio player, recorder and
        // mute-state notifications, N_ON_AI_LIVE_CREATE_SESSION,
        // N_ANOTHER_MIC_WORK_WHEN_LIVE_CHATTING, N_ON_SHOW_HIDDEN_WINDOW and
        // N_ON_AI_LIVE_SHUT_DOWN appear only in this list.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_QUARK_LIVE_SHOW_FLOAT_BALL,
                MessageDef.MSG_QUARK_LIVE_HIDE_FLOAT_BALL,
                MessageDef.MSG_QUARK_LIVE_TTS_STOP,
                MessageDef.MSG_QUARK_LIVE_CONTROLLER_INIT
        }, new int[]{
                NotificationDef.N_THEME_CHANGE,
                NotificationDef.N_AI_AUDIO_PLAYER_STATE_CHANGE,
                NotificationDef.N_AI_VOICE_CHAT_MESSAGE,
                NotificationDef.N_AI_AUDIO_RECORDER_STATE_CHANGE,
                NotificationDef.N_AI_RECORDER_MUTE_STATE_CHANGE,
                NotificationDef.N_AI_RECORDER_UNMUTE_STATE_CHANGE,
                NotificationDef.ACCOUNT_LOGOUT_SUCCESS,
                NotificationDef.N_ON_AI_LIVE_CREATE_SESSION,
                NotificationDef.N_ANOTHER_MIC_WORK_WHEN_LIVE_CHATTING,
                NotificationDef.N_ON_SHOW_HIDDEN_WINDOW,
                NotificationDef.N_ON_VIDEO_PLAYER_START,
                NotificationDef.N_ON_START_RECORD_FROM_PANEL,
                NotificationDef.N_ON_RESUME_MULTI_WINDOW,
                NotificationDef.N_ON_EXIT_MULTI_WINDOW,
                NotificationDef.N_ON_AI_LIVE_SHUT_DOWN
        }, AiLiveChatController.class);

        // Compose editor show, hide and key-back, message-only.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_SHOW_COMPOSE_EDITOR_PAGE,
                MessageDef.MSG_HIDE_COMPOSE_EDITOR_PAGE,
                MessageDef.MSG_COMPOSE_EDITOR_PAGE_ON_KEY_BACK
        }, null, ComposeEditorController.class);

        // Cleaning window open and media deletion finish, message-only.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_OPEN_CLEAN_QUARK_INFO_WINDOW,
                MessageDef.MSG_DELETE_QUARK_DOWNLOAD_MEDIA_FINISH
        }, null, CleanQuarkInfoController.class);

        // The search page's full-screen edit open and close ids, registered for
        // FullScreenInputController rather than SearchPageController.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_SEARCH_PAGE_OPEN_FULL_SCREEN_EDIT,
                MessageDef.MSG_SEARCH_PAGE_CLOSE_FULL_SCREEN_EDIT,
                MessageDef.MSG_SEARCH_PAGE_CLOSE_FULL_SCREEN_EDIT_With_ANIMATION,
        }, null, FullScreenInputController.class);

        // Local bookmark window, with the theme notification only.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_OPEN_LOCAL_BOOKMARK_WINDOW,
        }, new int[]{
                NotificationDef.N_THEME_CHANGE,
        }, LocalBookmarkController.class);

        // Relay window, banner show and dismiss, and close completion, with theme, login and
        // logout.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_OPEN_RELAY_WINDOW,
                MessageDef.MSG_SHOW_RELAY_BANNER,
                MessageDef.MSG_DISMISS_RELAY_BANNER,
                MessageDef.MSG_CLOSE_RELAY_WINDOW_COMPLETE,
        }, new int[]{
                NotificationDef.N_THEME_CHANGE,
                NotificationDef.ACCOUNT_LOGOUT_SUCCESS,
                NotificationDef.ACCOUNT_LOGIN_SUCCESS,
        }, RelayController.class);

        // Last call of the method: file card open and close, message-only.
        accountSwitchAction.register(new int[]{
                MessageDef.MSG_AI_CHAT_FILE_CARD_OPEN,
                MessageDef.MSG_AI_CHAT_FILE_CARD_CLOSE
        }, null, QwFeatureFileCardsPreviewController.class);
    }
}
