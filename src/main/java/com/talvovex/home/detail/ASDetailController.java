/*
 * Controller that opens and closes AI studio detail windows in response to messages, and adjusts
 * input mode and playback as windows switch. An open message is dropped if it comes within one
 * second of the last accepted open. An accepted open pauses players, makes sure the config's
 * template is in the presenter's list response, pushes a new ASDetailWindow and preloads a loading
 * resource. A close message pops the window if it is on top, or removes it from the stack
 * otherwise. Open windows are held weakly so notifications can be forwarded to those still alive.
 */
package com.talvovex.home.detail;

import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import com.talvovex.home.ASHomeUtil;
import com.talvovex.home.ASHomeWindow;
import com.talvovex.player.PlayerManager;
import com.talvovex.xchannel.XChannelListResponse;
import com.talvovex.wellevex2.WelleVex2PanelWindow;
import com.alrivik.feature.searchpage.aistudio.video.AiTemplateMaterialModel;
import com.alrivik.feature.searchpage.main.view.SearchPageWindow;
import com.alrivik.feature.video.ApolloInitializer;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener;
import com.alrivik.startup.trace.LaunchTraceRecorder;
import com.alrivik.util.AppContextProvider;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.stat.NativeT2Trigger;

import java.util.List;

import cms.CmsConfig;
import messaging.MessageBus;
import home.imageload.DetailTemplateUtil;
import weakref.WeakReferenceList;

public class ASDetailController extends BaseController implements WindowSwitchListener {

    /**
     * Static, so the one-second open guard is shared by all controller instances.
     */
    private static long sLastOpenTime;

    /**
     * Weak references let closed windows be collected. onNotification therefore checks each entry
     * for null.
     */
    private final WeakReferenceList<ASDetailWindow> mWindowList = new WeakReferenceList<>();

    /**
     * Nothing is preloaded when the CMS key holds an empty URL.
     */
    private void preloadGenerateLoadingAnim() {
        String loadingUrl = CmsConfig.getString("cms_ai_video_template_loading", "");
        if (TextUtils.isEmpty(loadingUrl)) {
            return;
        }
        // The cache name is the decimal hashCode of the URL, so the same URL always maps to the
        // same path.
        String resourcePath = String.valueOf(loadingUrl.hashCode());
        AiTemplateMaterialModel.SaveTask task = new AiTemplateMaterialModel.SaveTask(resourcePath, loadingUrl, 4, null);
        AiTemplateMaterialModel.getInstance().submit(task);
    }

    private void setSoftInputMode(int mode) {
        if (getActivity() == null || getActivity().getWindow() == null) {
            return;
        }
        getActivity().getWindow().setSoftInputMode(mode);
    }

    @Override
    public void onMessage(int msg, Message message) {
        // This controller registers itself for window switch callbacks while handling a message.
        getWindowManager().addWindowSwitchListener(this);
        if (msg == MessageDef.MSG_AI_STUDIO_DETAIL_WINDOW_OPEN) {
            // Player init and clearing the search focus run before the time guard, so they also
            // happen for opens that get dropped.
            ApolloInitializer.init(AppContextProvider.get());
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_CLEAR_EDITTEXT_FOCUS);
            long current = System.currentTimeMillis();
            // Math.abs also drops an open if the clock moved backwards. Example: an open at 5000
            // is accepted, one at 5600 is dropped and leaves sLastOpenTime at 5000, and one at
            // 6100 is accepted.
            if (Math.abs(current - sLastOpenTime) < 1000) {
                return;
            }
            sLastOpenTime = current;
            // Stops whatever is playing before the new detail window appears.
            PlayerManager.getInstance().pauseOthers(null);
            ASDetailConfig config;
            if (message.obj instanceof ASDetailConfig) {
                config = (ASDetailConfig) message.obj;
            } else {
                config = new ASDetailConfig();
            }
            XChannelListResponse listResponse = config.presenter.getResponse();
            // If the template is not in the list yet, it is put first and the data refreshed, so
            // the window has an entry for it.
            if (config.template != null && listResponse.get(config.template.getId()) == null) {
                listResponse.getItems().add(0, ASDetailUtil.toCardData(config.template));
                listResponse.refreshData();
            }
            new LaunchTraceRecorder().getTracer(DetailTemplateUtil.getTemplateType(config))
                    .addFlags(List.of(NativeT2Trigger.MANUAL));
            ASDetailWindow window = new ASDetailWindow(
                    getContext(),
                    getWindowManager(),
                    config
            );
            getWindowManager().pushWindow(window, true);
            // Recorded so the window receives forwarded notifications until it is closed.
            mWindowList.add(window);
            SystemUtil.hideSoftInput(getContext(), window);
            preloadGenerateLoadingAnim();
        } else if (msg == MessageDef.MSG_AI_STUDIO_DETAIL_WINDOW_CLOSE) {
            // A close message without an ASDetailWindow as its object is ignored, and the search
            // focus is not reset.
            if (!(message.obj instanceof ASDetailWindow)) {
                return;
            }
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_RESET_EDITTEXT_FOCUS);
            ASDetailWindow window = (ASDetailWindow) message.obj;
            // Only the top window can be popped; arg1 == 1 is passed through to popWindow. A
            // window lower in the stack is removed directly.
            if (getWindowManager().getCurrentWindow() == window) {
                getWindowManager().popWindow(message.arg1 == 1);
            } else {
                getWindowManager().removeWindow(window, true);
            }
            mWindowList.remove(window);
        }
    }

    @Override
    public void onPrePushWindow(AbsWindow currentWindow, AbsWindow nextWindow, boolean isImmersive) {

    }

    @Override
    public void onWindowSwitch(SwitchType switchType, AbsWindow preWindow, AbsWindow window, boolean isImmersive) {
        // Any switch to or from a panel or detail window sets the activity to resize for the
        // keyboard.
        if (preWindow instanceof WelleVex2PanelWindow
                || window instanceof WelleVex2PanelWindow
                || preWindow instanceof ASDetailWindow
                || window instanceof ASDetailWindow) {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        if (preWindow instanceof SearchPageWindow) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_RESET_EDITTEXT_FOCUS);
        }

        // Playback is paused when leaving any window other than the home window, a detail window
        // or an overlay window.
        if (!(preWindow instanceof ASHomeWindow) && !(preWindow instanceof ASDetailWindow)
                && !ASHomeUtil.isOverlayWindow(preWindow)) {
            PlayerManager.getInstance().pauseOthers(null);
        }
    }

    @Override
    public void onNotification(int msgId, Message msg) {
        // Forwards each notification to every tracked window still alive.
        for (int i = 0; i < mWindowList.size(); i++) {
            ASDetailWindow window = mWindowList.get(i);
            if (window != null) {
                window.onNotification(msgId, msg);
            }
        }
    }
}
