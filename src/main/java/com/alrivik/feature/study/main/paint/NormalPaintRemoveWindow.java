/*
 * A paint-remove window that styles the screen in light grey, wires the base window's layers to a
 * PaintViewModel and reacts to its LiveData and one-shot events. The checked tab drives the flow.
 * Switching to AUTOMATIC does one of three things: it loads detected shapes into paintGroupView,
 * or reports that none exist and reverts to MANUAL, or starts detection through editController.
 * The shape-detection observer repeats that load once results arrive. Two timed overlays share the
 * screen: a guide mask shown 3 s after a show-guide event, and an auto-remove cancel bar that
 * hides itself 3 s after each auto-remove event. Statistics calls are handed to
 * ThreadManager.execute rather than made inline.
 */
package com.alrivik.feature.study.main.paint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.feature.navigationbar.NaviBarIconMode;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.feature.study.main.paint.widget.FreeCountRemindLayout;
import com.alrivik.feature.study.main.paint.widget.PaintBottomLayout;
import com.alrivik.feature.study.main.paint.widget.PaintToolBarLayout;
import com.alrivik.feature.study.main.paint.widget.SVIPPayRemindLayout;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import util.DimenUtil;

import paint.OpenWindowParams;

import paintstat.PaintStatHelper;

import ui.drawable.ShapeDrawables;

@SuppressLint("ViewConstructor")
public class NormalPaintRemoveWindow extends BasePaintRemoveWindow {

    /**
     * Cancel bar for an automatic removal, looked up in initViews and hidden by hideGuideRunnable
     * or hideAutoRemoveCancel.
     */
    private View autoRemoveCancelLayout;
    /**
     * Hint overlay built in initCameraLayer; it becomes visible only when a show-guide delay runs
     * to completion.
     */
    private View guideMaskView;
    private ImageView autoCheckedGuideView;
    /**
     * Carries only the delayed show of the guide mask, so clearing it on every touch and on stop
     * cancels a pending show and nothing else.
     */
    private final Handler handler2 = new Handler();

    public NormalPaintRemoveWindow(Activity activity, OpenWindowParams params, PaintRemoveWindowPresenter presenter, PaintViewModel viewModel) {
        super(activity, params, presenter, viewModel);
        setWindowStatusBarMode(0);
        final int color = Color.parseColor("#F4F5FA");
        setBackgroundColor(color);
        // Status bar and background use the same colour, with light-status-bar (dark icon) mode;
        // the navigation bar gets its own grey with dark icons.
        mStatusBarParam.setColor(color);
        mStatusBarParam.setLightStatusBar(true);
        NavigationBarManager.getInstance().setColor(this.activity, Color.parseColor("#F4F4F4"), NaviBarIconMode.DARK);
        // The default type is read inside the task, so both statistics calls see the value current
        // when the task runs.
        ThreadManager.execute(() -> {
            final String checkTab = this.viewModel.getDefaultType();
            PaintStatHelper.statWindowShow(statContext, checkTab);

            PaintStatHelper.statWindowOpen(params, this.viewModel.getDefaultType());
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch, including ones a child consumes, drops a pending mask show; a mask that is
        // already visible is not hidden here.
        handler2.removeCallbacksAndMessages(null);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onStop4() {
        super.onStop4();
        handler2.removeCallbacksAndMessages(null);
        // Hands the navigation bar back through NavigationBarManager.restore after the colour set
        // in the constructor.
        NavigationBarManager.getInstance().restore(activity);
    }

    @Override
    protected void initCameraLayer(View cameraLayer) {
        guideMaskView = createHintView();
        getLayerContainer().addView(guideMaskView);
        autoCheckedGuideView = cameraLayer.findViewById(R.id.iv_auto_checked_guide);
        // A default-type change and a hide-guide event both hide the auto-checked guide and the
        // mask.
        viewModel.getDefaultTypeLive().observe(editController.getPelteZaOwner(), (Observer<String>) it -> {
            autoCheckedGuideView.setVisibility(View.GONE);
            if (guideMaskView.getVisibility() == View.VISIBLE) {
                guideMaskView.setVisibility(View.GONE);
            }
        });
        viewModel.getHideGuideEvent().observeAction(editController.getPelteZaOwner(), it -> {
            autoCheckedGuideView.setVisibility(View.GONE);
            if (guideMaskView.getVisibility() == View.VISIBLE) {
                guideMaskView.setVisibility(View.GONE);
            }
        });
        viewModel.getShowGuideEvent().observeAction(editController.getPelteZaOwner(), it -> {
            // Show the guide mask after a delay; any touch cancels it
            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    guideMaskView.setVisibility(View.VISIBLE);
                    // The presenter records the show time only once the mask is really visible, so
                    // a delay cancelled by a touch records nothing.
                    PaintRemoveWindowPresenter.markAutoCheckedGuideTime();
                    // This follow-up task is posted on the mask view rather than handler2, so a
                    // touch does not drop it.
                    guideMaskView.postDelayed(new SendKey(NormalPaintRemoveWindow.this), 3000L);
                }
            }, 3000L);
        });
    }

