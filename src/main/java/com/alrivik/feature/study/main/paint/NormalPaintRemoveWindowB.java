/*
 * Builds the variant-B paint-remove screen on BasePaintRemoveWindow by filling its layout hooks
 * (content, top, toolbar, camera layer, bottom panel) and wiring the views to PaintViewModel
 * observers bound to editController's lifecycle owner. Choosing the automatic tab does one of
 * three things: it redraws shapes already detected for the current page, falls back to the manual
 * tab with a toast when a detection result exists but found none, or asks editController to start
 * detection. Detection results that arrive later take the same redraw-or-fallback path. An
 * auto-remove banner appears on each auto-remove event and hides after three seconds, or on
 * cancel, done or stop. A delayed hint is posted through handler3, whose pending posts are dropped
 * on any touch and in onStop4.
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

import com.bririlin.browser.R;
import com.alrivik.feature.navigationbar.NaviBarIconMode;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.feature.study.main.paint.viewmodel.PageItem;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.feature.study.main.paint.widget.FreeCountRemindLayout;
import com.alrivik.feature.study.main.paint.widget.PaintBottomLayout;
import com.alrivik.feature.study.main.paint.widget.SVIPPayRemindLayout;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import util.DimenUtil;

import paint.OpenWindowParams;
import paintdata.PageConfig;
import paintstat.PaintStatHelper;
import ui.drawable.ShapeDrawables;

@SuppressLint("ViewConstructor")
public class NormalPaintRemoveWindowB extends BasePaintRemoveWindow {

    /**
     * Carries only the delayed show-guide post; every touch and onStop4 clear all its callbacks,
     * so the hint appears only if the user stays idle for the whole delay.
     */
    private final Handler handler3 = new Handler();
    private TextView paintTipsText;
    private ImageView autoCheckedGuideImage;
    private View autoCheckedGuideLayout;
    private View autoRemoveCancelLayout;
    private SVIPPayRemindLayout payRemindLayout;
    private FreeCountRemindLayout freeCountRemindLayout;
    /**
     * The same instance is posted and removed, so removeCallbacks in the event handler and in
     * hideAutoRemoveCancel can cancel a pending auto-hide.
     */
    private final Runnable hideCancelRunnable = () -> autoRemoveCancelLayout.setVisibility(View.GONE);
    private PaintBottomLayout bottomPanel;

    public NormalPaintRemoveWindowB(Activity activity, OpenWindowParams params, PaintRemoveWindowPresenter presenter, PaintViewModel viewModel) {
        super(activity, params, presenter, viewModel);
        setWindowStatusBarMode(0);
        setBackgroundColor(Color.parseColor("#F4F5FA"));
        mStatusBarParam.setStatusBarColor(Color.parseColor("#F4F5FA"));
        // Restyled here and restored in onStop4, so these two calls must stay paired.
        NavigationBarManager.getInstance().applyNavigationBarStyle(this.activity, Color.parseColor("#F4F4F4"), NaviBarIconMode.DARK);
        // Entry statistics are recorded on a worker thread, which reads the default type from the
        // view model itself.
        ThreadManager.execute(() -> {
            String mode = this.viewModel.getDefaultType();
            PaintStatHelper.recordEntry(statContext, mode);
            PaintStatHelper.recordStart(params, this.viewModel.getDefaultType());
        });
    }

    @Override
    protected void initViews(Context context, OpenWindowParams params, PaintViewModel viewModel) {
        super.initViews(context, params, viewModel);
        // Runs after the base setup, because initCancelLayout finds the banner views by id in this
        // window's hierarchy.
        initCancelLayout();
    }

    @SuppressLint("SetTextI18n")
    private void initCancelLayout() {
        ImageView bg = findViewById(R.id.iv_auto_remove_cancel);
        TextView labelView = findViewById(R.id.tv_auto_remove_cancel);
        autoRemoveCancelLayout = findViewById(R.id.ll_auto_remove_cancel);
        View content = findViewById(R.id.ll_auto_remove_cancel_content);
        content.setBackground(ShapeDrawables.createRoundRect(ColorUtils2.applyAlpha(0.8f, Color.BLACK), 12f));
        // Each auto-remove event shows the banner with the icon and label of one of three known
        // modes; any other mode keeps whatever icon and text were set last.
        viewModel.getAutoRemoveEvent().observeAction(editController.getPelteZaOwner(), mode -> {
            autoRemoveCancelLayout.setVisibility(View.VISIBLE);
            if ("handwriting_remover".equals(mode)) {
                bg.setImageResource(R.drawable.icon_handlewrite_white);
                labelView.setText(ResourceUtil.getString(R.string.NormalPaintRemoveWindowB_5781b4a8));
            } else if ("watermark_remover".equals(mode)) {
                bg.setImageResource(R.drawable.icon_water_mark_white);
                labelView.setText(ResourceUtil.getString(R.string.NormalPaintRemoveWindowB_d1d11ed7));
            } else if ("erase_passerby_remover".equals(mode)) {
                bg.setImageResource(R.drawable.icon_human_white);
                labelView.setText(ResourceUtil.getString(R.string.NormalPaintRemoveWindowB_d78fb2ff));
            }
            ThreadManager.execute(() -> {
                String type = viewModel.getDefaultType();
                PaintStatHelper.recordSelect(statContext, type, mode);
            });
            // Removing before reposting restarts the 3000 ms timer: a second event 2 s after the
            // first keeps the banner up until 3 s after the second.
            autoRemoveCancelLayout.removeCallbacks(hideCancelRunnable);
            autoRemoveCancelLayout.postDelayed(hideCancelRunnable, 3000);
        });
        // Cancel first notifies observers through the cancel event, then hides the banner and
        // records the statistic off the main thread.
        findViewById(R.id.btn_auto_remove_cancel).setOnClickListener(v -> {
            viewModel.getAutoRemoveCancelEvent().emit(null);
            hideAutoRemoveCancel();
            ThreadManager.execute(() -> {
                String cancelledMode = viewModel.getDefaultType();
                String mode = viewModel.getDefaultType();
                PaintStatHelper.recordCancel(statContext, cancelledMode, mode);
            });
        });
        // Finishing or stopping an auto-remove hides the banner at once instead of waiting for the
        // timer.
        viewModel.getAutoRemoveDoneEvent().observeAction(editController.getPelteZaOwner(), unused -> {
            hideAutoRemoveCancel();
        });
        viewModel.getAutoRemoveStopEvent().observeAction(editController.getPelteZaOwner(), unused -> hideAutoRemoveCancel());
    }

    /**
     * Hides the banner and drops the pending auto-hide so a stale timer cannot fire later; calling
     * it while the banner is hidden changes nothing.
     */
    private void hideAutoRemoveCancel() {
        autoRemoveCancelLayout.setVisibility(View.GONE);
        autoRemoveCancelLayout.removeCallbacks(hideCancelRunnable);
    }

    /**
     * Shows a one-time pointer beside the first detected shape; returns early if it was shown
     * before or no shape exists.
     */
    private void showAutoCheckedGuide() {
        if (PaintRemoveWindowPresenter.isCheckedGuideShown()) {
            return;
        }
        PointF p = paintGroupView.getFirstShapeCenterPointF();
        if (p == null) {
            return;
        }
        autoCheckedGuideImage.setVisibility(VISIBLE);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) autoCheckedGuideImage.getLayoutParams();
        // The normal image goes right of the shape when 162 dp past its center still leaves a 12
        // dp right margin; otherwise the reversed image goes left. At 3 px/dp on a 1080 px view,
        // x=500 gives 986 < 1044, so leftMargin = 500+78 = 578; x=600 gives 1086, so leftMargin =
        // 600-408 = 192.
        if (p.x + DimenUtil.dpToPx(162) < getWidth() - DimenUtil.dpToPx(12)) {
            autoCheckedGuideImage.setImageResource(R.drawable.icon_auto_checked_guide);
            lp.leftMargin = (int) (p.x + DimenUtil.dpToPx(26));
        } else {
            autoCheckedGuideImage.setImageResource(R.drawable.icon_auto_checked_guide_reverse);
            lp.leftMargin = (int) (p.x - DimenUtil.dpToPx(136));
        }
        // Places the image 19 dp above the shape center.
        lp.topMargin = (int) (p.y - DimenUtil.dpToPx(19));
        autoCheckedGuideImage.setLayoutParams(lp);
        // The flag is set only after the image has actually been placed, so an early return lets a
        // later call try again.
        PaintRemoveWindowPresenter.markResultCheckedGuide();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch cancels a pending hint post from the show-guide event; the touch still reaches
        // the view tree.
        handler3.removeCallbacksAndMessages(null);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * These getters return views created in the init hooks; each is null until its hook has run.
     */
    public PaintBottomLayout getBottomPanel() {
        return bottomPanel;
    }

    public TextView getTopTips() {
        return paintTipsText;
    }

    public View getLLAutoCheckedGuide() {
        return autoCheckedGuideLayout;
    }

    public FreeCountRemindLayout getFreeCountRemindLayout() {
        return freeCountRemindLayout;
    }

    public SVIPPayRemindLayout getPayRemindLayout() {
        return payRemindLayout;
    }

    @Override
    public void onStop4() {
        super.onStop4();
        // Drops pending hint posts so none runs after the window stops.
        handler3.removeCallbacksAndMessages(null);
        NavigationBarManager.getInstance().restoreNavigationBar(activity);
    }

    @Override
    protected void initCameraLayer(View layer) {
        autoCheckedGuideLayout = createHintView();
        getLayerContainer().addView(autoCheckedGuideLayout);
        // The 108 dp bottom margin is applied only when the container gave the hint view
        // margin-capable layout params.
        if (autoCheckedGuideLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) autoCheckedGuideLayout.getLayoutParams()).bottomMargin =
                    DimenUtil.dpToPx(108);
        }
        autoCheckedGuideImage = layer.findViewById(R.id.iv_auto_checked_guide);
        // Changing the remover type hides both the pointer and the hint.
        viewModel.getDefaultTypeLive().observe(editController.getPelteZaOwner(), remover -> {
            autoCheckedGuideImage.setVisibility(GONE);
            if (autoCheckedGuideLayout.getVisibility() == VISIBLE) {
                autoCheckedGuideLayout.setVisibility(GONE);
            }
        });
        viewModel.getHideGuideEvent().observeAction(editController.getPelteZaOwner(), unused -> {
            autoCheckedGuideImage.setVisibility(GONE);
            if (autoCheckedGuideLayout.getVisibility() == VISIBLE) {
                autoCheckedGuideLayout.setVisibility(GONE);
            }
        });
        // Shows the hint 3000 ms after the event and records its time when it appears; a touch or
        // onStop4 before then cancels it.
        viewModel.getShowGuideEvent().observeAction(editController.getPelteZaOwner(), unused ->
                handler3.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PaintRemoveWindowPresenter.markAutoCheckedGuideTime();
                        autoCheckedGuideLayout.setVisibility(VISIBLE);
                    }
                }, 3000));
    }

    @Override
    protected void initBottomLayout(FrameLayout container) {
        bottomPanel = new PaintBottomLayout(getContext());
        // The bottom panel observes the same view model and lifecycle owner as this window.
        bottomPanel.bindData(viewModel, statContext, editController.getPelteZaOwner());
        container.addView(bottomPanel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void bindViewModel(PaintViewModel viewModel) {
        super.bindViewModel(viewModel);
        viewModel.getCheckedTab().observe(editController.getPelteZaOwner(), item -> {
            if (item == PaintViewModel.CheckedTab.AUTOMATIC) {
                // Read before the page check; a non-null value sends the no-shapes case to the
                // manual fallback instead of starting detection again.
                Pair<Boolean, Boolean> detectionResult = viewModel.getShapeDetectionResult().getValue();
                PageItem pageItem = this.viewModel.getCurrentPageItem();
                if (pageItem == null) return;
                boolean hasAutoDetectResult = this.viewModel.hasDetectedShapes(pageItem);//当前的目标有结果了就不要重复去检测了
                if (hasAutoDetectResult) {
                    PageConfig config = this.viewModel.buildPageConfig(pageItem);
                    // Existing paths are cleared before the detected shapes load, and the pointer
                    // is tried only afterwards because it reads the first shape's center.
                    paintGroupView.clearPaths();
                    paintGroupView.loadShapes(config, pageItem.getMaskInfo(), false);
                    showAutoCheckedGuide();
                } else if (detectionResult != null) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.NormalPaintRemoveWindowB_10b75169), Toast.LENGTH_SHORT);
                    // Setting the tab re-enters this observer as a non-automatic tab, which hides
                    // both guide views.
                    this.viewModel.getCheckedTab().setValue(PaintViewModel.CheckedTab.MANUAL);
                } else {
                    PageItem currentPageItem = this.viewModel.getCurrentPageItem();
                    boolean currentHasAutoResult = currentPageItem != null && currentPageItem.isAvailable();
                    boolean pendingMask = this.viewModel.isSmartDetectDone();
                    // Detection is started with the page's availability and the smart-detect flag;
                    // its result arrives through the shape-detection observer below.
                    editController.startOmniDetect(currentHasAutoResult, pendingMask);
                }
            } else {
                autoCheckedGuideImage.setVisibility(GONE);
                if (autoCheckedGuideLayout.getVisibility() == VISIBLE) {
                    autoCheckedGuideLayout.setVisibility(GONE);
                }
            }
        });
        // Acts only on non-null results while the automatic tab is selected; results that arrive
        // on the manual tab are ignored.
        viewModel.getShapeDetectionResult().observe(editController.getPelteZaOwner(), result -> {
            if (result != null && this.viewModel.getCheckedTab().getValue() == PaintViewModel.CheckedTab.AUTOMATIC) {
                PageItem pageItem = this.viewModel.getCurrentPageItem();
                boolean hasAutoDetectResult = this.viewModel.hasDetectedShapes(pageItem);
                // Comparing with Boolean.TRUE treats a null second as false, so neither the dialog
                // nor the fallback follows.
                boolean isShowDialog = result.second == Boolean.TRUE;
                if (hasAutoDetectResult) {
                    paintGroupView.clearPaths();
                    paintGroupView.loadShapes(this.viewModel.buildPageConfig(pageItem), pageItem.getMaskInfo(), false);
                    showAutoCheckedGuide();
                    if (isShowDialog) {
                        // Re-fires the trigger that DetectResultObserver observes, so the dialog
                        // follows the redraw.
                        this.viewModel.getAutoDetectShown().setValue(new Pair<>(Boolean.TRUE, Boolean.TRUE));
                    }
                } else if (isShowDialog) {
                    // With no shapes for the page, the toast and manual fallback happen only when
                    // the result asks for a dialog.
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.NormalPaintRemoveWindowB_10b75169), Toast.LENGTH_SHORT);
                    this.viewModel.getCheckedTab().setValue(PaintViewModel.CheckedTab.MANUAL);
                }
            }
        });
        viewModel.getAutoDetectShown().observe(editController.getPelteZaOwner(), new DetectResultObserver(this));
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initContentLayout(View contentLayout) {
        paintTipsText = contentLayout.findViewById(R.id.tv_paint_tips);
        viewModel.getDefaultTypeLive().observe(editController.getPelteZaOwner(), remover -> {
            // A remover type missing from the label map gives null, which TextView shows as empty
            // text.
            String txt = PaintRemoveUtils.getRemoverLabels().get(remover);
            paintTipsText.setText(txt);
        });
        viewModel.getCheckedTab().observe(editController.getPelteZaOwner(), item -> {
            if (item == PaintViewModel.CheckedTab.AUTOMATIC) {
                // On the automatic tab a fixed string replaces the remover label; leaving the tab
                // restores the label for the current type.
                paintTipsText.setText(ResourceUtil.getString(R.string.NormalPaintRemoveWindowB_91529790));
            } else {
                String type = viewModel.getDefaultType();
                String labelText = PaintRemoveUtils.getRemoverLabels().get(type);
                paintTipsText.setText(labelText);
            }
        });
    }

    @Override
    protected void initTopLayout(FrameLayout topLayout) {
        View titleBar = new View(getContext());
        // A blank 19 dp view only reserves height at the top.
        topLayout.addView(titleBar, ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(19));
    }

    @Override
    protected void initToolbar(View toolbarLayout) {
        payRemindLayout = toolbarLayout.findViewById(R.id.ll_pay_toast);
        // Both remind layouts bind to the same view model, stat context and editController and
        // manage their own content.
        payRemindLayout.bindData(viewModel, statContext, editController);
        freeCountRemindLayout = toolbarLayout.findViewById(R.id.ll_free_count);
        freeCountRemindLayout.bindData(viewModel, statContext, editController);
    }

}
