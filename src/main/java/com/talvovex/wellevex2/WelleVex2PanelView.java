/*
 * A rounded floating panel that stacks a tab bar over a tab pager in a vertical container, moves
 * edit focus to whichever tab is selected, and animates its own margins plus the tab bar's height
 * and alpha when the panel mode changes. setOpenParams is the entry point: it hands the params to
 * every tab widget, applies their mode, then selects the tab for the requested display type.
 * Action id 7 is answered locally, and every other action goes to the handler given at
 * construction. The background is built from theme styles, and it is rebuilt on attach and on
 * theme-change events, which the panel listens for only while attached.
 */
package com.talvovex.wellevex2;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvovex.wellevex2.tab.WelleVex2AbsTabWidget;
import com.talvovex.wellevex2.tab.WelleVex2BaseTabWidget;
import com.talvovex.wellevex2.tab.WelleVex2PanelTabBar;
import com.talvovex.wellevex2.tab.WelleVex2PanelTabPager;
import com.talvovex.base.ReverseLinearLayout;
import com.alrivik.feature.quamera.dialog.MellaZoPanelNavigateManger;
import com.alrivik.feature.searchpage.aipicvideo.MellaZoVideoDisplayType;
import com.alrivik.feature.searchpage.mivovia.MivoViaDataProvider;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.rounded.RoundedFrameLayout;
import com.ucweb.common.util.msg.NotificationDef;

import app.event.EventBus;
import app.event.EventListener;
import app.lookup.ActionHandler;
import app.lookup.SequentialIds;
import search.aipicvideo.MellaZoVideoItem;
import util.DimenUtil;

import java.util.List;
import java.util.Map;

public class WelleVex2PanelView extends RoundedFrameLayout implements ActionHandler, EventListener {

    private LinearLayout container;
    private WelleVex2PanelTabBar tabBar;
    private WelleVex2PanelTabPager tabPager;
    private ActionHandler actionHandler;
    /**
     * The widget that was last given edit focus, paired with currentTabIndex; an index of -1 means
     * no tab has been selected yet, so the next selectTab call always runs the focus switch.
     */
    private WelleVex2AbsTabWidget currentTabWidget;
    private int currentTabIndex = -1;
    /**
     * Stays null until setOpenParams runs, and setPanelMode writes into it, so setOpenParams must
     * be called before setPanelMode.
     */
    private PanelOpenParams openParams;

    /**
     * One animator is reused across mode changes; it starts with no values, and setPanelMode sets
     * fresh values and listeners on each call.
     */
    private ValueAnimator layoutAnimator = ValueAnimator.ofPropertyValuesHolder();

