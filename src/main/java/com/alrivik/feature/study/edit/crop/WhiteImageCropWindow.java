/*
 * Builds a white-background crop screen on AbsImageCropWindow. It has a top bar with a back button
 * and a title, and a bottom bar with auto-border, full-range and rotate tools plus a confirm
 * button. Two flags, editBoundary and editFullRange, record which crop source is active. At most
 * one of them is true, and both false means the user dragged the frame by hand. Tool clicks and
 * restoreCropState set the flags through updateBorderMode, and a finished drag clears them through
 * resetBorderMode. On confirm, getEditType and getModifiedCropRect read the flags, and most user
 * actions are reported through CropStatsTracker.
 */
package com.alrivik.feature.study.edit.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.tool.EditToolBar;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.TextView;

import util.DimenUtil;
import listener.SafeClickListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 白色背景的图片裁剪窗口。
 */
public class WhiteImageCropWindow extends AbsImageCropWindow {

    /**
     * Resolved once when the class loads, and shown whenever a tool is clicked while its tag marks
     * it disabled.
     */
    public static final String WAIT_TOAST_TEXT = ResourceUtil.getString(R.string.sk_crop_wait);

    protected View autoBorderItem;
    protected View allScopeItem;
    protected EditToolBar.ItemView rotateItem;
    protected TextView confirmButton;

    /**
     * Never true together with editFullRange; with both false, getEditType reports user_defined
     * and getModifiedCropRect uses the dragged rect.
     */
    protected boolean editBoundary;
    protected boolean editFullRange = false;

    // ====================== Constructor ======================

    protected WhiteImageCropWindow(Context context, CropContext cropContext) {
        super(context, cropContext);
        CropStatsTracker.logDuguangEditShow(cropContext);
        setBackgroundColor(Color.WHITE);
        // This restyles the toolbar items through updateBorderMode or resetBorderMode, so those
        // items must already exist here.
        restoreCropState(cropContext);
        // Any context other than CropContext2 marks the rect model ready at once; for CropContext2
        // this constructor leaves readiness untouched.
        if (!(cropContext instanceof CropContext2)) {
            cropRectModel.setReady(true);
        }
    }

    @Override
    protected void rotateCropView() {
        // A Boolean false tag, set by setToolsEnabled(false), blocks the rotation with the wait
        // toast; a missing tag counts as enabled.
        if (rotateItem.getTag() instanceof Boolean && !((boolean) rotateItem.getTag())) {
            ToastManager.getInstance().showToast(WAIT_TOAST_TEXT, 0);
            return;
        }
        // The click is logged only after the guard, so blocked clicks are not counted.
        CropStatsTracker.logRotateClick(cropContext);
        super.rotateCropView();
        refreshToolBar();
    }

    @Override
    protected void onCropDragFinished(boolean isCropChanged, boolean isPerspective) {
        // A manual drag leaves neither preset active, so both flags are cleared and confirming
        // falls back to the dragged rect.
        resetBorderMode();
        refreshToolBar();
        CropStatsTracker.logPicEdit(cropContext, isCropChanged, isPerspective);
    }

    @Override
    protected void setCropLoading(boolean loading) {
        super.setCropLoading(loading);
        // Re-fits the crop view to the current rotation and maximum size after the loading state
        // changes.
        getCropView().rotateAndFit(getCurrentRotate(), getMaxWidth(), getMaxHeight());
    }

    @Override
    protected void initViews() {
        if (cropContainer != null) {
            // The colour is applied only when the container exists.
            cropContainer.setBackgroundColor(0xfff4f5fa);
        }
    }

    // ====================== 底栏 ======================

    @Override
    @SuppressLint("RtlHardcoded")
    protected void addCropSubViews(Context context, LinearLayout cropRootContainer) {
        LinearLayout bottomContainer = new LinearLayout(context);
        LinearLayout.LayoutParams bottomContainerLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(62.0f));
        bottomContainer.setOrientation(LinearLayout.HORIZONTAL);
        // A 62 dp horizontal bar whose children sit left to right in the order they are added
        // below.
        cropRootContainer.addView(bottomContainer, bottomContainerLP);

        // auto border
        autoBorderItem = new EditToolBar.ItemView(context);
        LinearLayout.LayoutParams autoBorderIvLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        autoBorderIvLP.leftMargin = DimenUtil.dpToPx(20.0f);
        autoBorderIvLP.gravity = Gravity.CENTER_VERTICAL;
        bottomContainer.addView(autoBorderItem, autoBorderIvLP);
        autoBorderItem.setOnClickListener(v -> onAutoBorderClick());
        // The item is hidden rather than skipped, so autoBorderItem is never null for
        // updateBorderMode or the tag checks.
        if (!cropContext.isAutoBorderEnabled()) {
            autoBorderItem.setVisibility(View.GONE);
        }

