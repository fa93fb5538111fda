/*
 * Routes posted messages and synchronous commands to per-type controllers, finds novel windows on
 * the window manager's stacks, and switches orientation and system UI when novel mode is entered
 * or left. postMessage wraps a Message, and the main-thread handler unwraps it and asks
 * NovelWindowFactory for a controller by type and book id. dispatchEvent does the same lookup at
 * once and calls handleCommand. showWindow pushes a factory-built window and sets pendingSwitch,
 * while enterNovelMode and restoreLayout set and clear needsResync so the reader layout is applied
 * once and undone once. The window manager, device manager and context come in through setters and
 * must be set before the window and layout methods run.
 */
package com.uc.application.novel.controllers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.norveza.platform.community.quark.home.watcher.CommunityLoginSuccessWatcher;
import com.norveza.platform.member.model.retent.RetentionConf;
import com.norveza.platform.operation.core.Request;
import com.norveza.platform.reach.ReachEventSender;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.base.NovelProvider;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.manager.NovelDbManager;
import com.uc.application.novel.model.mechanism.Threads;
import com.uc.application.novel.netservice.ext.UCNetIniter;
import com.uc.application.novel.service.NovelAccountBussiness;
import com.uc.application.novel.service.TelvoViaService;
import com.uc.application.novel.util.NovelUtils;
import com.uc.application.novel.views.AbstractNovelWindow;
import com.uc.application.novel.wa.NovelWaBussiness;
import com.uc.util.base.system.PhoneTypeUtil;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.DeviceManager;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowEventListener;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ui.edittext.ContextMenuItem;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import account.listener.AccountListener;
import account.listener.DownloadResultListener;
import account.listener.FlagListener;
import account.listener.SqAccountListener;

import auth.sms.WindowHost;

import app.novel.controller.NovelController;
import app.novel.controller.NovelMarker;
import app.novel.controller.NovelWindow;
import app.novel.controller.NovelWindowFactory;
import app.novel.controller.NovelWindowHost;
import app.novel.controller.MessagePool;

import quark.novel.util.BackgroundHandler;
import remoteconfig.RemoteConfig;
import quark.novel.util.ScreenUtils;

import appcontext.AppContextHolder;
import appenv.ScreenInfo;

import debug.DebugSwitch;
import debug.NovelLogger;

import h30.NotchUtils;

import ad.load.AdManager2;

import app.files.FileUtils;
import hash.Md5Utils;

import novelui.NovelUiHelper;

import locator.ServiceLocator;

import listener.ListenerRegistry;

import operation2.OperationRegistry;

/**
 * Several WindowEventListener and context menu callbacks below are empty or return a fixed value;
 * window exits are the only window event handed on, to the window manager.
 */