    public WelleVex2PanelView(@NonNull Context context, ActionHandler actionHandler) {
        super(context);
        this.actionHandler = actionHandler;
        setClickable(true);
        container = new ReverseLinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        // The container is WRAP_CONTENT in height, so the panel's height follows the tab bar plus
        // the pager, and the tab bar shrinks the panel as it collapses.
        addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        tabBar = new WelleVex2PanelTabBar(getContext(), this);
        tabBar.setPadding(
                DimenUtil.dpToPx(10.0f),
                DimenUtil.dpToPx(10.0f),
                DimenUtil.dpToPx(10.0f),
                DimenUtil.dpToPx(3.0f)
        );
        // Turning off clipping lets the tab bar's children draw into its padding.
        tabBar.setClipToPadding(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        container.addView(tabBar, params);

        tabPager = new WelleVex2PanelTabPager(getContext(), this);
        container.addView(tabPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The background is rebuilt on theme change because its colors are read from the current
        // theme. The listener is registered while the panel is attached to a window.

        tabBar.setTabSelectedListener(new PanelTabSelectListener(this));
        // Called here so a background exists before the first attach; onAttachedToWindow applies
        // it again.
        applyBackground();
    }

    // Lets the animation listener apply an intermediate layout state.
    static void applyLayout(WelleVex2PanelView panelView, int marginLR, int marginB, float tabBarAlpha) {
        panelView.applyAnimatedLayout(marginLR, marginB, tabBarAlpha);
    }

    /**
     * The selection is reported on every call, even when the index is unchanged, but focus only
     * moves when the index changes: the old widget loses focus before the new one is asked for it.
     * The index is stored even if the pager returns no view, so a later call with the same index
     * will not retry.
     */
    static void selectTab(WelleVex2PanelView panelView, int index) {
        MellaZoVideoItem item = panelView.tabPager.getItem(index);
        if (item != null) {
            MivoViaDataProvider.INSTANCE.reportSelected(item.getDisplayType());
        }
        if (panelView.currentTabIndex != index) {
            if (panelView.currentTabWidget != null) {
                panelView.currentTabWidget.requestEditFocus(false);
            }
            panelView.currentTabWidget = panelView.getTabPager().getTabView(index);
            if (panelView.currentTabWidget != null) {
                panelView.currentTabWidget.requestEditFocus(true);
            }
            panelView.currentTabIndex = index;
        }
    }

    /**
     * Margins are written only when they differ, which avoids a requestLayout on animation frames
     * that leave them unchanged. The top margin is always set to 0, and the cast requires the
     * panel's parent to supply MarginLayoutParams.
     */
    private void applyAnimatedLayout(int marginLR, int marginB, float tabBarAlpha) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (params != null && (params.leftMargin != marginLR || params.rightMargin != marginLR || params.bottomMargin != marginB)) {
            params.setMargins(marginLR, 0, marginLR, marginB);
            requestLayout();
        }

        // Tab bar height scales with alpha and is truncated; for example, a default height of 120
        // px at alpha 0.5 gives 60, and alpha 0 collapses the bar to 0.
        int tabH = (int) (tabBar.getDefaultHeight() * tabBarAlpha);
        if (tabH != tabBar.getLayoutParams().height) {
            tabBar.getLayoutParams().height = tabH;
            tabBar.requestLayout();
        }
        tabBar.setAlpha(tabBarAlpha);
    }

    private void applyBackground() {
        // The same radius drives the background corners and the outline, so the shadow follows the
        // drawn shape.
        int radius = WelleVex2Styles.getDialogRadius();
        int lineWidth = WelleVex2Styles.getLineWidth();

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(lineWidth, WelleVex2Styles.getLineColor());
        // GradientDrawable takes an x and y radius for each of the four corners, which makes eight
        // equal values.
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        gradientDrawable.setColor(ResourceUtil.getColor("Panel_Bg_White"));
        setBackground(gradientDrawable);

        // The shadow color setters need API 28; below that, no outline provider is set here and
        // the view keeps its default outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setOutlineAmbientShadowColor(0x40000000);
            setOutlineSpotShadowColor(0x40000000);
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The size is read each time the outline is queried, so the outline follows
                    // resizes.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
        }
    }

    /**
     * Returns null when the current tab is not an WelleVex2BaseTabWidget.
     */
    public WelleVex2BaseTabWidget getCurrentTabWidget() {
        // This reads the pager's current tab directly and does not use the currentTabWidget field.
        WelleVex2AbsTabWidget tabItemView = getTabPager().getCurrentTab();
        if (tabItemView instanceof WelleVex2BaseTabWidget) {
            return (WelleVex2BaseTabWidget) tabItemView;
        }
        return null;
    }

    public PanelOpenParams getOpenParams() {
        return openParams;
    }

    public WelleVex2PanelTabBar getTabBar() {
        return tabBar;
    }

    public WelleVex2PanelTabPager getTabPager() {
        return tabPager;
    }

    /**
     * The bar and the pager get the same list, so a tab index means the same item in both, and
     * showDisplayType and selectTab rely on that.
     */
    public void setTabs(List<MellaZoVideoItem> items) {
        tabBar.setItems(items);
        tabPager.setItems(items);
    }

    @Override
    public boolean handleAction(int i, Map<Object, Object> map, Map<Object, Object> map1) {
        boolean result = false;
        switch (i) {
            case 7:
                // Hands the current open params back to the caller.
                if (map1 != null) {
                    // Action 7 returns true even when map1 is null and nothing could be written.
                    map1.put(SequentialIds.firstId, openParams);
                }
                result = true;
                break;
            default: {
                if (actionHandler != null) {
                    // Without a handler, any unrecognized action returns false.
                    result = actionHandler.handleAction(i, map, map1);
                }
                break;
            }
        }
        return result;
    }

    public void resetCurrentTab() {
        // Forces the next selectTab to run the focus switch, even for the index that is already
        // current.
        currentTabIndex = -1;
    }

