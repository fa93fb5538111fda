/*
 * Shows a Flutter page as a window in the app's own window stack. The controller registers each
 * presenter, which builds a FlutterAppWindow around a view wrapper from FlutterViewManager. Query
 * parameters in the page URL set the window's immersion, orientation, tag, placeholder view,
 * animations, swipe gesture and transparency. createWindow returns the window to its caller, while
 * openPage pushes or inserts the window into the stack itself. Lifecycle and activity-result calls
 * reach the window only while it is the stack top; theme changes reach it whenever it exists.
 * Closing runs through closeWindow, and the destroyed-state callback then unregisters the
 * presenter and releases the wrapper.
 */
package com.alrivik.feature.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.app.AppCompatActivity;

import com.bririlin.flutter.NewFlutterImp;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.airship.widget.window.AirshipWindow;
import com.alrivik.feature.study.nu.AssetFlutterStubView;
import com.alrivik.feature.study.nu.CameraNuStatHelper;
import com.alrivik.main.ScreenOrientationHelper;
import com.alrivik.office.UCOfficeService;
import com.alrivik.office.module.IOfficeSdkModule;
import com.alrivik.startup.StartupPerfStat;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.base.environment.windowmanager.WindowStackManager;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import java.util.Map;

import org.json.JSONObject;

import display.DisplayInfo;
import messaging.EventCenter;
import stubview.FlutterStubView;
import util.StringUtils2;

public class FlutterAppPresenter implements FlutterPageView, NewFlutterImp.FinishCallback {

    /**
     * Source of the window environment; canGoBack, closeWindow and openPage query its window
     * manager for the stack.
     */
    private final FlutterAppController controller;
    private final Context context;
    private final WindowManager2 windowManager;
    private FlutterAppWindow window;
    private NewFlutterViewWrapper viewWrapper;
    /**
     * The "window_mode" object parsed from the last URL given to openPage; createWindow reads it
     * but never sets it, so on a fresh presenter it is null.
     */
    private JSONObject windowModeParams;
    private JSONObject pageParams;
    /**
     * Parsed qk params of the page opened by openPage, kept so closeWindow can check the
     * "backoffice" flag after the page is gone.
     */
    private JSONObject extraParams;
    /**
     * Captured when the presenter is built, so closeWindow can restore the orientation that was
     * active before a landscape page changed it.
     */
    private int originalOrientation = ScreenOrientationHelper.getLastOrientation();
    private FlutterStubView stubView;

    public FlutterAppPresenter(
            Context context, final FlutterAppController controller, WindowManager2 windowManager) {
        this.context = context;
        this.windowManager = windowManager;
        this.controller = controller;
        // Registration here is undone by notifyDestroyed in onPresenterDestroyed, which runs only
        // when the window reports its destroyed state.
        controller.registerPresenter(this);
    }

    @Override
    public boolean canGoBack() {
        // 当前窗口是否位于窗口栈顶
        return controller.getEnv().getWindowManager()
                .getCurrentStackTopWindow() == window;
    }

