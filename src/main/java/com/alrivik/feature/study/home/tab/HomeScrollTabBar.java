/*
 * Builds a bottom-anchored camera tab bar from three stacked children (a small arrow, a row of sub
 * tabs and a row of main tabs) and keeps the selected main tab and sub tab indices in step with
 * listeners set from outside. A main tab change arrives through dispatchTabChanged, goes to the
 * tab listener and then reloads the sub tab row from that tab's sub tab list. A sub tab change
 * goes to the sub tab listener, may trigger haptic feedback and re-expands the sub row. The sub
 * row fades in and out over 300 ms and collapses to the arrow only after restoreBarMargins has
 * stored its measured height, which applyBarMargins also uses for layout. setTabData must run
 * before any tab change, because the sub tab lookup indexes the stored tab list. Before most
 * methods run their own body, they ask InstrumentAPI.support about $surgeonFlag; when it answers
 * yes, the call goes to surgeon$dispatch instead.
 */
package com.alrivik.feature.study.home.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.tab.CameraTabConfig;
import com.alrivik.feature.study.main.tab.CameraTabID;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.study.main.util.VibrateHelper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;
import java.util.Map;

import app.camera.viewmodel.BottomMenuPresenter;

import camerastate.TabStateHolder;

import util.DimenUtil;

import barmargin.BarMarginAware;

import tabstate.TrackerHolder;
import tabscroll.TabScrollViewModel;

import perf.AssetBatchRunnable;

import wd2.PerfTrace;

public class HomeScrollTabBar extends LinearLayout implements BarMarginAware {

    private static transient ISurgeon $surgeonFlag;

    private CameraTabRecyclerView tabRecyclerView;
    private ImageView arrowView;

    /**
     * Position of the selected main tab, or -1 when none is selected; onTabChange compares new
     * positions against it to detect a real change.
     */
    private int selectedTabIndex = -1;
    /**
     * Position of the selected sub tab, or -1; selectPrevious and selectNext do nothing while it
     * is -1.
     */
    private int selectedSubTabIndex = -1;
    /**
     * Whether the sub tab row counts as shown; fade end listeners check it so a late animation end
     * does not undo a newer show or collapse.
     */
    private Boolean visibilityState = true;

    private CameraSubTabRecyclerView subTabRecyclerView;

    private Handler handler;

    private ValueAnimator alphaAnimator;
    /**
     * Measured height of the sub tab row, 0 until restoreBarMargins stores it; while 0,
     * animateAlpha skips every fade and a sub tab change does not expand the row.
     */
    private int subTabBarMargin;
    /**
     * Wall-clock time of the last showSubTabs call; collapseSubTabs refuses to run within 2000 ms
     * of it.
     */
    private long lastShownTime;

    /**
     * While true, collapseSubTabs returns at once; hideRunnable clears it.
     */
    private boolean suppressAutoHide;

    private List<CameraTabConfig.TabItem> tabs;
    /**
     * Sub tab position to apply on the next refreshSubTabs, or -1 to fall back to the tab's
     * default index; as an unset int field it starts at 0.
     */
    private int pendingSubTabIndex;

    private TabStateHolder stateHolder;

    /**
     * Lets the first sub tab selection pass without haptic feedback; later selections give
     * feedback.
     */
    private boolean firstSubTabSelect = true;
    private HomeScrollTabView.TabChangeListener tabChangeListener;
    private HomeScrollSubTabView.SubTabChangeListener subTabChangeListener;
    private TabScrollViewModel scrollViewModel;

    public HomeScrollTabBar(Context context) {
        this(context, null);
    }

    /**
     * Chooses whether applyBarMargins defers its adapter refresh through tryNotifyDataChange or
     * runs it at once.
     */
    private boolean notifyDelayEnabled = true;

    public HomeScrollTabBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Vertical order matters: children are added as arrow, then sub tab row, then main tab
        // row, so the sub row sits directly above the main row.
        setOrientation(VERTICAL);
        handler = new Handler();