    public void showDisplayType(MellaZoVideoDisplayType displayType) {
        WelleVex2PanelTabBar tabBar = this.tabBar;
        // A negative index, such as when no item matches, falls back to the first tab.
        int index = Math.max(0, WelleVexHelper.indexOfDisplayType(tabBar.getItems(), displayType));
        tabBar.selectItem(index, false);
        setCurrentPage(index);
        // Tab selection and focus are deferred to a later turn of the message queue instead of
        // running inline after the page change.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                selectTab(WelleVex2PanelView.this, index);
            }
        }, 0);
    }

    /**
     * MINI_MODE keeps the tab bar fully visible and uses the status-bar offset as the bottom
     * margin; every other mode, null included, animates the bar to alpha 0 and height 0. On API
     * 28+ the elevation is 8 dp in mini mode and 4 dp otherwise; below that it is 1 dp in both.
     */
    public void setPanelMode(MellaZoPanelNavigateManger.MellaZoPanelMode panelMode) {
        this.openParams.setPanelMode(panelMode);
        boolean isShown = isShown();
        boolean useCloseAnim = true;
        if (panelMode == MellaZoPanelNavigateManger.MellaZoPanelMode.MINI_MODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setElevation(DimenUtil.dpToPx(8.0f));
            } else {
                setElevation(DimenUtil.dpToPx(1.0f));
            }
            useCloseAnim = false;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setElevation(DimenUtil.dpToPx(4.0f));
            } else {
                setElevation(DimenUtil.dpToPx(1.0f));
            }
        }

        float endAlpha;
        int endMarginLR;
        int endMarginB;
        endAlpha = useCloseAnim ? 0.0f : 1.0f;
        endMarginLR = WelleVex2Styles.getItemSpacing(useCloseAnim);
        if (useCloseAnim) {
            endMarginB = WelleVex2Styles.getSmallSpacing(panelMode != null && panelMode.getHideKeyboardStyle());
        } else {
            endMarginB = WelleVex2Styles.getStatusBarOffset();
        }

        // Listeners are removed before cancel, because cancel also fires onAnimationEnd and would
        // otherwise apply the previous call's end state over this one.
        layoutAnimator.removeAllListeners();
        layoutAnimator.removeAllUpdateListeners();
        layoutAnimator.cancel();

        PanelAnimationEndListener listener = new PanelAnimationEndListener(this, endMarginLR, endMarginB, endAlpha);

        if (isShown) {
            layoutAnimator.addListener(listener);
            layoutAnimator.addUpdateListener((ValueAnimator animation) -> applyAnimatedLayout(
                            (int) animation.getAnimatedValue("marginLR"),
                            (int) animation.getAnimatedValue("marginB"),
                            (float) animation.getAnimatedValue("tabBarAlpha")
                    )
            );
            // Start values come from the current margins and tab bar alpha, so an interrupted
            // animation carries on from wherever it stopped.
            layoutAnimator.setValues(
                    PropertyValuesHolder.ofInt("marginLR", ((ViewGroup.MarginLayoutParams) getLayoutParams()).leftMargin, endMarginLR),
                    PropertyValuesHolder.ofInt("marginB", ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin, endMarginB),
                    PropertyValuesHolder.ofFloat("tabBarAlpha", tabBar.getAlpha(), endAlpha)
            );
            // Duration and interpolator depend on whether the bar ends collapsed (alpha 0).
            long duration = WelleVex2Styles.getAnimDuration(endAlpha == 0.0f);
            layoutAnimator.setDuration(duration);
            layoutAnimator.setInterpolator(WelleVex2Styles.getInterpolator(endAlpha == 0.0f));
            layoutAnimator.start();
        } else {
            // When the panel is not shown, the end callback is invoked directly with a null
            // animator, so the end values are handed over without animating.
            listener.onAnimationEnd(null);
        }

        // Every tab widget gets the new mode right away, whether or not an animation is running.
        for (WelleVex2AbsTabWidget tabWidget : tabPager.getAllTabViews()) {
            tabWidget.applyMode(panelMode);
        }
    }

    protected void setCurrentPage(int index) {
        tabPager.setCurrentItem(index);
    }

    @Override
    public void onEvent(@NonNull String type, @Nullable Object event) {
        // Event types are strings, so the notification constant is turned into a string, matching
        // the key used to register.
        if (String.valueOf(NotificationDef.N_THEME_CHANGE).equals(type)) {
            applyBackground();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering on detach keeps a detached panel from handling theme
        // events. Rebuilding the background picks up any theme change that happened while it was
        // detached.
        EventBus.INSTANCE.register(String.valueOf(NotificationDef.N_THEME_CHANGE), this);
        applyBackground();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.INSTANCE.unregister(String.valueOf(NotificationDef.N_THEME_CHANGE), this);
        super.onDetachedFromWindow();
    }

    public void setOpenParams(PanelOpenParams params) {
        // The field is assigned first because setPanelMode writes into it, and the tab widgets get
        // the params before their mode is applied.
        this.openParams = params;
        for (WelleVex2AbsTabWidget tabWidget : tabPager.getAllTabViews()) {
            tabWidget.setOpenParams(openParams);
        }
        setPanelMode(openParams.getPanelMode());
        showDisplayType(openParams.getDisplayType());
    }
}