public class NovelDispatchManager implements NovelWindow, NovelWindowHost, NovelMarker, FlagListener, WindowHost, AccountListener, DownloadResultListener, WindowEventListener {
    /**
     * These three are null until setWindowListener, setDeviceManager and setContext run, and most
     * methods dereference them without a check.
     */
    protected WindowManager2 windowManager;
    protected DeviceManager deviceManager;
    protected Context context;
    /**
     * Set by the first showWindow push that goes on to change the layout, so later pushes return
     * early. It is cleared by reset, restoreLayout and checkWindowTask, and by showWindow itself
     * when no novel window is left on any stack.
     */
    private boolean pendingSwitch = false;
    /**
     * True while the reader orientation and system UI from enterNovelMode are in effect.
     * enterNovelMode does nothing while it is set, and restoreLayout clears it when it undoes
     * those changes.
     */
    private boolean needsResync = false;
    // Unwraps messages posted through postMessage and hands them to the controller of the stored type.
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages wrapped by postMessage (what 1) are handled. arg1 holds the caller's
            // what code, so it is put back before the controller sees the message.
            if (msg.what == 1) {
                int msgType = msg.arg2;
                msg.what = msg.arg1;
                NovelWindowFactory instance = NovelWindowFactory.getInstance();
                Object obj = msg.obj;
                NovelDispatchManager novelDispatchManager = NovelDispatchManager.this;
                // The controller is keyed by the type in arg2 and the book id in obj. The id is
                // null when obj carries no QuavaNex.
                NovelController novelController = instance.getController(msgType, extractBookId(obj), novelDispatchManager);
                if (null != novelController) {
                    try {
                        novelController.handleMessage(msg);
                    } catch (Exception e) {
                        NovelWaBussiness instance2 = NovelWaBussiness.getInstance();
                        int i = NovelUtils.defaultType;
                        StringWriter stringWriter = new StringWriter();
                        e.printStackTrace(new PrintWriter(stringWriter));
                        NovelLogger.log("NovelDispatchManager", "handleMessage error: " + stringWriter.getBuffer());
                        instance2.getClass();
                    }
                }
            }
        }
    };

    public NovelDispatchManager() {
        // Each instance registers itself with ServiceLocator as soon as it is built.
        ServiceLocator.register(this);
    }

    /**
     * The holder class loads, and its cast runs, on the first getInstance call, so NovelSDKEngine
     * must already hold a NovelDispatchManager by then.
     */
    private static class InstanceHolder {
        private static NovelDispatchManager instance = (NovelDispatchManager) NovelSDKEngine.getInstance().getDispatchManager();

        static NovelDispatchManager get() {
            return instance;
        }
    }

    public static NovelDispatchManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Takes the id from a QuavaNex, or from a QuavaNex wrapped as a MessagePool payload. Returns
     * null otherwise.
     */
    private String extractBookId(Object object) {
        if (object instanceof QuavaNex)
            return ((QuavaNex)object).getBookId();

        if (object instanceof MessagePool) {
            Object payload = ((MessagePool)object).payload;
            if (payload instanceof QuavaNex)
                return ((QuavaNex)payload).getBookId();
        }

        return null;
    }

    /**
     * Walks stacks from index 0 up, following getNextWindow from each stack's first window.
     * Returns the first stack index that holds any AbstractNovelWindow, or -1 when none does, as
     * when there are no stacks.
     */
    private int findNovelWindowIndex() {
        int i = 0;
        while (i < windowManager.getStackCount()) {
            for (AbsWindow window = windowManager.getStackWindow(i);
                 window != null;
                 window = windowManager.getNextWindow(i, window)) {
                if (window instanceof AbstractNovelWindow) {
                    return i;
                }
            }
            i++;
        }
        return -1;
    }

    /**
     * Gives the same answer as findNovelWindowIndex for an unchanged set of stacks: the first
     * stack index holding a novel window, or -1.
     */
    private int findNovelStackIndex() {
        int novelWindowIndex = findNovelWindowIndex();
        if (novelWindowIndex != -1)
            return novelWindowIndex;

        int i = 0;
        while (i < windowManager.getStackCount()) {
            for (AbsWindow window = windowManager.getStackWindow(i);
                 window != null;
                 window = windowManager.getNextWindow(i, window)) {
                if (window instanceof AbstractNovelWindow)
                    return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Returns false and does nothing when no window manager is set. Otherwise it passes both
     * arguments on and returns true whatever the manager did.
     */
    public boolean removeWindow(AbsWindow window, boolean removeFromUpperStack) {
        NovelLogger.log("NovelDispatchManager", "removeWindow: " + window + " onlyCurStack: " + removeFromUpperStack);
        if (windowManager != null) {
            windowManager.removeWindow(window, removeFromUpperStack);
            return true;
        }
        return false;
    }

    /**
     * Returns at once without a device manager. Notch mode is applied only when the current app
     * context is an Activity, and fullscreen follows the event service. Immersive flags are set
     * unless the event service skips navigation-bar styling or the phone does not support a
     * navigation bar.
     */
    public void refreshSystemUi() {
        if (deviceManager == null) {
            return;
        }
        Context current = AppContextHolder.getCurrentContext();
        if (current instanceof Activity) {
            NotchUtils.applyNotchMode(((Activity)current).getWindow());
        }
        if (NovelSDKEngine.getInstance().getEventService().isFullScreen()) {
            deviceManager.enableFullscreen();
        } else {
            deviceManager.disableFullscreen();
        }
        int defaultType = NovelUtils.defaultType;
        if (!NovelSDKEngine.getInstance().getEventService().skipNavigationBarStyle() && !PhoneTypeUtil.isNavigationBarUnsupported()) {
            deviceManager.setImmersiveFlags(true);
        }
    }

    @Override
    public void showLoginPage() {
        boolean isVip = NovelAccountBussiness.getInstance().isVip();
        // Posts code 289 to controller type 1 with the current VIP flag as its payload.
        Message obtain = Message.obtain();
        obtain.what = 289;
        obtain.obj = Boolean.valueOf(isVip);
        postMessage(1, obtain);
        // Users who are not VIP also get their offline downloads removed on a background thread;
        // RemoveDownloadFilesTask limits this to once a day per user.
        if (!isVip) {
            Threads.runInBackground(new RemoveDownloadFilesTask(this));
        }
        // The feed service is released whether or not the user is VIP.
        NovelSDKEngine.getInstance().getFeedService().release();
    }

    @Override
    public void onDownloadResult(final String oldUserId, final String newUserId, int result, String from) {
        // The SqAccountListener hears of the user id change before any session check.
        ServiceLocator.get(SqAccountListener.class).onSqAccountChanged(oldUserId, newUserId);
        // Only a logged-in session sends the QkLoginIn reach event, tagged with the trigger
        // source. Every source except "checkout" also starts a network-only VIP retention config
        // request.
        if (NovelSDKEngine.getInstance().getSessionService().isLogin()) {
            HashMap<String, String> extrasMap = new HashMap<String, String>();
            extrasMap.put("triggerFrom", from);
            ReachEventSender.sendEvent("QkLoginIn", null, extrasMap, null);
            if (!"checkout".equals(from)) {
                Request request = new Request(RetentionConf.VIP_RETENTION_CONF, true);
                request.setNetworkOnly(true);
                OperationRegistry.INSTANCE.createWorkFlow(request).async(null);
            }
        }
        // On the single-thread executor, account state is cleared and fetched again. Then code 304
        // goes to type 1 with both user ids in a Bundle under "oldUserId" and "newUserId".
        Runnable bookSaveTask = new Runnable() {
            @Override
            public void run() {
                NovelAccountBussiness.getInstance().clear();
                NovelAccountBussiness.getInstance().fetchAccount(null);
                NovelAccountBussiness.getInstance().fetchVipData(null);
                Message msg = Message.obtain();
                msg.what = 304;
                Bundle bundle = new Bundle();
                bundle.putString("oldUserId", oldUserId);
                bundle.putString("newUserId", newUserId);
                msg.obj = bundle;
                postMessage(1, msg);
            }
        };
        Threads.runInSingleThread(bookSaveTask);
    }

    @Override
    public void refreshUserInfo() {
        NovelAccountBussiness.getInstance().clear();
        NovelAccountBussiness.getInstance().requestAccount(null);
        NovelAccountBussiness.getInstance().requestVipData(null);
        Message msg = Message.obtain();
        msg.what = 274;
        postMessage(1, msg);
    }

    @Override
    public void setWindowListener(WindowManager2 manager) {
        windowManager = manager;
        manager.addWindowSwitchListener(this);
    }

    @Override
    public void onShow() {
        UCNetIniter.init();
        NovelDbManager.getInstance().init();
    }

    @Override
    public void onToggled(boolean animated) {
        // When not animated, command 132 goes to controller type 1 with no data and read time is
        // flushed. When animated, page entry is reported only when the top window is a novel
        // window, using its window type.
        if (!animated) {
            dispatchEvent(1, 132, null);
            long currentTimeMillis = System.currentTimeMillis();
            NovelWaBussiness.getInstance().flushReadTime(false);
        }
        else {
            AbsWindow topWindow = windowManager.getCurrentWindow();
            if (topWindow instanceof AbstractNovelWindow) {
                AbstractNovelWindow window = (AbstractNovelWindow) topWindow;
                NovelWaBussiness.getInstance().onEnterPage(window.getNovelWindowType());
            }
        }
    }

    public WindowManager2 getWindowManager() {
        return windowManager;
    }

    /**
     * Copies a book into the app's external "local_book" directory. Example: "a.txt" tries a.txt,
     * a1.txt, a2.txt and so on. An existing file with the same MD5 as the source is reused instead
     * of copied again. With "a.b.txt", the number goes before the last dot, so the second try is
     * "a.b1.txt". A name without a dot gets only one try. A copy failure also returns the original
     * path.
     */
    public String copyBookToLocal(String path) {
        File file = new File(path);
        String[] split = null;
        String name = file.getName();
        // The directory comes from the injected context, so setContext must have run.
        File dir = context.getExternalFilesDir("local_book");
        String md5 = null;
        // Picks the first free name, or reuses an existing copy with the same content.
        for (int i = 0; ; i++) {
            File dest;
            if (i == 0) {
                dest = new File(dir, name);
            }
            else {
                if (null == split) {
                    // The lookahead splits only at the last dot: "a.b.txt" gives ["a.b", "txt"],
                    // and "book" gives ["book"], which ends the loop after the first try.
                    split = name.split("\\.(?=[^.]*$)");
                }
                if (split.length >= 2) {
                    dest = new File(dir, split[0] + i + "." + split[1]);
                }
                else {
                    break;
                }
            }
            if (dest.exists()) {
                // The source hash is worked out once, lazily, only when a name is already taken.
                if (null == md5) {
                    md5 = Md5Utils.getFileMd5(file);
                }
                String md52 = Md5Utils.getFileMd5(dest);
                if (TextUtils.equals(md5, md52)) {
                    return dest.getPath();
                }
            }
            else {
                try {
                    FileUtils.copy(file, dest);
                    return dest.getPath();
                } catch (IOException e) {
                    return path;
                }
            }
        }
        // Reached only when a dotless name is taken by a file with different content.
        return path;
    }

    // Wraps the message so that the handler can route it to the controller of the given type.
    public void postMessage(int type, Message msg) {
        if (msg == null) {
            return;
        }
        // The caller's what code is kept in arg1 and the controller type in arg2, so any arg1 or
        // arg2 set by the caller is overwritten. A null message was dropped just above.
        msg.arg1 = msg.what;
        msg.arg2 = type;
        msg.what = 1;
        handler.sendMessage(msg);
    }

    public Activity getActivity() {
        // Precondition: setContext was given an Activity, since the context is cast directly.
        return (Activity)context;
    }

    public AbsWindow getCurrentWindow() {
        return windowManager.getCurrentWindow();
    }

    public TelvoViaService getCatalogService() {
        // Looks up service id 4097 through the window factory, keyed to this manager, and casts
        // the result.
        return (TelvoViaService) NovelWindowFactory.getInstance().getService(4097, this);
    }

    @Override
    public void onAccountLogin(String userId) {
        // Notifies the event service, the SqAccountListener and the community login watcher in
        // that order; onAccountLogout keeps the same order.
        NovelSDKEngine.getInstance().getEventService().onAccountChanged();
        ServiceLocator.get(SqAccountListener.class).onAccountLogin(userId);
        ListenerRegistry.get(CommunityLoginSuccessWatcher.class).onAccountLogin(userId);
    }

    @Override
    public void onAccountLogout() {
        NovelSDKEngine.getInstance().getEventService().onAccountChanged();
        ServiceLocator.get(SqAccountListener.class).onAccountLogout();
        ListenerRegistry.get(CommunityLoginSuccessWatcher.class).onAccountLogout();
    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object tag) {

    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public View onGetViewBehind(View view) {
        return null;
    }

    @Override
    public void onPrePushWindow(AbsWindow current, AbsWindow next, boolean isFullScreenAnimation) {

    }

    @Override
    public void onWindowExitEvent(boolean animated) {
        windowManager.handleWindowExit(animated);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte newState) {

    }

    @Override
    public void onWindowSwitch(SwitchType type, AbsWindow newWindow, AbsWindow oldWindow, boolean animated) {

    }

    @Override
    public void popBackgroundWindow(AbsWindow window) {

    }

    @Override
    public void resetView() {

    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    private static boolean hasNovelWindow(NovelDispatchManager dispatchManager) {
        // Static helper for checkWindowTask: true when some stack still holds a novel window.
        return dispatchManager.findNovelStackIndex() != -1;
    }

    public void enterNovelMode() {
        // Runs once per session: needsResync blocks repeats until restoreLayout clears it. Needs
        // deviceManager to be set.
        if (needsResync) {
            return;
        }
        needsResync = true;
        int orientationMode = NovelSDKEngine.getInstance().getEventService().getReaderOrientation();
        deviceManager.setScreenOrientation(orientationMode);
        refreshSystemUi();
        NovelUiHelper.getInstance().onEnterNovelMode();
    }

    public AbstractNovelWindow findNovelWindowByType(int type) {
        // Starts from the current window when it is a novel window. Otherwise it starts from the
        // first stack window that is a novel window, or from the last stack's window when none is.
        AbsWindow win = windowManager.getCurrentWindow();
        if (!(win instanceof AbstractNovelWindow)) {
            for (int i = 0; i < windowManager.getStackCount(); i++) {
                win = windowManager.getStackWindow(i);
                if (win instanceof AbstractNovelWindow)
                    break;
            }
            for (int i = 0; i < windowManager.getStackCount(); i++) {
                if (win instanceof AbstractNovelWindow)
                    break;

                win = windowManager.getStackWindow(i);
            }
        }
        // Walks down through getWindowBelow and returns the first novel window of the requested
        // type, or null when the walk runs out.
        for (; win != null; win = windowManager.getWindowBelow(win)) {
            if (win instanceof AbstractNovelWindow) {
                AbstractNovelWindow novelWindow = (AbstractNovelWindow) win;
                if (novelWindow.getNovelWindowType() == type)
                    return novelWindow;
            }
        }
        return null;
    }

    public AbsWindow getWindowBelow(AbsWindow window) {
        return windowManager.getWindowBelow(window);
    }

    public void applyNaviBarStyle() {
        // Returns without a device manager. Otherwise fullscreen is always enabled before the
        // navigation-bar checks.
        if (deviceManager == null) {
            return;
        }
        deviceManager.enableFullscreen();
        int i = NovelUtils.defaultType;
        if (!NovelSDKEngine.getInstance().getEventService().skipNavigationBarStyle() && !PhoneTypeUtil.isNavigationBarUnsupported()) {
            // When the remote switch is "1", which is also its default, the decor view flags are
            // set. Any other value hides the navigation bar through the device manager.
            if ("1".equals(RemoteConfig.getString("book_navi_opt_switch_1", "1"))) {
                // Assumes the context is an Activity.
                Window window = ((Activity)context).getWindow();
                if (window != null) {
                    View decorView = window.getDecorView();
                    // LAYOUT_STABLE | LAYOUT_FULLSCREEN, then toggle the light status bar flag (8192)
                    decorView.setSystemUiVisibility(1280);
                    int systemUiVisibility = decorView.getSystemUiVisibility();
                    int newVisibility;
                    if (ResourceUtil.isBrightBackground()) {
                        newVisibility = systemUiVisibility | 8192;
                    } else {
                        // -8193 is the bitwise complement of 8192, so only that bit is cleared; a
                        // bright background sets it instead.
                        newVisibility = systemUiVisibility & -8193;
                    }
                    // setSystemUiVisibility is called a second time only when the bit really
                    // changes.
                    if (newVisibility != systemUiVisibility) {
                        decorView.setSystemUiVisibility(newVisibility);
                        return;
                    }
                    return;
                }
                return;
            }
            deviceManager.setNavigationHidden(true);
        }
    }

    @Override
    public void setDeviceManager(DeviceManager deviceManager) {
        this.deviceManager = deviceManager;
    }

    public void reset() {
        // Clears pendingSwitch but leaves needsResync as it is. Then it releases the background
        // handler and closes the database, which onShow initialises again.
        pendingSwitch = false;
        BackgroundHandler.getInstance().release();
        NovelDbManager.getInstance().closeDb();
    }

    /**
     * Uses the same type and book id lookup as the handler, but calls handleCommand at once on the
     * caller's thread.
     */
    public Object dispatchEvent(int type, int tag, Object data) {
        try {
            NovelController controller = NovelWindowFactory.getInstance().getController(type, extractBookId(data), this);
            // Every path returns null, including a missing controller and a swallowed exception.
            if (controller == null) {
                NovelWaBussiness instance = NovelWaBussiness.getInstance();
                return null;
            }
            try {
                controller.handleCommand(tag, data);
            } catch (Exception e) {
                NovelWaBussiness instance2 = NovelWaBussiness.getInstance();
                int i = NovelUtils.defaultType;
                StringWriter stringWriter = new StringWriter();
                e.printStackTrace(new PrintWriter(stringWriter));
                NovelLogger.log("NovelDispatchManager", "handleCommand error: " + stringWriter.getBuffer());
                instance2.getClass();
                return null;
            }
        } finally {
            // A MessagePool argument is recycled whatever happens, so callers must not use it
            // after the call; its book id was read before this point.
            if (data instanceof MessagePool)
                ((MessagePool)data).recycle();
        }
        return null;
    }

    /**
     * Undoes novel mode only if enterNovelMode applied it. A novel window still on top gets
     * orientation 1; otherwise the display's shape picks 1 or 2. Navi bar style or system UI is
     * applied again, and AdManager2 is released.
     */
    private static void restoreLayout(NovelDispatchManager dispatchManager, boolean onlyOrientation) {
        dispatchManager.pendingSwitch = false;
        if (dispatchManager.needsResync) {
            if (dispatchManager.needsResync) {
                dispatchManager.needsResync = false;
                if (dispatchManager.windowManager.getCurrentWindow() instanceof AbstractNovelWindow) {
                    dispatchManager.deviceManager.setScreenOrientation(1);
                } else {
                    int orientationMode = ScreenUtils.NONE;
                    DisplayMetrics metrics = ScreenInfo.displayMetrics;
                    // For 1080 wide by 2340 high, height is not smaller than width, so the result
                    // is 1; 2340 by 1080 gives 2, and a square display gives 1.
                    int orientation = (metrics.heightPixels >= metrics.widthPixels) ? 1 : 2;
                    dispatchManager.deviceManager.setScreenOrientation(orientation);
                }
                if (NovelSDKEngine.getInstance().getEventService().useNaviBarStyle()) {
                    dispatchManager.applyNaviBarStyle();
                } else {
                    dispatchManager.refreshSystemUi();
                }
            }
            AdManager2.getInstance().release();
        } else {
            // With no novel-mode changes to undo, only the shape-based orientation is set.
            int screenMode = ScreenUtils.NONE;
            DisplayMetrics metrics = ScreenInfo.displayMetrics;
            int orientation = (metrics.heightPixels >= metrics.widthPixels) ? 1 : 2;
            dispatchManager.deviceManager.setScreenOrientation(orientation);
        }
        // Read time is flushed in both branches, with the caller's flag.
        NovelWaBussiness.getInstance().flushReadTime(onlyOrientation);
    }

    public void showWindow(int type, boolean animated) {
        int windowIndex;
        boolean hasWindow;

        // A pendingSwitch left set after every novel window was removed is cleared along with
        // needsResync, so this push counts as a fresh entry.
        if (pendingSwitch && findNovelStackIndex() == -1) {
            pendingSwitch = false;
            needsResync = false;
        }
        // With the debug switch on, stack selection and the pendingSwitch guard are both skipped.
        if (!DebugSwitch.isEnabled()) {
            // Only one type 257 window is kept: an existing one is removed before the new push,
            // and novel mode is entered.
            if (257 == type) {
                AbstractNovelWindow novelWindow = findNovelWindowByType(257);
                if (novelWindow != null) {
                    windowManager.removeWindow(novelWindow, false);
                }
                enterNovelMode();
            }
            windowIndex = findNovelStackIndex();
            if (findNovelWindowIndex() != -1) {
                hasWindow = true;
            } else {
                hasWindow = false;
            }
            // Switches when the novel stack differs from the current stack, when only the fallback
            // scan found one, or whenever pendingSwitch is clear.
            if (windowIndex >= 0 && hasWindow && windowIndex != windowManager.getCurrentStackIndex() || windowIndex >= 0 && !hasWindow || !pendingSwitch) {
                if (hasWindow) {
                    windowManager.switchToStack(windowIndex, false);
                } else {
                    windowManager.switchToStack(windowIndex, false);
                }
            }
        }
        AbstractNovelWindow window = NovelWindowFactory.getInstance().getWindow(context, type, null, this);
        windowManager.pushWindow(window, animated);
        // Drops any queued run of checkWindowTask, as its check is out of date once this push has
        // happened.
        handler.removeCallbacks(checkWindowTask);
        if (!DebugSwitch.isEnabled()) {
            // Only the first push since the flag was cleared goes on to change orientation,
            // dismiss toasts and refresh VIP data.
            if (pendingSwitch) {
                return;
            }
            pendingSwitch = true;
        }
        if (257 == type) {
            enterNovelMode();
        } else {
            int orientationMode = ScreenUtils.NONE;
            DisplayMetrics metrics = ScreenInfo.displayMetrics;
            // Windows other than 257 force orientation 1 only when the display is wider than tall,
            // such as 2340 by 1080.
            if (metrics.heightPixels < metrics.widthPixels) {
                deviceManager.setScreenOrientation(1);
            }
        }
        ToastManager.getInstance().dismiss();
        NovelProvider.getInstance();
        NovelAccountBussiness.getInstance().getVipData(true);
    }

    /**
     * A type 257 window on top calls enterNovelMode again, which does nothing while needsResync is
     * set. When no novel window is left anywhere, pendingSwitch is cleared and the layout is
     * restored with true passed to flushReadTime.
     */
    private Runnable checkWindowTask = new Runnable() {

        @Override
        public void run() {
            AbsWindow topWindow = windowManager.getCurrentWindow();
            if (topWindow instanceof AbstractNovelWindow && ((AbstractNovelWindow)topWindow).getNovelWindowType() == 257) {
                enterNovelMode();
            } else if (!hasNovelWindow(NovelDispatchManager.this)) {
                pendingSwitch = false;
                restoreLayout(NovelDispatchManager.this, true);
            }
        }
    };
}
