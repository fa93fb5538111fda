/*
 * Turns the panel-open message into PanelOpenParams and shows the panel, either inside the home
 * create tab or as a pushed WelleVex2PanelWindow. The message payload may be ready-made params, a
 * jump-data object or a map, and each form is normalised before routing. Opens that set keepOpen
 * reuse a cached window per entry and copy the fresh values onto its stored params. As a
 * window-switch listener, it switches the activity to resize mode around panel windows and clears
 * the cache on theme change.
 */
package com.talvovex.wellevex2;

import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import com.talvovex.home.ASHomeWindow;
import com.talvovex.home.tab.ASHomeTabWidgetBase;
import com.talvovex.home.tab.create_v2.ASHomeCreateTabContainer;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.quamera.bean.MellaZoJumpData;
import com.alrivik.feature.quamera.dialog.MellaZoPanelNavigateManger;
import com.alrivik.feature.searchpage.main.view.SearchPageWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener;
import com.alrivik.ui.widget.AbsStatusBar;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import messaging.MessageBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the AI gen panel either inline in the home create tab or as a pushed WelleVex2PanelWindow.
 * With keepOpen, windows are reused per entry.
 */
public class WelleVexPanelController extends BaseController implements WindowSwitchListener {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Keyed by openParams.entry and written only by keepOpen opens; a theme change clears it, so
     * later opens build new windows.
     */
    private Map<String, WelleVex2PanelWindow> mCacheMap = new HashMap<>();

    @Override
    public void onPrePushWindow(AbsWindow prewindow, AbsWindow new_window, boolean clearCurrent) {
    }