        // all scope
        allScopeItem = new EditToolBar.ItemView(context);
        LinearLayout.LayoutParams allScopeIvLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        allScopeIvLP.leftMargin = DimenUtil.dpToPx(20.0f);
        allScopeIvLP.rightMargin = DimenUtil.dpToPx(20.0f);
        allScopeIvLP.gravity = Gravity.CENTER_VERTICAL;
        bottomContainer.addView(allScopeItem, allScopeIvLP);
        allScopeItem.setOnClickListener(v -> onFullRangeClick());

        // rotate
        rotateItem = new EditToolBar.ItemView(context);
        LinearLayout.LayoutParams rotateLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rotateLP.gravity = Gravity.CENTER_VERTICAL;
        rotateLP.leftMargin = DimenUtil.dpToPx(10.0f);
        bottomContainer.addView(rotateItem, rotateLP);
        rotateItem.setOnClickListener(v -> rotateCropView());
        if (!cropContext.isRotateEnabled()) {
            rotateItem.setVisibility(View.GONE);
        }
        // This must run after all three items exist, because it restyles each one; the bar starts
        // in auto-border mode.
        updateBorderMode(true);

        FrameLayout confirmButtonContainer = new FrameLayout(context);
        // confirm button
        confirmButton = new TextView(context);
        confirmButton.setText(getConfirmBtnText());
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTypeface(Typeface.DEFAULT_BOLD);
        int radius = DimenUtil.dpToPx(20.0f);
        // A 20 dp radius on a 40 dp tall button rounds both ends fully.
        confirmButton.setBackground(ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, Color.parseColor("#0d53ff")));
        FrameLayout.LayoutParams confirmBtnLp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(84.0f), DimenUtil.dpToPx(40.0f));
        confirmBtnLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        confirmButtonContainer.addView(confirmButton, confirmBtnLp);

        // Width 0 with weight 1 makes this container take all the width left after the three
        // tools, and the END gravity inside pins the button to the right edge.
        LinearLayout.LayoutParams confirmContainerLp =
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        confirmContainerLp.rightMargin = DimenUtil.dpToPx(20.0f);
        confirmContainerLp.weight = 1;
        confirmContainerLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        bottomContainer.addView(confirmButtonContainer, confirmContainerLp);

        confirmButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // The edit type is stored in the context before logging and confirming, so both
                // see the mode active at this moment, for example user_defined after a drag.
                String editType = getEditType();
                cropContext.setEditType(editType);
                CropStatsTracker.logPicConfirm(cropContext);
                confirmCrop();
            }
        });
    }

    @Override
    protected FrameLayout createCropContainer(Context context, LinearLayout cropRootContainer) {
        ImageView backBtn = new ImageView(context);
        backBtn.setImageDrawable(ResourceUtil.getDrawableByName("back.svg"));

        FrameLayout topContainer = new FrameLayout(context);
        FrameLayout.LayoutParams topContainerLp =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cropRootContainer.addView(topContainer, topContainerLp);

        FrameLayout buttonContainer = new FrameLayout(context);
        FrameLayout.LayoutParams topBtnLP =
                new FrameLayout.LayoutParams(DimenUtil.dpToPx(24.0f), DimenUtil.dpToPx(24.0f));
        topBtnLP.leftMargin = DimenUtil.dpToPx(20.0f);
        topBtnLP.topMargin = DimenUtil.dpToPx(18.0f);
        topBtnLP.bottomMargin = DimenUtil.dpToPx(20.0f);
        topBtnLP.rightMargin = DimenUtil.dpToPx(25.0f);
        topBtnLP.gravity = Gravity.TOP | Gravity.LEFT;
        // The back icon's margins count toward the wrap-content container, so the tap area is
        // about 69 by 62 dp (20+24+25 wide, 18+24+20 tall) rather than 24 dp square.
        buttonContainer.addView(backBtn, topBtnLP);
        topContainer.addView(buttonContainer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        ));
        TextView torchButton = new TextView(context);
        torchButton.setTextColor(0xdd000000);
        torchButton.setText(getTitleText());
        torchButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        torchButton.setTextSize(16f);
        torchButton.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        fl.gravity = Gravity.CENTER;
        topContainer.addView(torchButton, fl);
        // Clicks go to the container rather than the icon so that larger area responds; the crop
        // is cancelled before the exit is logged.
        buttonContainer.setOnClickListener(v -> {
            cancelCrop();
            CropStatsTracker.logEditExit(cropContext);
        });
        return topContainer;
    }

    /**
     * true selects auto-border mode and highlights that item in 0xff0d53ff, while false selects
     * full-range mode and highlights the other item; the rotate item is always restyled as
     * unselected.
     */
    protected void updateBorderMode(boolean needAutoBorder) {
        if (needAutoBorder) {
            editBoundary = true;
            editFullRange = false;

            ((EditToolBar.ItemView) autoBorderItem).setTextAndIcon(
                    ResourceUtil.getString(R.string.sk_crop_auto_border),
                    ResourceUtil.getDrawable(R.drawable.auto_detect_border_selected));
            ((EditToolBar.ItemView) autoBorderItem).setTextColor(0xff0d53ff);

            ((EditToolBar.ItemView) allScopeItem).setTextAndIcon(
                    ResourceUtil.getString(R.string.sk_crop_all_scope),
                    ResourceUtil.getDrawable(R.drawable.all_scope_border));
            ((EditToolBar.ItemView) allScopeItem).setTextColor(0xdd000000);
        } else {
            editBoundary = false;
            editFullRange = true;

            ((EditToolBar.ItemView) autoBorderItem).setTextAndIcon(
                    ResourceUtil.getString(R.string.sk_crop_auto_border),
                    ResourceUtil.getDrawable(R.drawable.auto_detect_border));
            ((EditToolBar.ItemView) autoBorderItem).setTextColor(0xdd000000);

            ((EditToolBar.ItemView) allScopeItem).setTextAndIcon(
                    ResourceUtil.getString(R.string.sk_crop_all_scope),
                    ResourceUtil.getDrawable(R.drawable.all_scope_border_selected));
            ((EditToolBar.ItemView) allScopeItem).setTextColor(0xff0d53ff);
        }

        rotateItem.setTextAndIcon(
                ResourceUtil.getString(R.string.sk_rotate),
                ResourceUtil.getDrawableByName("icon_crop_rotate.png"));
        rotateItem.setTextColor(0xdd000000);
    }

    protected void setToolsEnabled(boolean enable) {
        // The tags carry the enabled flag that the click handlers read; a tag that is not a
        // Boolean counts as enabled.
        allScopeItem.setTag(enable);
        autoBorderItem.setTag(enable);
        rotateItem.setTag(enable);
    }

    protected boolean onFullRangeClick() {
        if (allScopeItem.getTag() instanceof Boolean && !((boolean) allScopeItem.getTag())) {
            ToastManager.getInstance().showToast(WAIT_TOAST_TEXT, 0);
            return false;
        }
        // Four normalized x,y corner pairs, (0,0), (1,0), (1,1), (0,1), covering the whole image.
        float[] fullRangeRect = new float[]{0, 0, 1, 0, 1, 1, 0, 1};
        // The rect is applied before the mode switch; the method returns false only when the tool
        // is disabled.
        updateCropRect(fullRangeRect);
        updateBorderMode(/* autoBorder */false);
        refreshToolBar();
        CropStatsTracker.logEditFullrange(cropContext);
        return true;
    }

    protected boolean onAutoBorderClick() {
        if (autoBorderItem.getTag() instanceof Boolean && !((boolean) autoBorderItem.getTag())) {
            ToastManager.getInstance().showToast(WAIT_TOAST_TEXT, 0);
            return false;
        }
        // Prefers the context's current crop rect and falls back to the original one.
        if (cropContext.getCropRect() != null) {
            updateCropRect(cropContext.getCropRect());
        } else {
            updateCropRect(cropContext.getOriginCropRect());
        }
        updateBorderMode(/* autoBorder */true);
        refreshToolBar();
        CropStatsTracker.logEditBoundary(cropContext);
        return true;
    }

    /**
     * Hook that runs after each mode change, drag end or rotation.
     */
    protected void refreshToolBar() {
        // Does nothing by default; subclasses may override.
    }

    // ---- 编辑状态辅助方法 ----

    protected void resetBorderMode() {
        ((EditToolBar.ItemView) autoBorderItem).setTextAndIcon(
                ResourceUtil.getString(R.string.sk_crop_auto_border),
                ResourceUtil.getDrawable(R.drawable.auto_detect_border));
        // Both false means user-defined mode; the rotate item's look is left as it is.
        editBoundary = false;
        editFullRange = false;
        ((EditToolBar.ItemView) autoBorderItem).setTextColor(0xdd000000);

        ((EditToolBar.ItemView) allScopeItem).setTextAndIcon(
                ResourceUtil.getString(R.string.sk_crop_all_scope),
                ResourceUtil.getDrawable(R.drawable.all_scope_border));
        ((EditToolBar.ItemView) allScopeItem).setTextColor(0xdd000000);
    }

    protected void restoreCropState(CropContext cropContext) {
        float[] cropRect = cropContext.getCropRect();
        float[] originCropRect = cropContext.getOriginCropRect();
        // Without a stored crop rect nothing is restored, and the toolbar keeps its current mode.
        if (cropRect != null) {
            boolean isRectChanged = originCropRect == null || originCropRect.length != cropRect.length;
            if (!isRectChanged) {
                for (int i = 0; i < originCropRect.length; ++i) {
                    // A tolerance of 1e-3 applies per coordinate: 0.1000 against 0.1005 differs by
                    // 0.0005 and counts as unchanged.
                    if (Math.abs(originCropRect[i] - cropRect[i]) > 1e-3) {
                        isRectChanged = true;
                    }
                }
            }
            float[] fullRect = new float[]{0, 0, 1, 0, 1, 1, 0, 1};
            // Unlike the change check, this comparison is exact, and it tests the original rect,
            // not the current one.
            boolean isFullRect = originCropRect != null && originCropRect.length == fullRect.length;
            if (isFullRect) {
                for (int i = 0; i < fullRect.length; ++i) {
                    if (originCropRect[i] != fullRect[i]) {
                        isFullRect = false;
                        break;
                    }
                }
            }
            // An original full rect always selects full-range mode, even if the crop rect was
            // moved. Otherwise an unchanged rect selects auto-border mode and a changed one
            // selects user-defined mode.
            if (!isRectChanged || isFullRect) {
                if (isFullRect) {
                    updateBorderMode(false);
                } else {
                    updateBorderMode(true);
                }
            } else {
                resetBorderMode();
            }
        }
    }

    // ---- 可被子类覆写的方法 ----

    protected String getConfirmBtnText() {
        return ResourceUtil.getString(R.string.WhiteImageCropWindow_13e58ad0);
    }

    protected String getEditType() {
        // Boundary takes precedence over full range; with both flags false the result is
        // user_defined.
        return editBoundary ? "boundary" : (editFullRange ? "fullrange" : "user_defined");
    }

    // ====================== 埋点 ======================


    @Override
    public Map<String, String> getExtras() {
        Map<String, String> extras = new HashMap<>();
        // A fresh map is built on each call; ev_ct is always present, and without a crop context
        // it is the only entry.
        extras.put("ev_ct", "visual");
        if (cropContext != null) {
            Map<String, String> stealParams = CropStatsTracker.buildStatParams(cropContext);
            extras.putAll(stealParams);
            // Put after putAll, so it replaces any edit_type from buildStatParams; it holds
            // whatever was last stored with setEditType, such as on confirm, not the live flags.
            extras.put("edit_type", cropContext.getEditType());
        }
        return extras;
    }

    @Override
    protected float[] getModifiedCropRect() {
        float[] cropRect;
        // Auto-border uses the context's crop rect, then the original rect, and the full rect only
        // when both are null.
        if (editBoundary) {
            if (cropContext.getCropRect() != null) {
                cropRect = cropContext.getCropRect();
            } else if (cropContext.getOriginCropRect() == null) {
                cropRect = new float[]{0, 0, 1, 0, 1, 1, 0, 1};
            } else {
                cropRect = cropContext.getOriginCropRect();
            }
        } else if (editFullRange) {
            cropRect = new float[]{0, 0, 1, 0, 1, 1, 0, 1};
        } else {
            // Only a user-defined crop takes the dragged rect from the base class.
            cropRect = super.getModifiedCropRect();
        }
        return cropRect;
    }

    @Override
    public String getPageName() {
        return "page_duguang_edit";
    }

    @Override
    public String getSpm() {
        return "visual.duguang_edit";
    }

    protected String getTitleText() {
        return ResourceUtil.getString(R.string.WhiteImageCropWindow_ec86f6be);
    }

    public boolean isEditBoundary() {
        return editBoundary;
    }

    public boolean isEditFullRange() {
        return editFullRange;
    }
}