    public void handleBackKey(){
        if (viewWrapper != null) {
            viewWrapper.handleBackKey();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded only while this window is the stack top, so a covered Flutter window never
        // gets results meant for the window above it.
        if (canGoBack() && null != window) {
            window.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNotification(int id, Message param) {
        if (id == NotificationDef.N_THEME_CHANGE) {
            onThemeChanged();
        } else if (id == NotificationDef.N_FOREGROUND_CHANGE) {
            // Render surface switching is skipped until the Flutter engine reports ready and a
            // wrapper exists; the global foreground flag picks promote or fallback.
            if (viewWrapper != null
                && FlutterStartupManager.Holder.instance.isEngineReady()) {
                if (RuntimeSettings.sIsForeground) {
                    viewWrapper.promoteRenderSurface2();
                } else {
                    viewWrapper.fallbackRenderSurface2();
                }
            }
        }
    }

    @Override
    public void onPause() {
        if (canGoBack() && null != window) {
            window.onPause();
        }
    }

    @Override
    public void onResume() {
        if (canGoBack() && null != window) {
            window.onResume();
        }
    }

    @Override
    public void onStop() {
        if (canGoBack() && null != window) {
            window.onStop();
        }
    }

    @Override
    public void onThemeChanged() {
        if (null != window) {
            window.onThemeChanged();
        }
    }


    @Override
    public void onFinish(Map<String, Object> params) {
        boolean anim = true;
        // The "anim" entry is used only if it is a real Boolean; a missing map, a missing key or a
        // value such as the string "false" all leave the default of true.
        if (params != null && params.get("anim") instanceof Boolean) {
            anim = (boolean) params.get("anim");
        }
        closeWindow(anim);
    }

    @Override
    public void setGestureEnabled(boolean enable) {
        closeWindow(enable);
    }

    /**
     * 得到一个flutter页面窗口。
     *
     * @param pageUrl 待打开的flutter页面url.
     * @return 新建的窗口.
     */
    public AirshipWindow createWindow(final String pageUrl) {
        // Passes false as the last argument, where openPage passes true; the wrapper is created
        // before the window because the window takes it as content.
        viewWrapper = FlutterViewManager.InstanceHolder.instance.createWrapper(
            (AppCompatActivity) context, pageUrl, this, false);
        window = new FlutterAppWindow(context);
        // View mode comes from the URL; a null result leaves both immerse and landscape false.
        pageParams = FlutterUtil.getFlutterViewMode(Uri.parse(pageUrl));
        window.setImmerse(pageParams != null ? pageParams.optBoolean("immerse") : false);
        window.setOrientationLandscape(pageParams != null ? pageParams.optBoolean("landscape") : false);
        window.setWindowCallBacks(windowCallback);
        window.setPresenter(this);
        window.setContentView(viewWrapper);
        // Queued on the UI thread rather than run inline, so it runs after createWindow has
        // returned the window.
        ThreadManager.post(ThreadManager.THREAD_UI, new CachedManifest(pageUrl));
        JSONObject param = windowModeParams;
        final String pageName = viewWrapper.getPageName();
        Map<String, Boolean> pendingPages = FlutterUtil.PageWhitelist.getPendingPages();
        // A page missing from the pending-pages map gets false; the null check comes first so a
        // missing entry is never unboxed.
        boolean gestureEnabled = pendingPages.get(pageName) == null ? false : pendingPages.get(pageName);
        // An explicit "enable_swipe_gesture" in the window-mode params overrides the whitelist
        // value, which only serves as the fallback.
        gestureEnabled = (param == null) ? gestureEnabled : param.optBoolean(
            "enable_swipe_gesture", gestureEnabled);
        window.setEnableSwipeGesture(gestureEnabled);

        String url = viewWrapper.getPageName();
        Boolean keepAlive = FlutterUtil.PageWhitelist.getKeepAlivePages().get(url);
        if (keepAlive == null) {
            keepAlive = Boolean.FALSE;
        }
        // Transparency falls back on the keep-alive whitelist, so a keep-alive page is transparent
        // unless "transparent" says otherwise; a transparent window is also made non-single-top.
        boolean transparentPage = (param == null) ? keepAlive
            : param.optBoolean("transparent", keepAlive);
        if (transparentPage) {
            window.setTransparent(true);
            window.setSingleTop(false);
        }
        EventCenter.getInstance().sendNotification(NotificationDef.N_ON_OPEN_FLUTTER_PAGE, 0, 0, viewWrapper.getPageName());
        return window;
    }

    public void openPage(final String pageUrl) {
        viewWrapper = FlutterViewManager.InstanceHolder.instance.createWrapper(
            (AppCompatActivity) context, pageUrl, this, true);
        window = new FlutterAppWindow(context);
        pageParams = FlutterUtil.getFlutterViewMode(Uri.parse(pageUrl));
        window.setImmerse(pageParams != null ? pageParams.optBoolean("immerse") : false);
        window.setOrientationLandscape(pageParams != null ? pageParams.optBoolean("landscape") : false);
        // 窗口标识
        Uri uri1 = Uri.parse(pageUrl);
        String windowTag = null;
        if (uri1 != null) {
            windowTag = uri1.getQueryParameter("window_tag");
        }
        if (windowTag == null && uri1 != null) {
            windowTag = uri1.getQueryParameter("qk_biz");
        }
        if (windowTag != null) {
            window.setTag(windowTag);
        }
        window.setWindowCallBacks(windowCallback);
        window.setPresenter(this);
        window.setContentView(viewWrapper);
        Context ctx = windowManager.getContext();
        // 相机资产首页首次使用时显示占位视图
        AssetFlutterStubView stubView = null;
        if (StringUtils2.matches(FlutterPageUtil.getPageKey(pageUrl), "camera_assets_home_page")) {
            JSONObject qkParams = FlutterUtil.getQkParams(Uri.parse(pageUrl));
            if (qkParams != null && qkParams.has("first_use")) {
                try {
                    // Only a "first_use" value of "1", in any case, builds the placeholder; a
                    // non-string value that makes getString throw leaves no placeholder.
                    if ("1".equalsIgnoreCase(qkParams.getString("first_use"))) {
                        stubView = new AssetFlutterStubView(ctx);
                    }
                } catch (Throwable e) {
                    stubView = null;
                }
            }
        }
        // The placeholder is kept only if it is a FlutterStubView; otherwise the window gets no
        // stub view.
        if (!(stubView instanceof FlutterStubView)) {
            stubView = null;
        }
        if (stubView != null) {
            window.setStubView(stubView);
        }
        Uri uri = Uri.parse(pageUrl);
        JSONObject windowParam = null;
        if (uri != null) {
            // "qk_params" holds JSON whose "window_mode" object drives the rest of openPage; empty
            // or malformed JSON is swallowed and leaves windowParam null, which selects the
            // defaults below.
            String params = uri.getQueryParameter("qk_params");
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject param = new JSONObject(params);
                    windowParam = param.optJSONObject("window_mode");
                } catch (Throwable e) {
                }
            }
        }
        windowModeParams = windowParam;
        // 设置窗口动画
        FlutterUtil.WindowAnim animation = FlutterUtil.WindowAnim.rightPush;
        if (windowParam != null) {
            // The mode is trimmed and lower-cased, so " Bottom " matches "bottom"; an empty or
            // unknown mode keeps rightPush, for which no push or pop animation is set here.
            String animMode = windowParam.optString("anim_mode").trim().toLowerCase();
            if (StringUtils2.isEqual(animMode, "bottom")) {
                animation = FlutterUtil.WindowAnim.bottomPush;
            } else if (StringUtils2.isEqual(animMode, "noanim")) {
                animation = FlutterUtil.WindowAnim.noAnim;
            } else if (StringUtils2.isEqual(animMode, "scale")) {
                animation = FlutterUtil.WindowAnim.scalePush;
            } else if (StringUtils2.isEqual(animMode, "alpha")) {
                animation = FlutterUtil.WindowAnim.alphaPush;
            }
        }
        window.setRenderThreadWindowAnimation(animation);
        if (animation == FlutterUtil.WindowAnim.bottomPush) {
            // Slides the page up from one screen height below to its place over 300 ms, and the
            // pop animation below reverses it.
            Animation aniOut = new TranslateAnimation(
                    0, 0,
                    DisplayInfo.instance.heightPixels,
                    0);
            aniOut.setDuration(300);
            aniOut.setInterpolator(new DecelerateInterpolator());

            window.setPushAnimation(aniOut);

            Animation aniIn = new TranslateAnimation(
                    0, 0,
                    0,
                    DisplayInfo.instance.heightPixels);
            aniIn.setDuration(300);
            aniIn.setInterpolator(new DecelerateInterpolator());

            window.setPopAnimation(aniIn);
        } else if(animation == FlutterUtil.WindowAnim.noAnim) {
            // No duration is set, and an Android Animation's duration defaults to zero, so the
            // page appears and disappears at once.
            Animation aniOut = new AlphaAnimation(0, 1);

            window.setPushAnimation(aniOut);

            Animation aniIn = new AlphaAnimation(1, 0);

            window.setPopAnimation(aniIn);
        } else if (animation == FlutterUtil.WindowAnim.scalePush) {
            // 放大效果
            float fromScaleX = Float.parseFloat(windowModeParams != null ? windowModeParams.optString("from_x", "0") : "0");
            float fromScaleY = Float.parseFloat(windowModeParams != null ? windowModeParams.optString("from_y", "0") : "0");
            float fromPivotX = Float.parseFloat(windowModeParams != null ? windowModeParams.optString("point_x", "0") : "0");
            float fromPivotY = Float.parseFloat(windowModeParams != null ? windowModeParams.optString("point_y", "0") : "0");
            Animation aniOut = new ScaleAnimation(fromScaleX, 1, fromScaleY, 1, Animation.RELATIVE_TO_SELF,
                    fromPivotX, Animation.RELATIVE_TO_SELF, fromPivotY);
            aniOut.setDuration(300);
            aniOut.setInterpolator(new DecelerateInterpolator());
            Animation alphaAni = new AlphaAnimation(0, 1);
            alphaAni.setDuration(300);
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(alphaAni);
            set.addAnimation(aniOut);
            window.setPushAnimation(set);

            // Reads the same from_x, from_y, point_x and point_y keys as the push animation, so
            // closing shrinks back to the scale and pivot the page opened from.
            float toScaleX = Float.parseFloat(windowModeParams != null ? windowModeParams.optString("from_x", "0") : "0");
            float toScaleY = Float.parseFloat(windowModeParams != null ? windowModeParams.optString("from_y", "0") : "0");
            float toPivotX = Float.parseFloat(windowModeParams != null ? windowModeParams.optString("point_x", "0") : "0");
            float toPivotY = Float.parseFloat(windowModeParams != null ? windowModeParams.optString("point_y", "0") : "0");
            Animation aniIn = new ScaleAnimation(1, toScaleX, 1, toScaleY, Animation.RELATIVE_TO_SELF, toPivotX,
                    Animation.RELATIVE_TO_SELF, toPivotY);
            aniIn.setDuration(300);
            aniIn.setInterpolator(new DecelerateInterpolator());
            Animation alphatAni = new AlphaAnimation(1, 0);
            alphatAni.setDuration(300);
            AnimationSet set1 = new AnimationSet(true);
            set1.addAnimation(aniIn);
            set1.addAnimation(alphatAni);
            window.setPopAnimation(set1);
        } else if (animation == FlutterUtil.WindowAnim.alphaPush) {
            Animation aniOut = new AlphaAnimation(0, 1);
            aniOut.setDuration(300);
            aniOut.setInterpolator(new DecelerateInterpolator());

            window.setPushAnimation(aniOut);

            Animation aniIn = new AlphaAnimation(1, 0);
            aniIn.setDuration(300);
            aniIn.setInterpolator(new DecelerateInterpolator());

            window.setPopAnimation(aniIn);
        }
        extraParams = FlutterUtil.getQkParams(Uri.parse(pageUrl));
        // With "window_behind_mode" the window is inserted under the current top instead of
        // pushed, and the alias switches from "remove_window_group" to "window_alias".
        boolean needPushServiceOnTop = windowParam != null && windowParam.optBoolean("window_behind_mode");
        WindowManager2 stackWindowManager = controller.getEnv().getWindowManager();
        String windowAlias = windowParam != null ? windowParam.optString("remove_window_group") : "";
        if (needPushServiceOnTop) {
            int winIndex = stackWindowManager.getCurrentWindowStackIndex();
            int stackCount = ((WindowStackManager) stackWindowManager).getWindowStack(winIndex).getWindowCount();
            // Position is the window count minus one, so with 3 windows the new one goes in at
            // index 2; an empty stack gives 0 instead of -1.
            stackCount = stackCount == 0 ? 0 : stackCount - 1;
            windowAlias = windowParam != null ? windowParam.optString("window_alias") : "";
            window.setWindowAlias(windowAlias);
            stackWindowManager.insertWindowToStack(winIndex,
                    stackCount, window, false);
        } else {
            // Pushing animates unless "push_animated" is present and is not "1"; "0" turns the
            // animation off, and without window params it stays on.
            boolean windowAnimate = windowParam == null ? true : "1".equals(windowParam.optString("push_animated", "1"));
            stackWindowManager.pushWindowRemovingGroup(window, windowAnimate, windowAlias);
        }
        // Records a startup navigation stat only when the page URL equals this fixed shortcut URL
        // exactly, including its query order.
        ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
            @Override
            public void run() {
                final String PRELOAD_SHORTCUTS = "http://www.app.example?qk_biz=shortcut&qk_module=homepage&qk_tech=flutter";
                if (PRELOAD_SHORTCUTS.equals(pageUrl)) {
                    StartupPerfStat.record("Nav_Shortcuts", StartupPerfStat.Type.FLUTTER, null);
                }
            }
        });
        JSONObject param = windowParam;
        final String pageName = viewWrapper.getPageName();
        Map<String, Boolean> pendingPages = FlutterUtil.PageWhitelist.getPendingPages();
        // Same gesture and transparency rules as createWindow, but with the window params of this
        // URL rather than a stored value.
        boolean gestureEnabled = pendingPages.get(pageName) == null ? false : pendingPages.get(pageName);
        gestureEnabled = (param == null) ? gestureEnabled : param.optBoolean(
            "enable_swipe_gesture", gestureEnabled);
        window.setEnableSwipeGesture(gestureEnabled);