    @Override
    public void onWindowSwitch(SwitchType type, AbsWindow current_window, AbsWindow new_window, boolean isNew) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, type, current_window, new_window, Boolean.valueOf(isNew)});
            return;
        }
        // Resize mode is set whenever a panel window is on either side of the switch; nothing here
        // restores the previous mode.
        if (current_window instanceof WelleVex2PanelWindow || new_window instanceof WelleVex2PanelWindow) {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (current_window instanceof SearchPageWindow) {
            // Sent when the current window in the switch is the search page.
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_RESET_EDITTEXT_FOCUS);
        }
    }

    @Override
    public void onNotification(int msgId, Message msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, msgId, msg});
            return;
        }
        switch (msgId) {
            case NotificationDef.N_THEME_CHANGE: {
                mCacheMap.clear();
            }
        }
    }

    @Override
    public void onMessage(int msgId, Message msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, msgId, msg});
            return;
        }
        // Registration happens on every message of any id, before the id is checked.
        getWindowManager().addWindowSwitchListener(this);
        switch (msgId) {
            case MessageDef.MSG_AI_STUDIO_AI_GEN_PANEL_OPEN: {
                PanelOpenParams openParams = null;
                if (msg.obj instanceof PanelOpenParams) {
                    openParams = ((PanelOpenParams) msg.obj);
                } else if (msg.obj instanceof MellaZoJumpData) {
                    openParams = new PanelOpenParams();
                    MellaZoJumpData jumpData = (MellaZoJumpData) msg.obj;
                    openParams.setPanelMode(MellaZoPanelNavigateManger.Companion.getPanelModeByScene(jumpData.dialogBizScene));
                    openParams.setJumpData(((MellaZoJumpData) msg.obj));
                } else if (msg.obj instanceof Map) {
                    openParams = new PanelOpenParams();
                    // Only the "mode" and "data" keys are read; their values must be of the cast
                    // types, or the cast throws.
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    MellaZoPanelNavigateManger.MellaZoPanelMode mode = (MellaZoPanelNavigateManger.MellaZoPanelMode) map.get("mode");
                    MellaZoJumpData data = (MellaZoJumpData) map.get("data");
                    openParams.setPanelMode(mode);
                    openParams.setJumpData(data);
                }
                if (openParams != null && TextUtils.isEmpty(openParams.getJumpData().getQ())) {
                    // An empty q falls back to the querybar text.
                    openParams.getJumpData().setQ(openParams.getJumpData().getQuerybar());
                }
                AbsStatusBar currentWindow = getWindowManager().getCurrentWindow();
                ASHomeTabWidgetBase currentTabWidget = null;
                if (currentWindow instanceof ASHomeWindow) {
                    currentTabWidget = ((ASHomeWindow) currentWindow).getCurrentTabWidget();
                }
                // Inline path: the create tab opens the panel itself, and params are passed on
                // even if null.
                if (currentTabWidget instanceof ASHomeCreateTabContainer) {
                    if (openParams != null) {
                        openParams.getPanelMode().setHideKeyboardStyle(!openParams.shouldShowKeyboard());
                    }
                    ((ASHomeCreateTabContainer) currentTabWidget).openWelleVex(openParams);
                    return;
                }
                if (openParams == null) {
                    // Any other payload type, or none, gets default params.
                    openParams = new PanelOpenParams();
                }
                openParams.getPanelMode().setHideKeyboardStyle(!openParams.shouldShowKeyboard());
                if (currentWindow != null && currentWindow.getStatusBarParam() != null) {
                    // The new panel copies the status-bar visibility of the window it opens over.
                    openParams.setVisibleFlag(currentWindow.getStatusBarParam().visible);
                }
                WelleVex2PanelWindow panelWindow;
                if (openParams.keepOpen) {
                    panelWindow = mCacheMap.get(openParams.entry);
                    if (panelWindow != null) {
                        PanelOpenParams cacheOpenParams = panelWindow.getPanelLayer().getOpenParams();
                        syncParamsForCacheWindow(openParams, cacheOpenParams);
                        // Hides the keyboard unless voice input is not showing and the new params
                        // ask for the keyboard; for example, voice showing gives true, while no
                        // voice with show-keyboard set gives false.
                        cacheOpenParams.getPanelMode().setHideKeyboardStyle(!panelWindow.getPanelLayer().getPanelView().getCurrentTabWidget().isVoiceShow() && openParams.shouldShowKeyboard() ? false : true);
                        panelWindow.getPanelLayer().setPanelMode(cacheOpenParams.getPanelMode());
                        if (openParams.getJumpData().getGenType() != null){
                            // Display type is updated only when a gen type was given.
                            panelWindow.getPanelLayer().setVideoDisplayType(openParams.getDisplayType());
                        }
                    } else {
                        panelWindow = createWindow(openParams);
                    }
                    // Re-put even on reuse, so the entry always maps to the window being pushed.
                    mCacheMap.put(openParams.entry, panelWindow);
                } else {
                    panelWindow = createWindow(openParams);
                }
                // Cached or new, the window is pushed without clearing the current one.
                getWindowManager().pushWindow(panelWindow, false);
                return;
            }
        }
    }

    private void syncParamsForCacheWindow(PanelOpenParams openParams, PanelOpenParams cacheOpenParams) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, openParams, cacheOpenParams});
            return;
        }
        if (openParams == null || cacheOpenParams == null) return;
        // Only stat info, gen type, entry and the keyboard flag move to the cached params; panel
        // mode and other fields keep their cached values.
        cacheOpenParams.getJumpData().stat_info = openParams.getJumpData().stat_info;
        cacheOpenParams.getJumpData().setGenType(openParams.getJumpData().getGenType());
        cacheOpenParams.getJumpData().entry = openParams.getJumpData().entry;
        cacheOpenParams.getJumpData().show_keyboard = openParams.getJumpData().show_keyboard;
    }

    private WelleVex2PanelWindow createWindow(PanelOpenParams openParams) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (WelleVex2PanelWindow) surgeon.surgeon$dispatch("3", new Object[]{this, openParams});
        }
        WelleVex2PanelWindow window = new WelleVex2PanelWindow(getContext(), getWindowManager());
        // Same keyboard rule as on reuse, but read from the new window's default tab widget.
        boolean hideKeyboardStyle = !window.getPanelLayer().getPanelView().getCurrentTabWidget().isVoiceShow() && openParams.shouldShowKeyboard() ? false : true;
        openParams.getPanelMode().setHideKeyboardStyle(hideKeyboardStyle);
        window.applyOpenParams(openParams);
        return window;
    }

    private void setSoftInputMode(int mode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, mode});
            return;
        }
        // Does nothing when the controller has no activity or the activity has no window.
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(mode);
        }
    }
}
