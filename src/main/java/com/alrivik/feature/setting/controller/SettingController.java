package com.alrivik.feature.setting.controller;

import android.content.Context;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.alrivik.feature.setting.view.window.CollectMsgSettingWindow;
import com.alrivik.feature.setting.view.window.QuarkLabWindow;
import com.alrivik.feature.setting.view.window.ScenePermissionSettingWindow;
import com.alrivik.feature.setting.view.window.SearchBrowseSettingWindow;
import com.alrivik.feature.setting.view.window.SettingWindowCallback;
import com.alrivik.feature.setting.view.window.ShowStyleSettingWindow;
import com.alrivik.feature.setting.view.window.SmartProtectSettingWindow;
import com.alrivik.feature.setting.view.window.SmartRemindSettingWindow;
import com.alrivik.feature.setting.view.window.ToolbarSettingWindow;
import com.alrivik.feature.setting.view.window.VideoSettingWindow;
import com.alrivik.feature.setting.view.window.VoiceAssistantSettingWindow;
import com.alrivik.feature.usercenter.setting.ToolbarMenuSettingDialog;
import com.alrivik.ui.DefaultWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.permission.scene.ScenePermissionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.settings.CollectSettingIds;
import app.settings.SettingItemData;
import app.settings.SettingItemFactory;
import appconfig.AppConfig;
import messaging.MessageBus;
import messaging.NotificationCenter;

/**
 * Opens the setting pages and serves their items. Each page that stands in the tree is opened on
 * its message with this controller as its callback: the lab, the show style, search and browse,
 * the toolbar (also for the home toolbar; msg.obj the page's options map), video, voice
 * assistant, smart remind, scene permissions (msg.obj the ScenePermissionType, storage by
 * default), collected messages and smart protection (msg.obj the entry). The main settings live on
 * the personal settings page, the download settings with the download pages; both messages are
 * handed on. A click on a row that leads to a page of its own (smart remind, smart protection)
 * opens that page, the home toolbar style row its style dialog; a switch whose user reads it under a key of its own is kept under that key (and
 * its user told), any other item's new value under the item's key; the items read their values
 * and whether they are enabled from here, falling back to what the item list of the main settings
 * gives. MSG_UPDATE_GLOBAL_WINDOW_GESTURE_SWITCH applies the swipe-back switch to the pages and
 * the window on top; N_THEME_CHANGE repaints the open pages; a login rebuilds the item values.
 */
public class SettingController extends BaseController implements SettingWindowCallback, WindowCallBacks {

    private static final String KEY_ITEM_PREFIX = "setting_item_value_";
    private static final String KEY_SWIPE_GESTURE = "SWITCH_WINDOW_SWIPE_GESTURE";

    /**
     * The switches whose value the code that uses them reads under a key of its own: item key, then
     * that key and its default (the readers' default), and the notification that tells the reader.
     */
    private static final Map<Integer, Object[]> SWITCH_KEYS = new HashMap<>();

    static {
        SWITCH_KEYS.put(CollectSettingIds.SMART_NO_MAP, new Object[]{"setting_enable_smart_no_image", false, NotificationDef.N_SMART_NO_IMAGE});
        SWITCH_KEYS.put(CollectSettingIds.SLIDING_BACK_TO_HOMEPAGE, new Object[]{"setting_sliding_back_to_homepage", true, 0});
        SWITCH_KEYS.put(CollectSettingIds.FIX_TOOLBAR, new Object[]{"setting_fix_toolbar", false, 0});
        SWITCH_KEYS.put(CollectSettingIds.SEARCH_AI_TOOL_RECOMMEND, new Object[]{"search_show_ai_tool_recommend", true, 0});
        SWITCH_KEYS.put(CollectSettingIds.VOICE_ASSISTANT, new Object[]{"setting_voice_assistant", true, 0});
        SWITCH_KEYS.put(CollectSettingIds.VOICE_AUTO_WAKE_UP, new Object[]{"setting_auto_wake", false, NotificationDef.N_CHANGE_VOICE_AUTO_WAKE_UP});
    }

