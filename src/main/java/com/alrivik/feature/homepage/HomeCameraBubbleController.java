/*
 * Follows whether the home page is showing and drives the camera entrance bubble and the Lottie
 * camera icon. Page changes from a BubbleEventManager arrive in onPageChange, which reposts them
 * to the UI thread into onHomePageChanged. That method keeps inHomePage and the home session id
 * current and tells the CameraEntranceManager about leaving and entering. updateBubble shows a
 * case through showBubble while on the home page, or parks it as pendingBubble for the next entry.
 * showLottieIcon swaps a day or night Lottie asset in for the icon until BubbleAnimatorListener
 * calls hideLottieAnimation. Several fields are static, so all instances share them.
 */
package com.alrivik.feature.homepage;

import android.animation.Animator;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.homepage.cmbubble.BubbleEventManager;
import com.alrivik.feature.homepage.cmbubble.CameraBubbleLogger;
import com.alrivik.feature.homepage.cmbubble.DefaultBubbleEventManager;
import com.alrivik.feature.homepage.cmbubble.HomeEvenChangeManager;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.newfeature.UTPageChangeManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.alrivik.brivanix.operation.CameraEntranceManager;
import com.alrivik.brivanix.operation.CameraUICase;
import com.ucweb.common.util.thread.ThreadManager;

import logging.Logger2;

import cms.CmsConfig;

import ui.windowstack.WindowStackManager;

import java.util.UUID;

public class HomeCameraBubbleController implements UTPageChangeManager.PageChangeListener {
    /**
     * Static hook checked at the top of most methods. When InstrumentAPI.support accepts it for
     * the method's index string, the call and its arguments go to surgeon$dispatch and the local
     * body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    private final WindowManager2 windowManager;
    /**
     * Chosen once in the constructor. It delivers page changes to onPageChange and receives every
     * notification passed to handleNotification.
     */
    private final BubbleEventManager bubbleChangeManager;

    //是否在首页
    private boolean inHomePage = false;
    /**
     * Every use casts this to CameraEntranceManager, so only that implementation can be set
     * without a ClassCastException. While it is null, the leave, enter, finish and shown reports
     * are dropped.
     */
    private CameraUICase.CameraUICaseListener cameraEntranceListener;
    /**
     * Created on the first showLottieIcon call and added to iconContainer with the icon's layout
     * params, so it sits where the icon is. Later calls reuse it.
     */
    private LottieAnimationViewEx lottieView;
    /**
     * Show location of the last case shown. It stays null until showBubble first runs on the home
     * page.
     */
    private static HomepageConfig.BubbleShowLocation bubbleShowLocation;
    /** The text of the bubble shown last, "" when it had none. */
    private static String bubbleText = "";
    /**
     * Case id of the last case shown by showBubble; resetPageId sets it back to the empty string.
     */
    private static String currentPageId = "";
    //本次浏览session中是否出现过气泡
    private static boolean hasShownBubble = false;
    /**
     * Set when showBubble posts a shake and cleared on leaving the home page. So showBubble posts
     * at most one shake per home visit, except for cases with show type share_appearance.
     */
    private boolean shakeScheduled = false;
    /**
     * Set by any shake that starts, and nothing here clears it. Once it is true, entering the home
     * page no longer shakes the icon just for being within 10 seconds of first draw.
     */
    private static boolean shakeAnimationPlayed = false;
    //进入首页的次数，用于生成 home session id
    public static int homeSessionCounter = 0;
    /**
     * Built on each entry as the counter, "_", and a UUID without dashes, for example "0_"
     * followed by 32 hex digits on the first entry. It is null after leaving.
     */
    private static String homeSessionId;
    /**
     * Case last shown by showBubble. It is null until then and is kept after leaving the home
     * page.
     */
    private CameraUICase currentCameraUICase;
    /**
     * iconView and iconContainer come from setIconViews. Until both are set, the entry handling in
     * onHomePageChanged skips pending bubbles, shakes and onCaseShown.
     */
    private ImageView iconView;
    private FrameLayout iconContainer;

    /**
     * Load of the Lottie asset. cancelLottieTask and hideLottieAnimation drop it, so the next
     * showLottieIcon starts a new load and picks the theme again.
     */
    private LottieTask<LottieComposition> lottieTask;
    /**
     * True from the start of showLottieIcon until hideLottieAnimation runs; while it is true,
     * further showLottieIcon calls return false.
     */
    private boolean lottieInitialized;