    @Override
    protected void initBottomLayout(FrameLayout bottomLayerContainer) {
        PaintBottomLayout bottomLayout = new PaintBottomLayout(getContext());
        bottomLayout.bindData(viewModel, statContext, editController.getPelteZaOwner());
        bottomLayerContainer.addView(bottomLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void bindViewModel(PaintViewModel viewModel) {
        super.bindViewModel(viewModel);
        viewModel.getCheckedTab().observe(editController.getPelteZaOwner(), (Observer<PaintViewModel.CheckedTab>) tabType -> {
            // With AUTOMATIC there are three outcomes: shapes already detected are drawn and the
            // guide offered; a result that holds no shapes shows a toast and flips the tab to
            // MANUAL, which re-enters this observer through its else branch; with no result yet,
            // detection starts.
            if (tabType == PaintViewModel.CheckedTab.AUTOMATIC) {
                var drawData = viewModel.getShapeDetectionResult().getValue();
                var pageItem = this.viewModel.getCurrentPageItem();
                // Without a current page, nothing is drawn and detection is not started.
                if (pageItem == null) {
                    return;
                }
                if (this.viewModel.hasDetectedShapes(pageItem)) {
                    var config = this.viewModel.buildPageConfig(pageItem);
                    // Paths are cleared before loading, so only this page's detected shapes remain
                    // drawn.
                    paintGroupView.clearPaths();
                    paintGroupView.loadShapes(config, pageItem.getMaskInfo(), false);
                    showAutoCheckedGuide();
                } else {
                    if (drawData != null) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.NormalPaintRemoveWindow_748a44a9), Toast.LENGTH_SHORT);
                        this.viewModel.getCheckedTab().setValue(PaintViewModel.CheckedTab.MANUAL);
                    } else {
                        var currentItem = this.viewModel.getCurrentPageItem();
                        // Tells editController whether the current page already has an available
                        // result and whether smart detection has finished.
                        final var autoHasDetected = currentItem != null && currentItem.isAvailable();
                        var smartDetectDone = this.viewModel.isSmartDetectDone();
                        editController.startOmniDetect(autoHasDetected, smartDetectDone);
                    }
                }
            } else {
                autoCheckedGuideView.setVisibility(View.GONE);
                if (guideMaskView.getVisibility() == View.VISIBLE) {
                    guideMaskView.setVisibility(View.GONE);
                }
            }
        });
        // Acts only while AUTOMATIC is checked. When the pair's second value is TRUE, a result
        // with shapes marks auto-detect as shown and one without shapes falls back to MANUAL;
        // otherwise an empty result leaves the tab unchanged.
        viewModel.getShapeDetectionResult().observe(editController.getPelteZaOwner(), it -> {
            if (it == null) {
                return;
            }
            if (this.viewModel.getCheckedTab().getValue() == PaintViewModel.CheckedTab.AUTOMATIC) {
                var pageItem = this.viewModel.getCurrentPageItem();
                if (this.viewModel.hasDetectedShapes(pageItem)) {
                    paintGroupView.clearPaths();
                    paintGroupView.loadShapes(this.viewModel.buildPageConfig(pageItem), pageItem.getMaskInfo(), false);
                    showAutoCheckedGuide();
                    if (it.second == Boolean.TRUE) {
                        this.viewModel.getAutoDetectShown().setValue(new Pair<>(Boolean.TRUE, Boolean.TRUE));
                    }
                } else {
                    if (it.second == Boolean.TRUE) {
                        this.viewModel.getCheckedTab().setValue(PaintViewModel.CheckedTab.MANUAL);
                    }
                }
            }
        });
        // The flag set above is handled by DetectResultObserver, which is given this window.
        viewModel.getAutoDetectShown().observe(editController.getPelteZaOwner(), new DetectResultObserver(this));
    }

    @Override
    protected void initToolbar(View cameraLayer) {
        SVIPPayRemindLayout sVipPayRemindLayout = cameraLayer.findViewById(R.id.ll_pay_toast);
        sVipPayRemindLayout.bindData(viewModel, statContext, editController);
        FreeCountRemindLayout freeCountRemindLayout = cameraLayer.findViewById(R.id.ll_free_count);
        freeCountRemindLayout.bindData(viewModel, statContext, editController);
    }

    @Override
    protected void initContentLayout(View cameraLayer) {
        final TextView tipsView = cameraLayer.findViewById(R.id.tv_paint_tips);
        // A default-type change rewrites the tip to that type's label even while AUTOMATIC is
        // checked, replacing the fixed automatic text.
        viewModel.getDefaultTypeLive().observe(editController.getPelteZaOwner(), (Observer<String>) it -> {
            tipsView.setText(PaintRemoveUtils.getRemoverLabels().get(it));
        });
        viewModel.getCheckedTab().observe(editController.getPelteZaOwner(), new Observer<PaintViewModel.CheckedTab>() {
            @Override
            public void onChanged(PaintViewModel.CheckedTab checkedTab) {
                // AUTOMATIC shows a fixed tip; any other tab shows the label looked up for the
                // current default type.
                if (checkedTab == PaintViewModel.CheckedTab.AUTOMATIC) {
                    tipsView.setText(ResourceUtil.getString(R.string.NormalPaintRemoveWindowB_91529790));
                } else {
                    final String type = viewModel.getDefaultType();
                    tipsView.setText(PaintRemoveUtils.getRemoverLabels().get(type));
                }
            }
        });
    }

    @Override
    protected void initTopLayout(FrameLayout topLayerContainer) {
        PaintToolBarLayout toolBar = new PaintToolBarLayout(getContext());
        toolBar.bindData(viewModel, statContext, editController.getPelteZaOwner());
        topLayerContainer.addView(toolBar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void initViews(Context context, OpenWindowParams params, PaintViewModel viewModel) {
        super.initViews(context, params, viewModel);
        ImageView autoRemoveCancelIcon = findViewById(R.id.iv_auto_remove_cancel);
        TextView autoRemoveCancelText = findViewById(R.id.tv_auto_remove_cancel);
        autoRemoveCancelLayout = findViewById(R.id.ll_auto_remove_cancel);

        View autoRemoveCancelContentLayout = findViewById(R.id.ll_auto_remove_cancel_content);
        // Black at 0.8 alpha with a corner radius of 12.
        autoRemoveCancelContentLayout.setBackground(ShapeDrawables.createRoundRect(
                ColorUtils2.withAlpha(0.8f, Color.BLACK), 12.f));

        // The event value picks the icon and text for handwriting, watermark or passer-by removal;
        // any other value shows the bar with whatever icon and text it last had.
        this.viewModel.getAutoRemoveEvent().observeAction(editController.getPelteZaOwner(), (Observer<String>) it -> {
            autoRemoveCancelLayout.setVisibility(View.VISIBLE);
            if ("handwriting_remover".equals(it)) {
                autoRemoveCancelIcon.setImageResource(R.drawable.icon_handlewrite_white);
                autoRemoveCancelText.setText(ResourceUtil.getString(R.string.NormalPaintRemoveWindowB_5781b4a8));
            } else if ("watermark_remover".equals(it)) {
                autoRemoveCancelIcon.setImageResource(R.drawable.icon_water_mark_white);
                autoRemoveCancelText.setText(ResourceUtil.getString(R.string.NormalPaintRemoveWindowB_d1d11ed7));
            } else if ("erase_passerby_remover".equals(it)) {
                autoRemoveCancelIcon.setImageResource(R.drawable.icon_human_white);
                autoRemoveCancelText.setText(ResourceUtil.getString(R.string.NormalPaintRemoveWindowB_d78fb2ff));
            }
            ThreadManager.execute(() -> {
                final String type = this.viewModel.getDefaultType();
                PaintStatHelper.statAutoRemoveShow(statContext, type, it);
            });
            // Each event restarts the 3 s hide with the shared runnable; hideAutoRemoveCancel
            // removes it.
            autoRemoveCancelLayout.removeCallbacks(hideGuideRunnable);
            autoRemoveCancelLayout.postDelayed(hideGuideRunnable, 3000L);
        });

        View autoRemoveCancelButton = findViewById(R.id.btn_auto_remove_cancel);
        autoRemoveCancelButton.setOnClickListener(v -> {
            // Posts the cancel event with no payload, then hides the bar at once and drops its
            // pending timed hide.
            this.viewModel.getAutoRemoveCancelEvent().post(null);
            hideAutoRemoveCancel();
            ThreadManager.execute(() -> {
                final String type = this.viewModel.getDefaultType();
                PaintStatHelper.statAutoRemoveCancel(statContext, type, this.viewModel.getDefaultType());
            });
        });

        // Done and stop events close the bar early in the same way as the cancel button.
        this.viewModel.getAutoRemoveDoneEvent().observeAction(editController.getPelteZaOwner(), it -> {
            hideAutoRemoveCancel();
        });

        this.viewModel.getAutoRemoveStopEvent().observeAction(editController.getPelteZaOwner(), it -> {
            hideAutoRemoveCancel();
        });
    }

    /**
     * Kept as one field so removeCallbacks can match the posted instance; a fresh lambda on each
     * post would not be removed.
     */
    private final Runnable hideGuideRunnable = () -> autoRemoveCancelLayout.setVisibility(View.GONE);

    /** Hides the guide mask; posted a while after the mask was shown. */
    static void hideGuideMask(NormalPaintRemoveWindow window) {
        window.guideMaskView.setVisibility(View.GONE);
    }

    private void hideAutoRemoveCancel() {
        autoRemoveCancelLayout.setVisibility(View.GONE);
        // Removing the callback keeps an earlier timer from firing after the bar has already been
        // hidden.
        autoRemoveCancelLayout.removeCallbacks(hideGuideRunnable);
    }

    /**
     * Shows the guide beside the first detected shape, unless it was shown before.
     */
    private void showAutoCheckedGuide() {
        if (PaintRemoveWindowPresenter.isCheckedGuideShown()) {
            return;
        }
        // A null centre leaves the guide hidden and the shown mark unset, so a later load can try
        // again.
        PointF guideCenter = paintGroupView.getFirstShapeCenterPointF();
        if (guideCenter != null) {
            autoCheckedGuideView.setVisibility(View.VISIBLE);
            var lp = (FrameLayout.LayoutParams) autoCheckedGuideView.getLayoutParams();
            // Place the guide to the right of the shape if it fits, else to the left
            if (guideCenter.x + DimenUtil.dpToPx(162f) < (getWidth() - DimenUtil.dpToPx(12f))) {
                // Example at 3 px per dp on a 1080 px wide window: a centre at x=400 gives
                // 400+486=886 < 1044, so leftMargin is 400+78=478; at x=600, 600+486=1086 is not
                // below 1044, so the reversed image is used with leftMargin 600-408=192.
                autoCheckedGuideView.setImageResource(R.drawable.icon_auto_checked_guide);
                lp.leftMargin = (int) (guideCenter.x + DimenUtil.dpToPx(26f));
            } else {
                autoCheckedGuideView.setImageResource(R.drawable.icon_auto_checked_guide_reverse);
                lp.leftMargin = (int) (guideCenter.x - DimenUtil.dpToPx(136f));
            }
            // In both placements the top edge sits 19 dp above the shape centre.
            lp.topMargin = (int) (guideCenter.y - DimenUtil.dpToPx(19f));
            autoCheckedGuideView.setLayoutParams(lp);
            // The mark is set only after the guide is placed, so a page without shapes does not
            // use up the single showing.
            PaintRemoveWindowPresenter.markResultCheckedGuide();
        }
    }

}
