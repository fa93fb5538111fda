/*
 * Builds the developer settings menu and shows it, along with a set of debug windows, in response
 * to messages handled in onMessage. On creation it sends a Flutter version request and builds a
 * tree of debug menu groups under mRootConfig, and the settings windows display that tree. Each
 * incoming message chooses which window to push: a group settings window cached per group, a new
 * panel loaded by class name, a reused video player window, or a utility window created fresh each
 * time. The controller is passed as the callback for the windows it creates, so back keys, exit
 * events and panel state changes come back here. Theme changes are forwarded to the panel and to
 * every cached group window.
 */
package com.alrivik.feature.setting.developer.controller;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.config.FlutterInfo;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.setting.developer.customize.CmsDebugPage;
import com.alrivik.feature.setting.developer.customize.AiChatDebugLevelSetting;
import com.alrivik.feature.setting.developer.customize.AiChatForceIgnoreCmsSetting;
import com.alrivik.feature.setting.developer.customize.AiChatNativeModeSetting;
import com.alrivik.feature.setting.developer.customize.AiChatRequestEnvSetting;
import com.alrivik.feature.setting.developer.customize.ActivitySettingsFactory;
import com.alrivik.feature.setting.developer.customize.MellaZoEnvSettingsFactory;
import com.alrivik.feature.setting.developer.customize.AsrRecordDebugMenu;
import com.alrivik.feature.setting.developer.customize.AsrRecordSettings;
import com.alrivik.feature.setting.developer.customize.AudioFloatBallTestHelper;
import com.alrivik.feature.setting.developer.customize.VideoDebugSettings;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.setting.developer.customize.AiChatCardSubPageHostSetting;
import com.alrivik.feature.setting.developer.customize.CloudDriveSettingsFactory;
import com.alrivik.feature.setting.developer.customize.DebugFloatBallSettingFactory;
import com.alrivik.feature.setting.developer.customize.DevCommonSettingItems;
import com.alrivik.feature.setting.developer.customize.AiChatSubPageModeSetting;
import com.alrivik.feature.setting.developer.customize.AiChatSubPageUrlSetting;
import com.alrivik.feature.setting.developer.customize.UsDebugSettings;
import com.alrivik.feature.setting.developer.customize.EngineDebugSettings;
import com.alrivik.feature.setting.developer.customize.ChatNativeFirstIntSetting;
import com.alrivik.feature.setting.developer.customize.MdSoftBreakSetting;
import com.alrivik.feature.setting.developer.customize.CmsSettings;
import com.alrivik.feature.setting.developer.customize.OpenFeedbackPageAction;
import com.alrivik.feature.setting.developer.customize.UNetDebugPage;
import com.alrivik.feature.setting.developer.customize.ChatNativeSecondIntSetting;
import com.alrivik.feature.setting.developer.customize.ChatNativeIntSetting;
import com.alrivik.feature.setting.developer.customize.UTokenDebugPage;
import com.alrivik.feature.setting.developer.customize.ChatNativeLongSetting;
import com.alrivik.feature.setting.developer.customize.TtsDebugSwitch;
import com.alrivik.feature.setting.developer.customize.UNetDevSettings;
import com.alrivik.feature.setting.developer.customize.ChatNativeBooleanSetting;
import com.alrivik.feature.setting.developer.customize.VideoTestConfigFactory;
import com.alrivik.feature.setting.developer.customize.BrivaNixDebugMenu;
import com.alrivik.feature.setting.developer.customize.BrivaNixDevSettings;
import com.alrivik.feature.setting.developer.customize.OfficeConfigFactory;
import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.feature.setting.developer.view.window.DeepLinkSupportsDebugWindow;
import com.alrivik.feature.setting.developer.view.window.DeveloperGroupSettingWindow;
import com.alrivik.feature.setting.developer.view.window.DeveloperVideoPlayerWindow;
import com.alrivik.feature.setting.developer.view.window.PrintDebugWindow;
import com.alrivik.feature.setting.developer.view.window.PrivateFileWindow;
import com.alrivik.feature.setting.developer.view.window.QuarkLoginAuthFailedDetectorWindow;
import com.alrivik.feature.setting.developer.view.window.ShadowLayoutWindow;
import com.alrivik.feature.setting.developer.view.items.AbsDevGroupItemView;
import com.alrivik.ui.base.controller.AbstractController;
import com.alrivik.ui.base.environment.Environment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ui.edittext.ContextMenuItem;