    /**
     * Case asked for while off the home page. A newer request replaces it, and it is shown and
     * cleared on the next entry.
     */
    private PendingBubble pendingBubble;
    private Animator.AnimatorListener animatorListener;
    private LottieListener<LottieComposition> lottieListener;

    public HomeCameraBubbleController(WindowManager2 windowManager, WindowStackManager stackManager) {
        this.windowManager = windowManager;
        // The CMS param defaults to "1", so HomeEvenChangeManager is used unless the param is set
        // to something else.
        boolean compatible = "1".equals(CMSService.getInstance().getParamConfig("cd_camera_bubble_change_event", "1"));
        if (compatible) {
            bubbleChangeManager = new HomeEvenChangeManager(windowManager, stackManager);
        } else {
            bubbleChangeManager = new DefaultBubbleEventManager();
        }
        bubbleChangeManager.setPageChangeListener(this);
        //已经在首页时，主动触发一次切换
        int pageState = bubbleChangeManager.getPageState();
        // State 0 is the home page, as in onHomePageChanged. An entry from -1 is simulated so that
        // inHomePage and the session id get set for a page that is already showing. onPageChange
        // posts this entry, so it runs in a later UI-thread task rather than inside the
        // constructor.
        if (pageState == 0) {
            onPageChange(-1, 0);
        }
        CameraBubbleLogger.info("camera_bubble", "construct in main_page "
                + (pageState == 0));
    }