    /** The rows that lead to a page of their own: item key, then the message that opens the page. */
    private static final Map<Integer, Integer> PAGE_ROWS = new HashMap<>();

    static {
        PAGE_ROWS.put(CollectSettingIds.SMART_REMIND_WINDOW, MessageDef.MSG_OPEN_REMIND_SETTING_WINDOW);
        PAGE_ROWS.put(CollectSettingIds.H5_SMART_PROTECT, MessageDef.MSG_SHOW_SMART_BLOCK_WINDOW);
    }

    private final List<AbsWindow> mWindows = new ArrayList<>();
    private Map<Integer, SettingItemData> mDefaults;

    @Override
    @SuppressWarnings("unchecked")
    public void onMessage(int what, Message msg) {
        Context context = getContext();
        Object obj = msg == null ? null : msg.obj;
        if (context == null) {
            return;
        }
        if (what == MessageDef.MSG_SHOW_MAIN_SETTING) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PERSONAL_PAGE_SETTING_WINDOW, 0, 0, obj);
        } else if (what == MessageDef.MSG_SHOW_DOWNLOAD_SETTING) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_DOWNLOAD_SETTING_SHOW, 0, 0, obj);
        } else if (what == MessageDef.MSG_SHOW_QUARK_LAB) {
            QuarkLabWindow labWindow = new QuarkLabWindow(context, this);
            labWindow.setPresenter(new QuarkLabPresenter(labWindow));
            open(labWindow);
        } else if (what == MessageDef.MSG_SHOW_STYLE_SETTING) {
            open(new ShowStyleSettingWindow(context, this));
        } else if (what == MessageDef.MSG_SHOW_SEARCH_BROWSE_SETTING) {
            open(new SearchBrowseSettingWindow(context, this));
        } else if (what == MessageDef.MSG_SHOW_TOOLBAR_SETTING || what == MessageDef.MSG_SHOW_HOME_TOOLBAR_SETTING) {
            Map<String, Object> options = obj instanceof Map ? (Map<String, Object>) obj : new HashMap<>();
            open(new ToolbarSettingWindow(context, this, options));
        } else if (what == MessageDef.MSG_SHOW_VIDEO_SETTING) {
            open(new VideoSettingWindow(context, this));
        } else if (what == MessageDef.MSG_SHOW_VOICE_SETTING_WINDOW) {
            open(new VoiceAssistantSettingWindow(context, this));
        } else if (what == MessageDef.MSG_OPEN_REMIND_SETTING_WINDOW) {
            open(new SmartRemindSettingWindow(context, this));
        } else if (what == MessageDef.MSG_SHOW_SCENE_PERMISSION_MANAGE_WINDOW) {
            ScenePermissionType type = obj instanceof ScenePermissionType ? (ScenePermissionType) obj
                    : ScenePermissionType.STORAGE;
            open(new ScenePermissionSettingWindow(context, type));
        } else if (what == MessageDef.MSG_SHOW_COLLECT_MSG_WINDOW) {
            open(new CollectMsgSettingWindow(context, this));
        } else if (what == MessageDef.MSG_SHOW_SMART_BLOCK_WINDOW) {
            open(new SmartProtectSettingWindow(context, this, obj instanceof String ? (String) obj : "setting"));
        } else if (what == MessageDef.MSG_UPDATE_GLOBAL_WINDOW_GESTURE_SWITCH) {
            applySwipeGesture();
        } else if (what == MessageDef.MSG_MAIN_SETTING_PAGE_REFRESH || what == MessageDef.MSG_MODE_CHANGE) {
            // The item values are read again when a page next asks for them.
            mDefaults = null;
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_THEME_CHANGE) {
            for (AbsWindow window : mWindows) {
                if (window instanceof DefaultWindow) {
                    ((DefaultWindow) window).onThemeChanged();
                }
            }
        } else if (what == NotificationDef.ACCOUNT_LOGIN_SUCCESS) {
            mDefaults = null;
        }
    }

    private void open(AbsWindow window) {
        WindowManager2 wm = getWindowManager();
        if (wm == null) {
            return;
        }
        if (window.getUICallbacks() == null) {
            window.setWindowCallBacks(this);
        }
        window.setEnableSwipeGesture(AppConfig.getInstance().getBoolean(KEY_SWIPE_GESTURE, true));
        mWindows.add(window);
        wm.pushWindow(window, true);
    }

    private void close(AbsWindow window, boolean animate) {
        WindowManager2 wm = getWindowManager();
        if (window == null) {
            window = mWindows.isEmpty() ? null : mWindows.get(mWindows.size() - 1);
        }
        if (window == null) {
            return;
        }
        mWindows.remove(window);
        if (wm != null) {
            wm.popWindowFromCurrentStack(window, animate);
        }
    }

    private void applySwipeGesture() {
        boolean enabled = AppConfig.getInstance().getBoolean(KEY_SWIPE_GESTURE, true);
        for (AbsWindow window : mWindows) {
            window.setEnableSwipeGesture(enabled);
        }
        WindowManager2 wm = getWindowManager();
        AbsWindow current = wm == null ? null : wm.getCurrentWindow();
        if (current != null && !mWindows.contains(current)) {
            current.setEnableSwipeGesture(enabled);
        }
    }

    private SettingItemData defaultItem(int key) {
        if (mDefaults == null) {
            Map<Integer, SettingItemData> defaults = new HashMap<>();
            Context context = getContext();
            if (context != null) {
                for (SettingItemData data : SettingItemFactory.getInstance().getItems(context, (byte) 0)) {
                    defaults.put(data.getKey(), data);
                }
            }
            mDefaults = defaults;
        }
        return mDefaults.get(key);
    }

    // ---- SettingWindowCallback ----

    @Override
    public void onSettingItemClick(AbsWindow window, View view, int key, Object data) {
        Integer page = PAGE_ROWS.get(key);
        if (page != null) {
            MessageBus.getInstance().sendMessage(page, 0, 0, page == MessageDef.MSG_SHOW_SMART_BLOCK_WINDOW ? "setting" : null);
            return;
        }
        if (key == CollectSettingIds.HOMEPAGE_TOOLBAR_STYLE) {
            // The home toolbar style row picks the "我的" item's style in its dialog.
            new ToolbarMenuSettingDialog(window.getContext(), false).show();
            return;
        }
        if (data == null) {
            return;
        }
        Object[] switchKey = SWITCH_KEYS.get(key);
        if (switchKey != null) {
            AppConfig.getInstance().setBoolean((String) switchKey[0], Boolean.parseBoolean(String.valueOf(data)));
            if ((Integer) switchKey[2] != 0) {
                NotificationCenter.getInstance().broadcast((Integer) switchKey[2]);
            }
            return;
        }
        AppConfig.getInstance().setString(KEY_ITEM_PREFIX + key, String.valueOf(data));
    }

    @Override
    public boolean getSettingItemStatus(int key) {
        SettingItemData data = defaultItem(key);
        return data == null || data.isEnabled();
    }

    @Override
    public String getSettingItemValue(int key) {
        Object[] switchKey = SWITCH_KEYS.get(key);
        if (switchKey != null) {
            return String.valueOf(AppConfig.getInstance().getBoolean((String) switchKey[0], (Boolean) switchKey[1]));
        }
        String saved = AppConfig.getInstance().getString(KEY_ITEM_PREFIX + key, null);
        if (saved != null) {
            return saved;
        }
        SettingItemData data = defaultItem(key);
        return data == null || data.getValue() == null ? "" : data.getValue();
    }

    // ---- window callbacks ----

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                close(window, true);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        close(null, !immediately);
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {
    }
}
