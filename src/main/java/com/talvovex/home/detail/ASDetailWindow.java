/*
 * Hosts an immersive, full-screen detail feed as a window in the window manager's stack, with an
 * ASDetailContainer holding the cards. The window registers itself as its own callback, so the
 * manager's state and switch notifications drive everything else. State 12 subscribes to event-bus
 * topics and the manager's window events, and state 13 removes both. Bus messages about follow
 * status or interaction info patch the card data in place and refresh the adapter. Switch handling
 * decides whether the current card plays, based on which windows sit above this one.
 */
package com.talvovex.home.detail;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.event.EventBus;
import app.event.EventListener;

import com.talvovex.home.ASHomeUtil;
import com.talvovex.home.detail.card.ASDetailAbsCard;
import com.talvovex.home.detail.card.widget.ASDetailCreateInfoDialog;
import com.talvovex.xlist.XTriggerType;
import com.bririlin.kmp_ai_studio.client_event.AIStudioSceneType;
import com.bririlin.kmp_ai_studio.client_event.ASClientEventModel;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.PelteZa;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.dialogwindow.DialogWindow;
import com.ucweb.common.util.msg.NotificationDef;

import app.camera.contract.ExtendedPageInfo;
import app.camera.contract.StrUtil;
import app.canvas.ViewUtilsKt;
import app.cards.CardItem;
import app.lookup.ActionHandler;
import helper.StatusBarHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ASDetailWindow extends AbsWindow implements ActionHandler, WindowCallbacks, ExtendedPageInfo, EventListener, PelteZa
{
    private WindowManager2 windowManager;
    private ASDetailConfig config;
    private ASDetailContainer container;

    /**
     * Turns on swipe and edge-slide gestures and a hidden, immersive status bar, then builds the
     * container. It then applies the theme and sets itself as the window callback, so later state
     * and switch events reach the methods below.
     */
    public ASDetailWindow(Context context, WindowManager2 windowManager, ASDetailConfig config)
    {
        super(context);
        this.windowManager = windowManager;
        this.config = config;

        setWindowNickName("ASDetailWindow");
        setEnableSwipeGesture(true);
        setEnableEdgeSlide(true);

        setWindowStatusBarMode(1);
        setStatusBarShow(false);
        mStatusBarParam.setImmersive(true);

        // The scene type lives on a shared event model, so onWindowSwitch sets it again whenever
        // this window is the previous one in a switch.
        ASClientEventModel.INSTANCE.setSceneType(AIStudioSceneType.IMMERSIVE_FLOW);
        // Opaque black, alpha ff, behind the container layer.
        getLayerContainer().setBackgroundColor(0xff000000);
        container = new ASDetailContainer(getContext(), config, this);
        addLayer(container, -1, -1);

        onThemeChanged();
        setWindowCallBacks(this);
    }

    /**
     * Static accessor for the container; the delayed task in onWindowStateChange reaches the
     * container through it.
     */
    static ASDetailContainer getContainerOf(ASDetailWindow window)
    {
        return window.container;
    }

    // 获取当前ASDetailWindow
    private ASDetailWindow getTopASDetailWindow()
    {
        // Starts at the top of the current stack and walks downward, returning the first detail
        // window it meets, or null if none is found. onWindowSwitch compares the result with this
        // instance.
        WindowManager2 windowManager = this.windowManager;
        AbsWindow current = windowManager.getStackTopWindow(windowManager.getCurrentStackIndex());
        while (current != null)
        {
            if (current instanceof ASDetailWindow)
            {
                return (ASDetailWindow) current;
            }
            current = windowManager.getWindowBehind(current);
        }
        return null;
    }

    public ASDetailContainer getContainer()
    {
        return container;
    }

    /**
     * Built on the first getExtras call from the card that is current at that moment, and never
     * rebuilt here, so later page changes leave it as it was.
     */
    private Map<String, String> extras = null;

    @Override
    public Map<String, String> getExtras()
    {
        if (extras == null)
        {
            CardItem currentCardData = container.getCurrentCardData();
            Map<String, String> map = TemplateDetailStats.buildParams(config, currentCardData, null);
            // Copied into a new HashMap, so the cached map is a separate mutable instance rather
            // than the map buildParams returned.
            extras = new HashMap<>(map);
        }
        return extras;
    }

    @Override
    public String getPageName()
    {
        return TemplateDetailStats.INSTANCE.getPageName();
    }


    @Override
    public String getSpm()
    {
        String sceneName = TemplateDetailStats.INSTANCE.getSceneName();
        // The spm is the scene name joined with "card" and "stay_time" by StrUtil.concat3.
        return StrUtil.concat3(sceneName, "card", "stay_time");
    }


    @Override
    public boolean handleAction(int action, Map<Object, Object> arg1, Map<Object, Object> arg2)
    {
        // Action 4 closes the window by popping it, the same path the back key takes. Any other
        // action is also reported as handled, though nothing is done for it.
        if (action == 4)
        {
            onWindowExitEvent(true);
            return true;
        }
        return true;
    }

    @Override
    public void onEvent(@NonNull String s, @Nullable Object o)
    {
        // Only JSONObject payloads are used; any other type is ignored. Each card whose data is
        // ASHomeGalbeTixData is updated in place, then a single notifyDataSetChanged refreshes the
        // whole list.
        if ("aigc_template_follow_status_change".equals(s) && o instanceof JSONObject)
        {
            for (CardItem cardData : container.getAdapter().getDataList())
            {
                if (cardData.getData() instanceof ASHomeGalbeTixData)
                {
                    ASHomeUtil.updateFollowStatus((ASHomeGalbeTixData) cardData.getData(), (JSONObject) o);
                }
            }
            container.getAdapter().notifyDataSetChanged();
        } else if ("aigc_template_interact_info_update".equals(s) && o instanceof JSONObject)
        {
            for (CardItem cardData : container.getAdapter().getDataList())
            {
                if (cardData.getData() instanceof ASHomeGalbeTixData)
                {
                    ASHomeUtil.updateInteractInfo((ASHomeGalbeTixData) cardData.getData(), (JSONObject) o);
                }
            }
            container.getAdapter().notifyDataSetChanged();
        } else if (String.valueOf(NotificationDef.N_FOREGROUND_CHANGE).equals(s))
        {
            // Foreground changes only affect playback while this is the manager's current window,
            // so a detail window covered by others does not start playing when the app returns.
            if (windowManager.getCurrentWindow() == this)
            {
                container.updateCardPlayback(RuntimeSettings.sIsForeground);
            }
        }
    }

    @Override
    public View onGetViewBehind(View view)
    {
        return windowManager.getWindowBehind(this);
    }

    public void onNotification(int id, Message event)
    {
    }

    @Override
    public void onPrePushWindow(AbsWindow arg1, AbsWindow arg2, boolean arg3)
    {
    }

    @Override
    public void onWindowExitEvent(boolean arg1)
    {
        windowManager.popWindow(arg1);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int i, KeyEvent event)
    {
        // Any top layer gets the key first. After that, only the release of the back key, with a
        // non-null window, closes this window; every other key is left unhandled.
        if (topLayerHandleKeyEvent(event))
        {
            return true;
        }
        if (window != null)
        {
            if (i == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
            {
                onWindowExitEvent(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onWindowStateChange(AbsWindow currentWindow, byte newState)
    {
        // 底部导航栏
        {
            // States 0, 1 and 2 hide the navigation bar, while 4 and 5 show it. State 3 and any
            // other value leave it unchanged.
            switch (newState)
            {
                case 0:
                case 1:
                case 2:
                {
                    NavigationBarManager.getInstance().hideNavigationBar((Activity) getContext());
                    break;
                }
                case 4:
                case 5:
                {
                    NavigationBarManager.getInstance().showNavigationBar((Activity) getContext());
                    break;
                }
            }
        }

        // 根据窗口状态更新逻辑
        switch (newState)
        {
            case 1:
            {
                // The load-more check only runs when the list already has items. The container's
                // pending action then runs 50 ms later, read through the static accessor.
                if (container.getListCount() > 0)
                {
                    container.checkLoadMore(false, XTriggerType.Auto_More);
                }
                postDelayed(() -> ASDetailWindow.getContainerOf(this).runPendingAction(), 50L);
                break;
            }
            case 3:
            {
                container.dismissMorePopup();
                break;
            }
            case 0:
            {
                // Resumes playback, and when the list is still empty, schedules the first load 10
                // ms later with the Auto trigger.
                container.updateCardPlayback(true);
                if (container.getListCount() == 0)
                {
                    postDelayed(() -> container.checkLoadMore(true, XTriggerType.Auto), 10);
                }
                break;
            }
            case 12:
            {
                // 注册事件
                EventBus bus = EventBus.INSTANCE;
                // These topics are registered in state 12 and cleared together by unregisterAll in
                // state 13, which pairs with the listener add and remove calls.
                bus.register("aigc_template_interact_info_update", this);
                bus.register("aigc_template_follow_status_change", this);
                bus.register(String.valueOf(NotificationDef.N_FOREGROUND_CHANGE), this);

                windowManager.addWindowListener(this);

                TemplateDetailStats.templateDetailExpose(config, container.getCurrentCardData());
                break;
            }
            case 13:
            {
                // 解除注册事件
                EventBus.INSTANCE.unregisterAll(this);

                windowManager.removeWindowListener(this);

                // Before the exposure is reported, the visible card, if any, is told it is no
                // longer visible, with the arguments false and 1.
                ASDetailAbsCard currentCard = container.getCurrentCard();
                if (currentCard != null)
                {
                    currentCard.onVisibilityChanged(false, 1);
                }

                TemplateDetailStats.onTemplateExpose(config, container.getCurrentCardData());
                break;
            }
        }

        // Every state, including ones not handled above, is passed on to the current card when
        // there is one.
        if (container.getCurrentCard() != null)
        {
            container.getCurrentCard().onScrollStateChanged(newState);
        }
    }

    @Override
    public void onWindowSwitch(SwitchType arg1, AbsWindow previous, AbsWindow current, boolean arg4)
    {
        // When this window is the previous one in the switch, the immersive scene, status bar and
        // hidden navigation bar are restored and playback resumes.
        if (previous == this)
        {
            ASClientEventModel.INSTANCE.setSceneType(AIStudioSceneType.IMMERSIVE_FLOW);

            StatusBarHelper.updateStatusBar((Activity) getContext());
            NavigationBarManager.getInstance().hideNavigationBar((Activity) getContext());

            container.updateCardPlayback(true);
        } else if (current == this)
        {
            // When this window is the current one, playback pauses and the navigation bar shows,
            // unless the previous window is an overlay.
            if (!ASHomeUtil.isOverlayWindow(previous))
            {
                container.updateCardPlayback(false);
                NavigationBarManager.getInstance().showNavigationBar((Activity) getContext());
            }
        } else
        {
            // For switches that involve neither side as this window, nothing changes if this is
            // still the manager's current window.
            if (windowManager.getCurrentWindow() == this)
            {
                return;
            }
            // Playback continues only if this is the topmost detail window, the previous window is
            // an overlay, this view is visible on screen, and every window above it is an overlay.
            // For example, in the stack this, overlay A, plain B (top), the loop reaches B first,
            // and B is not an overlay, so isTop becomes false and playback pauses.
            if (this == getTopASDetailWindow() && ASHomeUtil.isOverlayWindow(previous))
            {
                boolean isTop = ViewUtilsKt.isVisibleOnScreen(this);
                AbsWindow child = windowManager.getStackTopWindow(windowManager.getCurrentStackIndex());
                // 上方任一窗口不满足 isOverlayWindow 时停止播放
                while (child != null && child != this)
                {
                    if (!ASHomeUtil.isOverlayWindow(child))
                    {
                        isTop = false;
                    }
                    child = windowManager.getWindowBehind(child);
                }
                container.updateCardPlayback(isTop);
            } else
            {
                // Returning here skips the dialog check below. That check is only reached from the
                // first two branches and the topmost-detail branch.
                container.updateCardPlayback(false);
                return;
            }
        }

        if (previous instanceof DialogWindow)
        {
            // Coming back from the create-info dialog window hides the navigation bar again, since
            // the branch above may have shown it.
            if (((DialogWindow) previous).getDialogLayer() instanceof ASDetailCreateInfoDialog)
            {
                NavigationBarManager.getInstance().hideNavigationBar((Activity) getContext());
            }
        }
    }

    @Override
    public void popBackgroundWindow(AbsWindow arg1)
    {
    }
}