    /**
     * Clearing lottieInitialized lets the next showLottieIcon start again. The view is hidden
     * through post, so the change runs on the view's queue. Removing the listener and dropping the
     * task means a load still in flight shows nothing, and the next call loads the asset again.
     */
    static void hideLottieAnimation(HomeCameraBubbleController controller) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            surgeon.surgeon$dispatch("22", new Object[]{controller});
            return;
        }
        controller.lottieInitialized = false;
        if (controller.lottieView != null) {
            controller.lottieView.post(() -> controller.lottieView.setVisibility(View.GONE));
        }
        if (controller.lottieTask != null) {
            controller.lottieTask.removeListener(controller.lottieListener);
            controller.lottieTask = null;
        }
        controller.lottieListener = null;
    }

    public static void onHomePageChanged(HomeCameraBubbleController controller, int oldPage, int newPage) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{controller, Integer.valueOf(oldPage), Integer.valueOf(newPage)});
            return;
        }
        //只处理进入首页或离开首页的切换
        if (oldPage != 0 && newPage != 0) {
            return;
        }

        boolean lastInHomePage = controller.inHomePage;
        controller.inHomePage = newPage == 0;

        // On leaving, the current window decides. A WebWindow whose isInHomePage is true keeps the
        // state as home, so no leave is reported. Any other window means the user is off the home
        // page.
        if (!controller.inHomePage) { //离开首页时，重新纠正首页状态
            boolean realNewInMainPage = false;
            ISurgeon surgeon1 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon1, "8")) {
                realNewInMainPage = (Boolean) surgeon1.surgeon$dispatch("8", new Object[]{controller});
            } else {
                AbsWindow currentWindow = controller.windowManager.getCurrentWindow();
                if (currentWindow instanceof WebWindow) {
                    WebWindow window = (WebWindow) currentWindow;
                    realNewInMainPage = window.isInHomePage();
                }
            }
            controller.inHomePage = realNewInMainPage;
            if (realNewInMainPage) {
                CameraBubbleLogger.debug("camera_bubble", "re correct home page state ");
            }
        }
        //如果首页状态出现变化，需要进行处理
        if (lastInHomePage != controller.inHomePage) {
            ISurgeon surgeon2 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon2, "10")) {
                surgeon2.surgeon$dispatch("10", new Object[]{controller, Boolean.valueOf(controller.inHomePage)});
            } else {
                if (controller.inHomePage) {  //进入首页
                    //产生 home session id
                    String sessionUUid = System.currentTimeMillis() + "";
                    try {
                        sessionUUid = UUID.randomUUID().toString().replace("-", "");
                    } catch (Exception ignored) {
                    }
                    // The id uses the counter before the increment further down, so the first
                    // entry gives "0_…" and the second gives "1_…".
                    homeSessionId = homeSessionCounter + "_" + sessionUUid;
                } else {//离开了首页
                    homeSessionId = null;
                }
                CameraBubbleLogger.info("camera_bubble", "update home session " + homeSessionId);
            }
            // On leaving, a shake is allowed again for the next visit, LEFT_SHOW_PAGE is reported,
            // and then onLeaveHomePage is called with the current case.
            if (!controller.inHomePage) {
                controller.shakeScheduled = false;
                CameraUICase lastCase = controller.getCameraUICase();
                CameraUICase currentCase = controller.getCameraUICase();
                CameraUICase.ShowFinishScene scene = CameraUICase.ShowFinishScene.LEFT_SHOW_PAGE;
                ISurgeon surgeon3 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon3, "5")) {
                    surgeon3.surgeon$dispatch("5", new Object[]{controller, lastCase, currentCase, scene});
                } else if (controller.cameraEntranceListener != null) {
                    ((CameraEntranceManager) controller.cameraEntranceListener).onShowFinish(lastCase, currentCase, scene);
                }
                CameraUICase leftHomePageUICase = controller.getCameraUICase();
                ISurgeon surgeon4 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon4, "6")) {
                    surgeon4.surgeon$dispatch("6", new Object[]{controller, leftHomePageUICase});
                } else if (controller.cameraEntranceListener != null) {
                    ((CameraEntranceManager) controller.cameraEntranceListener).onLeaveHomePage(leftHomePageUICase);
                }
            } else { //再次回到首页
                // Counted on every entry, including when the hook built the session id.
                homeSessionCounter++;
                ISurgeon surgeon3 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon3, "9")) {
                    surgeon3.surgeon$dispatch("9", new Object[]{controller});
                } else if (controller.cameraEntranceListener != null) {
                    ((CameraEntranceManager) controller.cameraEntranceListener).onEnterHomePage();
                }
                if (controller.iconContainer != null && controller.iconView != null) {
                    CameraUICase shownCase = controller.currentCameraUICase;
                    //看看有没有需要显示的气泡
                    PendingBubble pending = controller.pendingBubble;
                    // A pending case is shown with fromHomePageEnter true and a 500 ms delay, and
                    // it becomes the case that onCaseShown reports.
                    if (pending != null) {
                        controller.pendingBubble = null;
                        shownCase = PendingBubble.getCameraUICase(pending);
                        controller.showBubble(
                                PendingBubble.getBubbleView(pending),
                                PendingBubble.getCameraUICase(pending), true, 500);
                    } else if ((!shakeAnimationPlayed &&
                            SystemClock.elapsedRealtime() - RuntimeSettings.sFirstDrawTime < 10 * 1000) ||
                            (shownCase != null && shownCase.getBubbleInfo() != null)) {
                        // Reached when nothing was pending and either of two things holds. Either
                        // no shake has played yet and less than 10 000 ms have passed since
                        // RuntimeSettings.sFirstDrawTime on the SystemClock.elapsedRealtime clock,
                        // or the current case has bubble info. The shake also needs the CMS
                        // switch, which defaults to false, and it starts 500 ms later.
                        ISurgeon surgeon4 = $surgeonFlag;
                        boolean showEveryTime = (InstrumentAPI.support(surgeon4, "18")
                                ? (Boolean) surgeon4.surgeon$dispatch("18", new Object[]{controller})
                                : CmsConfig.getBoolean("cms_show_homepage_camera_shake_animation_switch", false));
                        if (showEveryTime) {
                            ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> shakeCameraIcon(controller), 500);
                        }
                    }
                    // Reported on every entry once the icon views are set, with a null case if
                    // nothing has been shown yet.
                    ISurgeon surgeon5 = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon5, "4")) {
                        surgeon5.surgeon$dispatch("4", new Object[]{controller, shownCase});
                    } else {
                        if (controller.cameraEntranceListener != null) {
                            ((CameraEntranceManager) controller.cameraEntranceListener).onCaseShown(shownCase);
                        }
                    }
                }
            }
        }
    }


    /**
     * Sets shakeAnimationPlayed before the config check, so the entry shake in onHomePageChanged
     * is not retried even when cd_shake_main_page_camera_icon_every_time (default "1") blocks the
     * icon. It uses the controller's current icon views.
     */
    public static void shakeCameraIcon(HomeCameraBubbleController controller) {
        shakeAnimationPlayed = true;
        ISurgeon surgeon = $surgeonFlag;
        boolean showEveryTime = (InstrumentAPI.support(surgeon, "1")
                ? (Boolean) surgeon.surgeon$dispatch("1", new Object[0])
                : "1".equals(CMSService.getInstance().getParamConfig("cd_shake_main_page_camera_icon_every_time", "1")));
        if (showEveryTime) {
            controller.showLottieIcon(controller.iconContainer, controller.iconView);
        }
    }

    /**
     * Clears only the page id; bubbleText and the show location keep their last values.
     */
    public static void resetPageId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            surgeon.surgeon$dispatch("25", new Object[0]);
        } else {
            currentPageId = "";
        }
    }

    @NonNull
    public static boolean[] getBubbleAnimationSwitches() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return (boolean[]) surgeon.surgeon$dispatch("17", new Object[0]);
        }
        String value = CMSService.getInstance().getParamConfig("cms_enable_camera_bubble_animation", null);
        boolean[] result = new boolean[]{true, true};
        if (TextUtils.isEmpty(value)) {
            return result;
        }
        String[] values = value.split(";");
        if (values.length >= 1 && !TextUtils.isEmpty(values[0])) {
            result[0] = "1".equals(values[0].trim()) && !HomeFeatureSwitch.isFestivalStyleEnabled();
        }
        if (values.length >= 2 && !TextUtils.isEmpty(values[1])) {
            result[1] = "1".equals(values[1].trim());
        }
        return result;
    }

    public static HomepageConfig.BubbleShowLocation getBubbleShowLocation() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            return (HomepageConfig.BubbleShowLocation) surgeon.surgeon$dispatch("23", new Object[0]);
        }
        return bubbleShowLocation;
    }

    /** The text of the bubble shown last (where getBubbleShowLocation tells), "" when none. */
    public static String getBubbleText() {
        return bubbleText;
    }

    public static String getCurrentPageId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            return (String) surgeon.surgeon$dispatch("24", new Object[0]);
        }
        return currentPageId;
    }

    /**
     * Returns true when the case is handled for display on the home page, and false when it is
     * parked in pendingBubble instead.
     */
    private boolean showBubble(@NonNull CameraBubbleView bubbleView, @NonNull CameraUICase cameraUICase, boolean fromHomePageEnter, long delay) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            return (Boolean) surgeon.surgeon$dispatch("16", new Object[]{this, bubbleView, cameraUICase, Boolean.valueOf(fromHomePageEnter), Long.valueOf(delay)});
        }
        Logger2.check(iconContainer != null);
        Logger2.check(iconView != null);
        // Any call drops an older parked case, whether or not this one gets shown.
        pendingBubble = null;
        if (inHomePage) {
            // The bubble animates only while hasShownBubble is false. That flag is static and
            // nothing here resets it, so after one successful show only share_appearance cases
            // animate.
            boolean needAnim = (!hasShownBubble);
            boolean shakeIcon = !shakeScheduled;
            //不是从进入首页触发时，上报数据变化
            if (!fromHomePageEnter) {
                CameraUICase lastCase = getCameraUICase();
                CameraUICase currentCase = cameraUICase;
                CameraUICase.ShowFinishScene scene = CameraUICase.ShowFinishScene.DATA_CHANGE;
                ISurgeon surgeon3 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon3, "5")) {
                    surgeon3.surgeon$dispatch("5", new Object[]{this, currentCase, lastCase, scene});
                } else if (cameraEntranceListener != null) {
                    ((CameraEntranceManager) cameraEntranceListener).onShowFinish(currentCase, lastCase, scene);
                }
                // share_appearance forces both the bubble animation and a shake, even if they
                // already happened.
                if ("share_appearance".equals(cameraUICase.getShowType())) {
                    needAnim = true;
                    shakeIcon = true;
                }
            }
            currentCameraUICase = cameraUICase;
            // The shake needs bubble info and the CMS switch (default false). Starting it sets
            // both flags, so neither this visit nor the 10-second entry shake repeats it. It runs
            // after the same delay as the bubble: 500 ms on entry and 0 from updateBubble.
            if (shakeIcon && cameraUICase.getBubbleInfo() != null) {
                ISurgeon surgeon3 = $surgeonFlag;
                boolean showShakeAnimSwitch = (InstrumentAPI.support(surgeon3, "18")
                        ? (Boolean) surgeon3.surgeon$dispatch("18", new Object[]{this})
                        : CmsConfig.getBoolean("cms_show_homepage_camera_shake_animation_switch", false));
                if (showShakeAnimSwitch) {
                    shakeScheduled = true;
                    shakeAnimationPlayed = true;
                    HomeCameraBubbleController controller = this;
                    ThreadManager.postDelayed(ThreadManager.THREAD_UI, () ->
                            controller.showLottieIcon(controller.iconContainer, controller.iconView), delay);
                }
            }
            String bubbleSource = null;
            if (cameraUICase.getBubbleInfo() != null) {
                bubbleSource = cameraUICase.getBubbleInfo().getSource();
            }
            // hasShownBubble is set only when the view reports that it actually showed the bubble.
            if (bubbleView.showBubble(cameraUICase.getCaseId(), needAnim && getBubbleAnimationSwitches()[1], delay, bubbleSource)) {
                hasShownBubble = true; //表示这个气泡已经出现过了
            }
            // The page id, location and text are updated even when the view declined to show. A
            // case without bubble text leaves bubbleText as the empty string.
            currentPageId = cameraUICase.getCaseId();
            bubbleShowLocation = cameraUICase.getShowLocation();
            bubbleText = cameraUICase.getBubbleInfo() != null && cameraUICase.getBubbleInfo().getText() != null
                    ? cameraUICase.getBubbleInfo().getText() : "";
            return true;
        }
        CameraBubbleLogger.info("camera_bubble", "not update ui, because of not in main page " + cameraUICase.getCaseId());
        //这时候还不在首页，那么设置为需要显示
        pendingBubble = new PendingBubble(cameraUICase, bubbleView);
        return false;
    }


    public CameraUICase getCameraUICase() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            return (CameraUICase) surgeon.surgeon$dispatch("15", new Object[]{this});
        }
        return currentCameraUICase;
    }

    /** The bubble of the case was clicked: the case is used up and the entrance picks its next case. */
    public void markBubbleClicked(CameraUICase uiCase) {
        // null and CameraUICase.NONE are ignored. Otherwise the case is marked used up before
        // refreshEntrance receives it as the last entrance.
        if (uiCase == null || uiCase == CameraUICase.NONE) {
            return;
        }
        com.alrivik.brivanix.operation.BrivaNixOperationManager.getInstance().markUsedUp(uiCase);
        refreshCameraEntrance(uiCase);
    }

    public void handleNotification(int notificationType, Message message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this, Integer.valueOf(notificationType), message});
            return;
        }
        // Forwarded unchanged to the manager picked in the constructor.
        bubbleChangeManager.onNotification(notificationType, message);
    }

    /**
     * Drops the load and its listener but, unlike hideLottieAnimation, leaves lottieInitialized
     * and the Lottie view unchanged.
     */
    public void cancelLottieTask() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            surgeon.surgeon$dispatch("21", new Object[]{this});
        } else if (lottieTask != null) {
            lottieTask.removeListener(lottieListener);
            this.lottieTask = null;
        }
    }

    public void refreshCameraEntrance(CameraUICase lastCaseEntrance) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, lastCaseEntrance});
        } else if (cameraEntranceListener != null) {
            ((CameraEntranceManager) cameraEntranceListener).refreshEntrance(lastCaseEntrance);
        }
    }

    @Override
    public void onPageChange(int oldPage, int newPage) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this, Integer.valueOf(oldPage), Integer.valueOf(newPage)});
        } else {
            // Always hops to the UI thread, so onHomePageChanged runs there after the current
            // task, whatever thread the event came from.
            ThreadManager.post(ThreadManager.THREAD_UI, () -> onHomePageChanged(this, oldPage, newPage));
        }
    }

    public void setIconViews(FrameLayout iconContainer, ImageView iconView) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, iconContainer, iconView});
        } else {
            this.iconView = iconView;
            this.iconContainer = iconContainer;
        }
    }

    public void setCameraEntranceListener(CameraUICase.CameraUICaseListener cameraEntranceListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, cameraEntranceListener});
        } else {
            this.cameraEntranceListener = cameraEntranceListener;
        }
    }

    /**
     * Used for data changes: the case is shown at once (delay 0) with fromHomePageEnter false. On
     * success, the case just stored as currentCameraUICase is reported through onCaseShown. It
     * returns false, with no report, when the case was parked.
     */
    public boolean updateBubble(@NonNull CameraBubbleView bubbleView, @NonNull CameraUICase cameraUICase) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return (Boolean) surgeon.surgeon$dispatch("14", new Object[]{this, bubbleView, cameraUICase});
        } else if (showBubble(bubbleView, cameraUICase, false, 0)) {
            CameraUICase leftHomePageUICase = currentCameraUICase;
            ISurgeon surgeon3 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon3, "4")) {
                surgeon3.surgeon$dispatch("4", new Object[]{this, leftHomePageUICase});
            } else if (cameraEntranceListener != null) {
                ((CameraEntranceManager) cameraEntranceListener).onCaseShown(leftHomePageUICase);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns false when switch index 0 is off, iconView is null, or an animation is already
     * loading or running. Otherwise it returns true after starting or reusing the load.
     * iconContainer is read without a null check, so it must be set.
     */
    public boolean showLottieIcon(FrameLayout iconContainer, ImageView iconView) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            return (Boolean) surgeon.surgeon$dispatch("19", new Object[]{this, iconContainer, iconView});
        }
        boolean lottieAnimSwitch = getBubbleAnimationSwitches()[0];
        if (!lottieAnimSwitch) {
            return false;
        }
        if (iconView == null) {
            return false;
        }
        if (lottieInitialized) { //动画已在进行中
            return false;
        }
        // The first call creates and adds the view. Later calls detach the previous
        // BubbleAnimatorListener and cancel any running animation before restarting.
        if (lottieView == null) {
            lottieView = new LottieAnimationViewEx(iconContainer.getContext());
            iconContainer.addView(lottieView, iconView.getLayoutParams());
        } else {
            lottieView.removeAnimatorListener(animatorListener);
            lottieView.cancelAnimation();
        }
        lottieInitialized = true;
        HomeCameraBubbleController controller = this;
        // Once the asset loads, the icon is hidden and the Lottie view is shown with the
        // composition. A new BubbleAnimatorListener is attached to undo this when playback ends,
        // and the play request is posted to the view.
        lottieListener = (LottieComposition composition) -> {
            if (controller.lottieView != null) {
                iconView.setVisibility(View.INVISIBLE); //一定要在动画拉取完成，确认需要动画开始才隐藏
                controller.lottieView.setVisibility(View.VISIBLE);
                controller.lottieView.setComposition(composition);
                controller.animatorListener = new BubbleAnimatorListener(controller, iconView);
                controller.lottieView.addAnimatorListener(animatorListener);
                controller.lottieView.post(() -> {
                    controller.lottieView.requestPlay();
                });
            }
        };
        if (lottieTask == null) {
            ISurgeon surgeon2 = $surgeonFlag;
            // When the system theme option is on, the system's day mode picks the theme; otherwise
            // the app's theme does. For example, day gives lottie/camera_icon_ai/day/data.json.
            // Load failures go to CameraIconLottieListener.
            String theme = InstrumentAPI.support(surgeon2, "20") ? (String) surgeon2.surgeon$dispatch("20", new Object[]{this}) : (ResourceUtil.isSystemThemeEnabled() ? ResourceUtil.isSystemDayTheme() : ResourceUtil.isDayTheme()) ? "day" : "night";
            String filePath = "lottie/camera_icon_ai/" + theme + "/data.json";
            lottieTask = LottieCompositionFactory.fromAsset(iconContainer.getContext(), filePath);
            lottieTask.addFailureListener(new CameraIconLottieListener());
        }
        lottieTask.removeListener(lottieListener);
        lottieTask.addListener(lottieListener);
        return true;
    }

    /**
     * Immutable pair of a parked case and the view to show it on, read back by onHomePageChanged
     * through the static getters.
     */
    private static class PendingBubble {
        private final CameraUICase cameraUICase;
        private final CameraBubbleView bubbleView;

        PendingBubble(CameraUICase cameraUICase, CameraBubbleView bubbleView) {
            this.cameraUICase = cameraUICase;
            this.bubbleView = bubbleView;
        }

        static CameraBubbleView getBubbleView(PendingBubble pendingBubble) {
            return pendingBubble.bubbleView;
        }

        static CameraUICase getCameraUICase(PendingBubble pendingBubble) {
            return pendingBubble.cameraUICase;
        }
    }
}