import devconfig.DebugActionItem;
import devconfig.DebugMenuGroup;
import devconfig.DebugSwitchItem;
import devitems.DevSettingGroup;
import feedback.bridge.QwenlyFeatureBridge;
import flutterchannel.FlutterChannelBridge;
import messaging.MessageCenter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DeveloperModelController extends AbstractController implements DeveloperGroupSettingWindow.Callback {
    /**
     * Created on first use and then reused; each request only changes its video path.
     */
    private DeveloperVideoPlayerWindow mDeveloperVideoPlayerWindow;
    /**
     * Root of the menu tree. It is built in onCreate, so the menu messages that read it depend on
     * onCreate having already run.
     */
    private DebugMenuGroup mRootConfig;
    /**
     * Caches one settings window per group, so reopening a group reuses its window instead of
     * building a new one. The key is the group object itself.
     */
    private HashMap<DevSettingGroup, DeveloperGroupSettingWindow> mConfigWindowMap = new HashMap<>(16);
    /**
     * Holds whichever window getDevSettingWindow returned last, whether it came from the cache or
     * was just created.
     */
    private DeveloperGroupSettingWindow mCurrentDevSettingWindow;
    /**
     * Stays null until the new panel class loads by name. Once it is set, a request for the root
     * menu shows this panel instead of the root group window.
     */
    private AbsWindow mDeveloperPanelWindow;

    /**
     * onMessage below handles this message type by pushing a new DeepLinkSupportsDebugWindow.
     */
    public static void showDeepLinkDebugWindow() {
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_DEEPLINK_SUPPORTS_DEBUG_WINDOW);
    }

    /**
     * Copies five entries from the Flutter version reply into FlutterInfo. Each of the five keys
     * must be present with a non-null value, because toString is called on it directly.
     */
    public static void applyFlutterVersionInfo(Map map) {
        FlutterInfo.setFlutterVersion(map.get("frameworkVersion").toString());
        FlutterInfo.setFlutterCommit(map.get("frameworkRevision").toString());
        FlutterInfo.setFlutterCommitDate(map.get("frameworkCommitDate").toString());
        FlutterInfo.setFlutterEngine(map.get("engineRevision").toString());
        FlutterInfo.setDartSdk(map.get("dartSdkVersion").toString());
    }

    /**
     * The controller casts mDeveloperPanelWindow to this interface, so any panel class loaded by
     * name has to implement it.
     */
    public interface DeveloperPanelCallback {
        void refresh();

        boolean handleBackKey();

        void onStateChanged();
    }

    @Override
    protected void onCreate(Environment env) {
        super.onCreate(env);
        // Sends the version request before the menu is built; applyFlutterVersionInfo applies the
        // reply whenever FlutterVersionListener receives it.
        initFlutterInfo();
        // The root group has to exist before initSettingItemModel adds items to it. Its title is
        // the debug string on dev releases and the release string otherwise.
        mRootConfig = new DebugMenuGroup(
                ReleaseConfig.isDevRelease() ? ResourceUtil.getString(R.string.developer_option_window_title_debug)
                        : ResourceUtil.getString(R.string.developer_option_window_title_release), DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        initSettingItemModel();
    }

    private void showWindow(AbsWindow window) {
        getEnv().getWindowManager().pushWindow(window, true);
    }

    @Override
    public void onDebugSettingItemClick(DeveloperGroupSettingWindow window, AbsDevGroupItemView item, int action, Object userData) {

    }

    /**
     * Sends the theme change to the panel and to every cached group window. Windows created fresh
     * for each message are not tracked here.
     */
    private void onThemeChanged() {
        if (mDeveloperPanelWindow != null) {
            mDeveloperPanelWindow.onThemeChanged();
        }
        if (mConfigWindowMap != null && !mConfigWindowMap.isEmpty()) {
            Iterator<Map.Entry<DevSettingGroup, DeveloperGroupSettingWindow>> iterator = mConfigWindowMap.entrySet().iterator();
            // A do-while calls next() before it checks hasNext(). It only works because the
            // isEmpty guard above ensures there is at least one entry; an empty map would make
            // next() throw NoSuchElementException.
            do {
                DeveloperGroupSettingWindow settingWindow = iterator.next().getValue();
                settingWindow.onThemeChanged();
            } while (iterator.hasNext());
        }
    }

    @Override
    public void onNotification(int type, Message args) {
        // The theme change is the only notification acted on; all other types are ignored.
        if (NotificationDef.N_THEME_CHANGE == type) {
            onThemeChanged();
        }
    }

    @Override
    public void onMessage(int msgType, Message args) {
        if (MessageDef.MSG_SHOW_DEBUG_FLOAT_ENTRY == msgType) {
            // Outside test or unofficial releases this message has no effect.
            if (ReleaseConfig.isTestOrUnofficialRelease()) {
                QwenlyFeatureBridge.setFloatEntryEnabled(true);
            }
        } else if (MessageDef.MSG_SHOW_DEBUG_MODEL_NEXT_MENU == msgType) {
            // The panel is only tried when the request is for the root menu (obj is null), no
            // panel exists yet and the release is test or unofficial. If loading fails, the field
            // stays null, so the next root request tries to load it again.
            if (args.obj == null && mDeveloperPanelWindow == null && ReleaseConfig.isTestOrUnofficialRelease()) {
                AbsWindow panelWindow = null;
                if (ReleaseConfig.isTestOrUnofficialRelease()) {
                    // The new panel is looked up by name because it may be missing from the current build.
                    try {
                        // The class must have a public (Context, DebugMenuGroup, WindowCallBacks)
                        // constructor; it receives the root tree and this controller. The catch
                        // covers a missing class, a class that is not an AbsWindow, a missing
                        // constructor, a constructor that throws, and linkage failures.
                        panelWindow = Class.forName("com.alrivik.feature.setting.developer.newpanel.DeveloperPanelWindow")
                                .asSubclass(AbsWindow.class)
                                .getConstructor(Context.class, DebugMenuGroup.class, WindowCallBacks.class)
                                .newInstance(getContext(), mRootConfig, this);
                    } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
                        Log.e("QwenlyFeatureBridge", "新调试面板未进入当前构建", e);
                    }
                }
                mDeveloperPanelWindow = panelWindow;
            }
            // For example, if obj is a group G, the window for G is shown. If obj is null and no
            // panel has loaded, the window for mRootConfig is shown. Only a null obj with a loaded
            // panel falls through to the panel. A non-null obj must be a DevSettingGroup, or the
            // cast throws.
            if ((args.obj != null) || (mDeveloperPanelWindow == null)) {
                showWindow(getDevSettingWindow(args.obj == null ? mRootConfig : (DevSettingGroup) args.obj));
                return;
            }
            ((DeveloperPanelCallback) mDeveloperPanelWindow).refresh();
            // The panel instance is kept across requests, so it is refreshed on the line above
            // before each push.
            showWindow(mDeveloperPanelWindow);
        } else if (MessageDef.MSG_SHOW_DEBUG_MODEL_PLAYER == msgType) {
            // obj is cast to String and used as the path for the single shared player window.
            showWindow(getDevVideoPlayerWindow((String) args.obj));
        } else if (MessageDef.MSG_SHOW_DEBUG_PRIVATE_FILE_WINDOW == msgType) {
            // This window and the ones in the branches below are created anew for each message and
            // never cached. Passing this controller as their callbacks routes back keys and exits
            // through onWindowKeyEvent and onWindowExitEvent.
            AbsWindow privateFileWindow = new PrivateFileWindow(getContext());
            privateFileWindow.setWindowCallBacks(this);
            showWindow(privateFileWindow);
        } else if (MessageDef.MSG_SHOW_DEBUG_PRINTER_WINDOW == msgType) {
            AbsWindow printDebugWindow = new PrintDebugWindow(getContext());
            printDebugWindow.setWindowCallBacks(this);
            showWindow(printDebugWindow);
        } else if (MessageDef.MSG_SHOW_SHADOW_TEST_WINDOW == msgType) {
            AbsWindow testWindow = new ShadowLayoutWindow(getContext());
            testWindow.setWindowCallBacks(this);
            showWindow(testWindow);
        } else if (MessageDef.MSG_SHOW_DEEPLINK_SUPPORTS_DEBUG_WINDOW == msgType) {
            AbsWindow debugWindow = new DeepLinkSupportsDebugWindow(getContext());
            debugWindow.setWindowCallBacks(this);
            showWindow(debugWindow);
        } else if (MessageDef.MSG_SHOW_QUARK_LOGIN_AUTH_FAILED_DETECTOR_WINDOW == msgType) {
            AbsWindow debugWindow = new QuarkLoginAuthFailedDetectorWindow(getContext());
            debugWindow.setWindowCallBacks(this);
            showWindow(debugWindow);
        }
    }

    @Override
    public boolean getSettingItemStatus(int action) {
        // Reports every action as off, whatever the action code.
        return false;
    }

    @Override
    public String getSettingItemValue(int action) {
        return null;
    }

    @Override
    public View onGetViewBehind(View from) {
        // The argument is not used; the result is always the window behind the window manager's
        // current window.
        return getEnv().getWindowManager().getWindowBehind(getEnv().getWindowManager().getCurrentWindow());
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Only the ACTION_UP of the back key is consumed. Its ACTION_DOWN and every other key
        // return false so they pass on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // On the panel, the back key goes to handleBackKey and is consumed even though its
                // result is ignored. On any other window, the back key pops the top window
                // immediately.
                if (window == mDeveloperPanelWindow) {
                    ((DeveloperPanelCallback) window).handleBackKey();
                    return true;
                }
                onWindowExitEvent(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object extraInfo) {

    }

    @Override
    public void popBackgroundWindow(AbsWindow popWindow) {
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {
        // Only the panel, and only state value 17, reaches onStateChanged; other windows and
        // states are ignored.
        if (window == mDeveloperPanelWindow && windowState == 17) {
            ((DeveloperPanelCallback) window).onStateChanged();
        }
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        // Pops whichever window is on top of the stack. The request is not tied to a specific
        // window.
        getWindowManager().popWindow(immediately);
    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void onDetachFromWindow(DeveloperGroupSettingWindow debugGroupSettingWindow) {

    }

    /**
     * Returns the cached window for this group, or creates and caches one. refreshSettings runs in
     * both cases, so a reused window shows the current item values.
     */
    private DeveloperGroupSettingWindow getDevSettingWindow(DevSettingGroup pageConfig) {
        if (mConfigWindowMap.containsKey(pageConfig)) {
            mCurrentDevSettingWindow = mConfigWindowMap.get(pageConfig);
        } else {
            mCurrentDevSettingWindow = new DeveloperGroupSettingWindow(getContext(), pageConfig, this);
            mConfigWindowMap.put(pageConfig, mCurrentDevSettingWindow);
        }
        mCurrentDevSettingWindow.refreshSettings();
        return mCurrentDevSettingWindow;
    }

    /**
     * Creates the window on the first call and reuses it afterwards. Each call overwrites the
     * path, including with null.
     */
    private DeveloperVideoPlayerWindow getDevVideoPlayerWindow(String path) {
        if (mDeveloperVideoPlayerWindow == null) {
            mDeveloperVideoPlayerWindow = new DeveloperVideoPlayerWindow(getContext(), this);
        }
        mDeveloperVideoPlayerWindow.setVideoPath(path);
        return mDeveloperVideoPlayerWindow;
    }

    private void initFlutterInfo() {
        // The request name is Flutter_Version and the argument map is empty;
        // FlutterVersionListener handles the reply.
        FlutterChannelBridge.getInstance().invoke("Flutter_Version", new HashMap(), new FlutterVersionListener());
    }

    /**
     * Fills mRootConfig, which must already be constructed. Most entries come from factories, but
     * one chat group is built here with a nested subgroup.
     */
    private void initSettingItemModel() {
        mRootConfig.addItem(DevCommonSettingItems.createMainGroup());

        mRootConfig.addItem(DevCommonSettingItems.createSubGroup());

        // The feedback page action and the float ball setting are only added on test or unofficial
        // releases.
        if (ReleaseConfig.isTestOrUnofficialRelease()) {
            mRootConfig.addItem(new DebugActionItem(
                    "智能提 Bug（H5）",
                    DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                    new OpenFeedbackPageAction()));
            mRootConfig.addItem(DebugFloatBallSettingFactory.buildFloatBallSetting());
        }

        // Its value is read through PushTokenValueProvider, which returns the vendor push token.
        mRootConfig.addItem(new DebugSwitchItem(
                "Push Vendor Token",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL,
                new PushTokenValueProvider(),false));

        mRootConfig.addItem(DevCommonSettingItems.createToolGroup());
        mRootConfig.addItem(ActivitySettingsFactory.buildActivitySettings());
        mRootConfig.addItem(DevCommonSettingItems.createSwitchGroup());
        mRootConfig.addItem(EngineDebugSettings.createEngineSettings());
        mRootConfig.addItem(UNetDevSettings.createUNetDevPanel());
        mRootConfig.addItem(CmsSettings.createCmsSettings());
        mRootConfig.addItem(UsDebugSettings.createUsSettings());
        mRootConfig.addItem(VideoDebugSettings.createVideoSettings());
        mRootConfig.addItem(VideoTestConfigFactory.createVideoTestConfig());
        mRootConfig.addItem(DevCommonSettingItems.createMoreGroup());
        mRootConfig.addItem(AsrRecordDebugMenu.buildAsrMenu());
        mRootConfig.addItem(AsrRecordSettings.createAsrItems());
        mRootConfig.addItem(CameraDevSettings.buildDevSettings());
        mRootConfig.addItem(BrivaNixDebugMenu.buildBrivaNixMenu());
        mRootConfig.addItem(BrivaNixDevSettings.createBrivaNixItems());
        mRootConfig.addItem(CmsDebugPage.createCmsGroup());
        mRootConfig.addItem(UNetDebugPage.createUnetGroup());
        mRootConfig.addItem(CloudDriveSettingsFactory.buildCloudDriveSettings());
        {
            // The chat group is filled with its switch items and the configAdjustment subgroup
            // before the whole group is added to the root.
            DebugMenuGroup chatSettings = new DebugMenuGroup(
                    "网盘千问助手",
                    DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
            chatSettings.addItem(new DebugSwitchItem(
                    "强制开启，忽略CMS配置(重启)",
                    DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                    DeveloperConst.EditLevel.CAN_WRITE_ALL,
                    new AiChatForceIgnoreCmsSetting(), false));
            chatSettings.addItem(new DebugSwitchItem(
                    "ChatNative请求环境 (0:正式 1:预发 2:测试):重启",
                    DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                    DeveloperConst.EditLevel.CAN_WRITE_ALL,
                    new AiChatRequestEnvSetting(), false));
            chatSettings.addItem(new DebugSwitchItem(
                    "Chat开启调试模式(重启)",
                    DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                    DeveloperConst.EditLevel.CAN_WRITE_ALL,
                    new AiChatDebugLevelSetting(), false));
            chatSettings.addItem(new DebugSwitchItem(
                    "Chat Native 模式",
                    DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                    DeveloperConst.EditLevel.CAN_WRITE_ALL,
                    new AiChatNativeModeSetting(), false));
            chatSettings.addItem(new DebugSwitchItem(
                    "DS二级页模式",
                    DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                    DeveloperConst.EditLevel.CAN_WRITE_ALL,
                    new AiChatSubPageModeSetting(), false));
            chatSettings.addItem(new DebugSwitchItem(
                    "DS二级页URL",
                    DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                    DeveloperConst.EditLevel.CAN_WRITE_ALL,
                    new AiChatSubPageUrlSetting(), false));
            chatSettings.addItem(new DebugSwitchItem(
                    "挂载卡二级页url (0:正式 1:预发 自定义)",
                    DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                    DeveloperConst.EditLevel.CAN_WRITE_ALL,
                    new AiChatCardSubPageHostSetting(), false));
            chatSettings.addItem(new DebugSwitchItem(
                    "TTS 调试",
                    DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                    DeveloperConst.EditLevel.CAN_WRITE_ALL,
                    new TtsDebugSwitch(), false));
            chatSettings.addItem(new DebugSwitchItem(
                    "Markdown 单换行符模式 (0:关闭 1:开启) 重启生效",
                    DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                    DeveloperConst.EditLevel.CAN_WRITE_ALL,
                    new MdSoftBreakSetting(), false));

            DebugMenuGroup configAdjustment = new DebugMenuGroup(
                    "Config 调整（重启失效）",
                    DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
            configAdjustment.addItem(new DebugSwitchItem(
                    "单次加载更多消息数量",
                    DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                    DeveloperConst.EditLevel.CAN_WRITE_ALL,
                    new ChatNativeFirstIntSetting(), false));
            configAdjustment.addItem(new DebugSwitchItem(
                    "预加载触发阈值",
                    DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                    DeveloperConst.EditLevel.CAN_WRITE_ALL,
                    new ChatNativeSecondIntSetting(), false));
            configAdjustment.addItem(new DebugSwitchItem(
                    "使用滑动窗口列表",
                    DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                    DeveloperConst.EditLevel.CAN_WRITE_ALL,
                    new ChatNativeBooleanSetting(), false));
            configAdjustment.addItem(new DebugSwitchItem(
                    "滑动窗口列表大小",
                    DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                    DeveloperConst.EditLevel.CAN_WRITE_ALL,
                    new ChatNativeIntSetting(), false));
            configAdjustment.addItem(new DebugSwitchItem(
                    "话题失效时间",
                    DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                    DeveloperConst.EditLevel.CAN_WRITE_ALL,
                    new ChatNativeLongSetting(), false));
            // Nests the config subgroup inside the chat group, not directly under the root.
            chatSettings.addItem(configAdjustment);

            mRootConfig.addItem(chatSettings);
        }
        mRootConfig.addItem(OfficeConfigFactory.createOfficeDevConfig());
        mRootConfig.addItem(UTokenDebugPage.createUTokenGroup());
        mRootConfig.addItem(MellaZoEnvSettingsFactory.buildMellaZoEnvSettings());
        // Tapping this runs SettingItemInitializer, which sends the deep-link message that
        // onMessage handles by pushing the deep-link window.
        mRootConfig.addItem(
                new DebugActionItem(
                        "DeepLink路由",
                        DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                        new SettingItemInitializer(),true,"deeplink"));
        // The test panel gets the controller's context and window manager when it is built. This
        // happens during onCreate, after super.onCreate(env).
        mRootConfig.addItem(AudioFloatBallTestHelper.buildTestPanel(getContext(), getWindowManager()));
    }
}