        if (InstrumentAPI.support($surgeonFlag, "4")) {
            $surgeonFlag.surgeon$dispatch("4", new Object[]{this});
        } else {
            // Bottom gravity keeps the main tab row at the bottom edge when the arrow and sub row
            // are gone or shorter than the bar.
            setGravity(Gravity.BOTTOM);
            arrowView = new ImageView(getContext());
            arrowView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            arrowView.setImageDrawable(ResourceUtil.getDrawable("icon_btn_arrow_up.png"));
            arrowView.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(8), DimenUtil.dpToPx(8) , 0, 0, Color.parseColor("#66000000")));
            // The arrow starts hidden and only appears when a collapse fade ends; tapping it
            // brings the sub row back.
            arrowView.setVisibility(GONE);
            arrowView.setOnClickListener(v -> showSubTabs());
            LayoutParams arrowLp = new LayoutParams(DimenUtil.dpToPx(60), DimenUtil.dpToPx(14));
            arrowLp.gravity = Gravity.CENTER_HORIZONTAL;
            addView(arrowView, arrowLp);

            subTabRecyclerView = new CameraSubTabRecyclerView(getContext());
            GradientDrawable gradientDrawable = new GradientDrawable();
            // Vertical fade from fully transparent at the top to translucent black at the bottom
            // behind the sub tabs.
            gradientDrawable.setColors(new int[]{Color.parseColor("#00000000"), Color.parseColor("#32000000")});
            gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            subTabRecyclerView.setBackground(gradientDrawable);
            LinearLayout.LayoutParams subTabLp = new LayoutParams(LayoutParams.MATCH_PARENT, HomeScrollSubTabView.getSubTabHeight(getContext()));
            addView(subTabRecyclerView, subTabLp);

            tabRecyclerView = new CameraTabRecyclerView(getContext());
            LayoutParams tabLp = new LayoutParams(LayoutParams.MATCH_PARENT, HomeScrollTabView.getTabBarHeight(getContext()));
            addView(tabRecyclerView, tabLp);
        }
        if (InstrumentAPI.support($surgeonFlag, "7")) {
            $surgeonFlag.surgeon$dispatch("7", new Object[]{this});
        } else {
            // Main tab selections come back through HomeScrollTabClickListener, which holds this
            // bar and leads to dispatchTabChanged and onTabChange.
            tabRecyclerView.setTabChangeListener(new HomeScrollTabClickListener(this));
            subTabRecyclerView.setTabChangeListener(new HomeScrollSubTabView.SubTabChangeListener() {

                @Override
                public void onTabChange(CameraTabID.CameraSubTab subTab, int index, boolean fromUser) {
                    StudyLog.logInfo("StudyCameraWindow", "on camera subTab change %s", subTab.getName());
                    AssetBatchRunnable.getInstance().addStat("key_fps_camera_switch_tab", "target_tab", subTab.getStatName());
                    // A repeated report of the same index only refreshes selectedSubTabIndex and
                    // stops here, so listeners and feedback fire once per real change.
                    boolean changed = index != selectedSubTabIndex;
                    selectedSubTabIndex = index;
                    if (!changed) {
                        return;
                    }
                    if (subTabChangeListener != null) {
                        PerfTrace.traceSubTabChange(subTab.getName());
                        AssetBatchRunnable.getInstance().addStat("key_fps_camera_switch_tab", "first_open", "false");
                        // The first real sub tab change after construction skips haptic feedback;
                        // every later one gives it.
                        if (firstSubTabSelect) {
                            firstSubTabSelect = false;
                        } else {
                            PerfTrace.traceSubTabSwitch();
                            if (InstrumentAPI.support($surgeonFlag, "8")) {
                                $surgeonFlag.surgeon$dispatch("8", new Object[]{HomeScrollTabBar.this});
                            } else {
                                // Feedback runs on a ThreadManager executor; if
                                // performHapticFeedback reports false, VibrateHelper vibrates
                                // instead, and any exception is dropped so feedback can never
                                // break tab switching.
                                ThreadManager.getExecutor().execute(() -> {
                                    try {
                                        if (!performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)) {
                                            VibrateHelper.vibrate();
                                        }
                                    } catch (Exception ignored) {
                                    }
                                });
                            }
                        }
                        subTabChangeListener.onTabChange(subTab, index, fromUser);
                        if (InstrumentAPI.support($surgeonFlag, "10")) {
                            $surgeonFlag.surgeon$dispatch("10", new Object[]{HomeScrollTabBar.this});
                        } else {
                            // Steps after forwarding: drop any queued hideRunnable, stop a fade in
                            // progress, force full opacity if the row counts as shown, and hide
                            // the arrow. Expansion follows only with at least two sub tabs and a
                            // known margin; expandSubTabs then returns early if the row is already
                            // shown.
                            handler.removeCallbacks(hideRunnable);
                            if (alphaAnimator != null) {
                                alphaAnimator.cancel();
                            }
                            if (visibilityState == true) {
                                subTabRecyclerView.setAlpha(1);
                            }
                            arrowView.setVisibility(GONE);
                            if (subTabRecyclerView.getTabSize() < 2 || subTabBarMargin == 0) {
                                return;
                            }
                            expandSubTabs();
                        }
                    }
                }
            });
        }
        // The flag is true when the config value for this key equals "1" in any case; when no
        // value is configured the default "1" turns deferral on.
        this.notifyDelayEnabled = "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cms_sk_enable_notify_camera_data_delay", "1"));
    }

    public static int getTotalHeight(Context context) {
        if (InstrumentAPI.support($surgeonFlag, "23")) {
            return (Integer) $surgeonFlag.surgeon$dispatch("23", new Object[]{context});
        }
        // Height of the main tab row plus the sub tab row, matching the bar's full height before
        // applyBarMargins changes the main row.
        return HomeScrollTabView.getTabBarHeight(context) + HomeScrollSubTabView.getSubTabHeight(context);
    }

    /**
     * Handler task whose body runs only while visibilityState is false; it clears suppressAutoHide
     * and then calls collapseSubTabs.
     */
    private Runnable hideRunnable = new Runnable() {

        private static transient ISurgeon $surgeonFlag;

        @Override
        public void run() {
            if (InstrumentAPI.support($surgeonFlag, "1")) {
                $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
                return;
            }
            if (visibilityState == true) {
                return;
            }
            suppressAutoHide = false;
            collapseSubTabs();
        }
    };

    /**
     * The main tab row reports its selection through the HomeScrollTabClickListener it was given,
     * which carries this bar.
     */
    static void dispatchTabChanged(HomeScrollTabBar tabBar, CameraTabConfig.TabItem tabItem, int position, boolean fromUser) {
        tabBar.onTabChange(tabItem, position, fromUser);
    }

    /** A click on the bar's arrow (HomeScrollTabBarItemClickListener): the sub tab row shows again. */
    static void handleItemClick(HomeScrollTabBar tabBar) {
        tabBar.showSubTabs();
    }

    /** A click that toggles the row (TabBarClickListener): collapses it when shown, expands it when hidden. */
    static void toggleExpand(HomeScrollTabBar tabBar) {
        if (tabBar.visibilityState == Boolean.TRUE) {
            tabBar.collapseSubTabs();
        } else {
            tabBar.expandSubTabs();
        }
    }

    private void onTabChange(CameraTabConfig.TabItem tabItem, int position, boolean fromUser) {
        String tabId = tabItem.getTabId().getName();
        StudyLog.logInfo("StudyCameraWindow", "on camera tab change %s", tabId);
        // A changed main tab clears selectedSubTabIndex, so the next sub tab report counts as a
        // change even when it has the same index as before.
        boolean changed = position != selectedTabIndex;
        selectedTabIndex = position;
        if (changed) {
            selectedSubTabIndex = -1;
        }
        // Without a tab listener the sub tab row is not reloaded either, because refreshSubTabs is
        // only reached past this check.
        if (!changed || tabChangeListener == null) {
            return;
        }
        PerfTrace.traceTabChange(tabItem.getTabId().getName());
        tabChangeListener.onTabChange(tabItem, position, fromUser);
        refreshSubTabs();
    }

    private void refreshSubTabs() {
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        // Requires setTabData to have stored tabs and selectedTabIndex to be a valid position in
        // it; otherwise get throws.
        CameraTabConfig.TabItem currentCameraTab = this.tabs.get(this.selectedTabIndex);
        final List<CameraTabID.CameraSubTab> subTabs = currentCameraTab.getSubTabs();
        // A pending index is used once and then reset to -1, so later tab changes fall back to
        // each tab's default index.
        if (this.pendingSubTabIndex >= 0) {
            this.subTabRecyclerView.setSubTabs(subTabs, this.pendingSubTabIndex);
            this.pendingSubTabIndex = -1;
        } else {
            int currentIndex = currentCameraTab.getDefaultIndex();
            // An out-of-range default falls back to the first sub tab; for example, a default
            // index of 5 on a tab with 3 sub tabs selects index 0.
            if (currentIndex < 0 || currentIndex >= subTabs.size()) {
                currentIndex = 0;
            }
            this.subTabRecyclerView.setSubTabs(subTabs, currentIndex);
            requestLayout();
        }
    }

    private void showSubTabs() {
        if (InstrumentAPI.support($surgeonFlag, "11")) {
            $surgeonFlag.surgeon$dispatch("11", new Object[]{this});
            return;
        }
        // Recording the time here gives the row at least 2000 ms on screen before collapseSubTabs
        // will hide it again.
        lastShownTime = System.currentTimeMillis();
        subTabRecyclerView.setVisibility(VISIBLE);
        // Alpha is set to 0 before the fade-in, so the row does not flash at full opacity. With no
        // measured margin there is no fade, so the row is shown at full opacity.
        subTabRecyclerView.setAlpha(subTabBarMargin == 0 ? 1 : 0);
        arrowView.setVisibility(GONE);
        visibilityState = true;
        animateAlpha(subTabRecyclerView, subTabBarMargin, 0, 1, new AnimatorListenerAdapter() {

            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (InstrumentAPI.support($surgeonFlag, "1")) {
                    $surgeonFlag.surgeon$dispatch("1", new Object[]{this, animation});
                    return;
                }
                // A collapse started during the fade-in has already flipped visibilityState, so
                // this fade's end must not make the row visible again.
                if (visibilityState == false) {
                    return;
                }
                subTabRecyclerView.setVisibility(VISIBLE);
            }
        });
        // Publishes the new visibility so observers of the state holder can follow the sub tab
        // row.
        if (stateHolder != null) {
            stateHolder.getSubTabVisible().setValue(visibilityState);
        }
    }


    private void animateAlpha(final View barView, int totalMargin, float startAlpha, float endAlpha, AnimatorListenerAdapter listener) {
        if (InstrumentAPI.support($surgeonFlag, "19")) {
            $surgeonFlag.surgeon$dispatch("19", new Object[]{this, barView, totalMargin, startAlpha, endAlpha, listener});
            return;
        }
        // With a zero margin no animator is created and the listener never fires, so callers must
        // set the final alpha and visibility themselves.
        if (barView == null || totalMargin == 0) {
            return;
        }
        // A GONE view would not draw the fade, so it is made visible before the animator starts.
        if (barView.getVisibility() == View.GONE) {
            barView.setVisibility(VISIBLE);
        }
        // Kept in the field so the sub tab change path can cancel a running fade before forcing
        // full opacity.
        alphaAnimator = ValueAnimator.ofFloat(startAlpha, endAlpha);
        alphaAnimator.addUpdateListener(anim -> barView.setAlpha((float) anim.getAnimatedValue()));
        alphaAnimator.setInterpolator(new DecelerateInterpolator());
        alphaAnimator.setDuration(300).start();
        alphaAnimator.addListener(listener);
    }

    public void collapseSubTabs() {
        if (InstrumentAPI.support($surgeonFlag, "13")) {
            $surgeonFlag.surgeon$dispatch("13", new Object[]{this});
            return;
        }
        if (suppressAutoHide) {
            return;
        }
        // Example: shown at 10000 ms and asked to collapse at 11500 ms gives 1500, below 2000, so
        // the row stays.
        if (System.currentTimeMillis() - lastShownTime < 2000) {
            return;
        }
        if (visibilityState == false) {
            return;
        }
        // With fewer than two sub tabs there is nothing to choose between, so the row is never
        // collapsed to the arrow.
        if (subTabRecyclerView.getTabSize() < 2) {
            return;
        }
        // The state flips before the fade starts, so a showSubTabs call during the fade makes the
        // end listener below return without hiding.
        visibilityState = false;
        animateAlpha(subTabRecyclerView, subTabBarMargin, 1, 0, new AnimatorListenerAdapter() {

            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (InstrumentAPI.support($surgeonFlag, "1")) {
                    $surgeonFlag.surgeon$dispatch("1", new Object[]{this, animation});
                    return;
                }
                // Skips hiding when the row was shown again while fading out.
                if (visibilityState == true) {
                    return;
                }
                subTabRecyclerView.setVisibility(GONE);
                arrowView.setVisibility(VISIBLE);
            }
        });

        if (stateHolder != null) {
            stateHolder.getSubTabVisible().setValue(visibilityState);
        }
    }

    public void selectPrevious() {
        if (InstrumentAPI.support($surgeonFlag, "16")) {
            $surgeonFlag.surgeon$dispatch("16", new Object[]{this});
            return;
        }
        // Moves within the sub tab row first; at the first sub tab it moves the main row one tab
        // back, for example sub tab 0 on main tab 2 scrolls the main row to tab 1, and on main tab
        // 0 nothing happens.
        if (selectedSubTabIndex == -1) {
            return;
        }
        List<CameraTabID.CameraSubTab> subTabs = subTabRecyclerView.getDataList();
        int index = selectedSubTabIndex - 1;
        if (index >= 0) {
            subTabRecyclerView.scrollToTab(index, true);
        } else {
            index = selectedTabIndex - 1;
            if (index < 0) {
                return;
            }
            tabRecyclerView.scrollToTab(index, true);
        }
    }

    public void selectNext() {
        if (InstrumentAPI.support($surgeonFlag, "15")) {
            $surgeonFlag.surgeon$dispatch("15", new Object[]{this});
            return;
        }
        // Mirror of selectPrevious: the next sub tab if one exists, otherwise the next main tab,
        // and nothing past the last tab in tabs.
        if (selectedSubTabIndex == -1) {
            return;
        }
        List<CameraTabID.CameraSubTab> subTabs = subTabRecyclerView.getDataList();
        int index = selectedSubTabIndex + 1;
        if (subTabs != null && index < subTabs.size()) {
            subTabRecyclerView.scrollToTab(index, true);
        } else {
            index = selectedTabIndex + 1;
            if (index >= tabs.size()) {
                return;
            }
            tabRecyclerView.scrollToTab(index, true);
        }
    }

    public void setSubTabChangeListener(HomeScrollSubTabView.SubTabChangeListener listener) {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            $surgeonFlag.surgeon$dispatch("3", new Object[]{this, listener});
            return;
        }
        subTabChangeListener = listener;
    }

    public void setTabChangeListener(HomeScrollTabView.TabChangeListener listener) {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this, listener});
            return;
        }
        this.tabChangeListener = listener;
    }

    public void setSelectedTab(int tabIndex, int subTabIndex) {
        if (InstrumentAPI.support($surgeonFlag, "14")) {
            $surgeonFlag.surgeon$dispatch("14", new Object[]{this, tabIndex, subTabIndex});
            return;
        }
        // The sub tab index waits in pendingSubTabIndex; on the same main tab it is applied at
        // once, otherwise it waits for refreshSubTabs after the scrolled tab is reported.
        this.pendingSubTabIndex = subTabIndex;
        if (this.selectedTabIndex == tabIndex) {
            refreshSubTabs();
        } else {
            tabRecyclerView.scrollToTab(tabIndex, false);
        }
    }

    public void setTabData(List<CameraTabConfig.TabItem> tabs, int moduleIndex, int subTabIndex) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, tabs, moduleIndex, subTabIndex});
            return;
        }
        // Stores the tab list that refreshSubTabs and selectNext index, and keeps the sub tab
        // index as pending until the first tab change reloads the sub row.
        this.tabs = tabs;
        this.pendingSubTabIndex = subTabIndex;

        tabRecyclerView.setTabs(tabs, moduleIndex);
        requestLayout();
    }

    public void expandSubTabs() {
        if (InstrumentAPI.support($surgeonFlag, "12")) {
            $surgeonFlag.surgeon$dispatch("12", new Object[]{this});
            return;
        }
        // Returns when already shown or with fewer than two sub tabs, so repeated calls do not
        // restart the fade-in.
        if (visibilityState == true) {
            return;
        }
        if (subTabRecyclerView.getTabSize() < 2) {
            return;
        }
        visibilityState = true;

        // A queued hideRunnable is dropped so it cannot act right after this expansion.
        handler.removeCallbacks(hideRunnable);
        showSubTabs();
    }

    public void bindScrollViewModel(TabScrollViewModel viewModel) {
        this.scrollViewModel = viewModel;
    }

    /** Forgets the selection, so the next position onTabChange receives counts as a change. */
    public void reset() {
        selectedTabIndex = -1;
        selectedSubTabIndex = -1;
        pendingSubTabIndex = -1;
    }

    /** Redraws both tab rows once no scroll is in progress. */
    public void refresh() {
        // Up to eight delayed retries are allowed before the redraw runs regardless of scrolling.
        tryNotifyDataChange(8, () -> {
            tabRecyclerView.getAdapter().notifyDataSetChanged();
            subTabRecyclerView.getAdapter().notifyDataSetChanged();
        });
    }

    private void tryNotifyDataChange(int retry, Runnable runnable) {
        if (InstrumentAPI.support($surgeonFlag, "21")) {
            $surgeonFlag.surgeon$dispatch("21", new Object[]{this, retry, runnable});
            return;
        }
        // While TrackerHolder reports scrolling, the call re-posts itself with retry lowered by
        // one; with retry 8 there are at most eight re-posts, and at 0 the runnable runs even if
        // scrolling continues.
        if (TrackerHolder.getInstance().isScrolling()) {
            Log.e("CameraTabBarStateHelper", "tryNotifyDataChange but isScrolling");
            if (retry <= 0) {
                runnable.run();
            } else {
                ThreadManager.postDelayed(2, () -> tryNotifyDataChange(retry - 1, runnable), 10);
            }
        } else {
            Log.e("CameraTabBarStateHelper", "tryNotifyDataChange not isScrolling");
            runnable.run();
        }
    }

    @Override
    public void restoreBarMargins(Map<Object, Integer> args) {
        if (InstrumentAPI.support($surgeonFlag, "22")) {
            $surgeonFlag.surgeon$dispatch("22", new Object[]{this, args});
            return;
        }
        // The sub row height is measured once, on the first call where the margin is still 0, and
        // shared through args under SUB_TAB_BAR_MARGIN; later calls keep the stored value.
        if (subTabBarMargin == 0) {
            subTabBarMargin = subTabRecyclerView.getMeasuredHeight();
            args.put("SUB_TAB_BAR_MARGIN", subTabBarMargin);
        }
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> args) {
        if (InstrumentAPI.support($surgeonFlag, "20")) {
            $surgeonFlag.surgeon$dispatch("20", new Object[]{this, args});
            return;
        }
        // Both keys must be present in args, since a null value would throw when unboxed to int.
        int bottomBarMargin = args.get("BOTTOM_BAR_MARGIN");
        int tabBarMargin = args.get("TAB_BAR_MARGIN");

        ViewGroup.MarginLayoutParams parentLp = (MarginLayoutParams) getLayoutParams();
        ViewGroup.LayoutParams tabRecycleViewLp = tabRecyclerView.getLayoutParams();
        // The main tab row's current height stands for the previous tab bar margin; when it and
        // the parent bottom margin already match, layout is left alone.
        int originMargin = tabRecycleViewLp.height;
        if (originMargin == tabBarMargin && bottomBarMargin == parentLp.bottomMargin) {
            return;
        }
        boolean notifyDataSetChanged = false;
        // Items are rebound only when the row already had a positive height, which covers a change
        // from one real height to another.
        if (originMargin > 0) {
            notifyDataSetChanged = true;
        }
        tabRecycleViewLp.height = tabBarMargin;
        tabRecyclerView.setLayoutParams(tabRecycleViewLp);
        if (notifyDataSetChanged) {
            if (notifyDelayEnabled) {
                tryNotifyDataChange(8, () -> tabRecyclerView.getAdapter().notifyDataSetChanged());
            } else {
                tabRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
        // The bar's height becomes the new main row height plus the fixed sub row height; for
        // example, 150 plus 100 gives 250.
        parentLp.height = tabBarMargin + HomeScrollSubTabView.getSubTabHeight(getContext());
        parentLp.bottomMargin = bottomBarMargin;
        setLayoutParams(parentLp);
    }

    public void setStateHolder(TabStateHolder stateHolder) {
        if (InstrumentAPI.support($surgeonFlag, "18")) {
            $surgeonFlag.surgeon$dispatch("18", new Object[]{this, stateHolder});
            return;
        }
        this.stateHolder = stateHolder;
    }

    public void setBottomMenuPresenter(BottomMenuPresenter presenter) {
        if (InstrumentAPI.support($surgeonFlag, "17")) {
            $surgeonFlag.surgeon$dispatch("17", new Object[]{this, presenter});
        }
    }

}