        String url = viewWrapper.getPageName();
        Boolean keepAlive = FlutterUtil.PageWhitelist.getKeepAlivePages().get(url);
        if (keepAlive == null) {
            keepAlive = Boolean.FALSE;
        }
        boolean transparentPage = (param == null) ? keepAlive
            : param.optBoolean("transparent", keepAlive);
        if (transparentPage) {
            window.setTransparent(true);
            window.setSingleTop(false);
        }
        // Other listeners learn of the opened page by its wrapper page name, sent after the window
        // is already in the stack.
        EventCenter.getInstance().sendNotification(NotificationDef.N_ON_OPEN_FLUTTER_PAGE, 0, 0, viewWrapper.getPageName());
    }

    private void onPresenterDestroyed() {
        controller.notifyDestroyed(this);
        // Removes the wrapper from FlutterViewManager; the presenter keeps its own reference to
        // it, so handleBackKey still reaches the wrapper afterwards.
        FlutterViewManager.InstanceHolder.instance.removeWrapper(viewWrapper);
    }

    private void closeWindow(boolean closeWithAnim) {
        boolean finishAnimation = closeWithAnim;
        if (null != window && window.isLandscapeModel()) {
            // 恢复原屏幕方向
            int curOrientation = ScreenOrientationHelper.getLastOrientation();
            // Only a landscape window whose orientation actually changed is restored, and then the
            // close animation is dropped, so the caller's animate flag is ignored in that case.
            if (curOrientation != originalOrientation) {
                ScreenOrientationHelper.applyOrientation((Activity) context, originalOrientation);
                finishAnimation = false;
            }
        }

        AbsWindow stackTopWindow = controller.getEnv().getWindowManager().getCurrentStackTopWindow();
        // If this window is on top, the keyboard is hidden and the current stack windows are
        // finished; otherwise the window leaves through its container exit event or, without one,
        // is hidden.
        if (stackTopWindow == window) {
            SystemUtil.hideSoftInput(context, window);
            controller.getEnv().getWindowManager().finishCurrentStackWindows(finishAnimation);
        } else {
            if (window instanceof AirshipWindow
                    && window.getWindowContainerEvent() != null) {
                window.getWindowContainerEvent().exitWindow(finishAnimation);
            } else {
                windowManager.hideWindow(window, true);
            }
        }

        String backOffice = extraParams != null ? extraParams.optString("backoffice", "0") : "0";
        // A "backoffice" value of "1" in the page's qk params returns to the office module's
        // activity, but only while that service is active; a missing value reads as "0".
        if ("1".equals(backOffice)) {
            UCOfficeService service = UCOfficeService.getInstance();
            if (service.isOfficeActive()) {
                IOfficeSdkModule module = (IOfficeSdkModule) service.getModule();
                module.backToActivity(context);
            }
        }
        // Cleared last so later lifecycle and theme calls become no-ops through their null checks;
        // a second close then finds no window to act on.
        window = null;
    }

    public void finishActivity() {
        // Only locks the activity to landscape through ScreenOrientationHelper; it does not close
        // the window or the activity.
        ScreenOrientationHelper.lockLandscape((Activity) context);
    }

    public void setStubView(FlutterStubView stubView) {
        this.stubView = stubView;
    }

    public FlutterStubView getStubView() {
        return stubView;
    }

    private final WindowCallBacks windowCallback = new WindowCallBacks() {
        @Override
        public void onWindowStateChange(AbsWindow window, byte newState) {
            // 13: 窗口已销毁
            if (newState == 13) {
                // The destroyed state is the only one handled; the presenter is unregistered only
                // then, not when closeWindow runs.
                onPresenterDestroyed();
            }
        }

        @Override
        public View onGetViewBehind(View viewTop) {
            // Returns the window below the given one in the stack; any view that is not a window
            // gets null.
            if (viewTop instanceof AbsWindow) {
                return controller.getEnv().getWindowManager().getWindowBelowCurrent((AbsWindow) viewTop);
            }
            return null;
        }

        @Override
        public boolean onWindowKeyEvent(AbsWindow window, int keyEvent, KeyEvent event) {
            // The back key is consumed on both down and up, but the handler acts only on up, so
            // one press triggers a single back action.
            if (keyEvent == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    CameraNuStatHelper.statBackClick();
                    handleBackKey();
                }
                return true;
            }

            return false;
        }

        @Override
        public void onWindowExitEvent(boolean triggerByGesture) {
            // The gesture flag is passed on as the animate flag, so a gesture-driven exit asks for
            // an animated close and any other exit does not.
            closeWindow(triggerByGesture);
        }

        @Override
        public void popBackgroundWindow(AbsWindow window) {
        }

        @Override
        public void onContextMenuShow() {

        }

        @Override
        public void onContextMenuHide() {

        }

        @Override
        public void onContextMenuItemClick(ContextMenuItem item, Object extra) {

        }
    };
}
