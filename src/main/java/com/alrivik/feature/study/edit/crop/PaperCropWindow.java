/*
 * Crop page for paper documents on a dark theme: a back icon above the crop area and a bottom bar
 * with a left label that cancels and a right label that confirms. The view hooks of
 * AbsImageCropWindow are overridden to build these parts, initViews sets the black status bar and
 * dark background, and each finished drag sends a statistics report built from the context's
 * extras on a background thread.
 */
package com.alrivik.feature.study.edit.crop;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.CyleRioStat;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;
import util.DimenUtil;

import java.util.Map;

/**
 * 纸质文档裁剪页面
 */
public class PaperCropWindow extends AbsImageCropWindow {

    private TextView leftLabel;
    private TextView rightLabel;

    public PaperCropWindow(Context context, CropContext cropContext) {
        super(context, cropContext);
    }

    @Override
    protected void onCropDragFinished(boolean isDrop, boolean dragFromPink) {
        // Runs for every drag end, whatever isDrop and dragFromPink are, and is moved off the
        // calling thread by ThreadManager.
        ThreadManager.execute(() -> CyleRioStat.reportCyleRioEntry(cropContext.getExtras()));
    }

    @Override
    protected void initViews() {
        mStatusBarParam.setColor(Color.BLACK);
        setWindowStatusBarMode(1);
        // Opaque dark gray (alpha 0xFF) behind the crop area.
        setBackgroundColor(0xFF222222);
    }

    @Override
    public Map<String, String> getExtras() {
        // Returns null when the window has no context rather than throwing.
        return cropContext != null ? cropContext.getExtras() : null;
    }

    @Override
    public String getPageName() {
        // The same page name and spm as ScreenRecordCropWindow, so statistics from both pages
        // share one identifier.
        return "paper_visual_papercrop";
    }

    @Override
    public String getSpm() {
        return "visual.papercrop";
    }

    @Override
    protected void addCropSubViews(Context context, LinearLayout rootView) {
        // The bar is a full-width FrameLayout 49dp high; the left and right containers are pinned
        // to opposite edges by gravity.
        FrameLayout cropLayoutContainer = new FrameLayout(context);
        leftLabel = new TextView(context);
        leftLabel.setText(ResourceUtil.getString(R.string.PaperCropWindow_a097e86d));
        leftLabel.setTextColor(Color.WHITE);
        leftLabel.setTextSize(14);
        FrameLayout leftLabelContainer = new FrameLayout(context);
        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams labelLayoutParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Margins sit inside the clickable container, so they enlarge the touch area: 24dp on each
        // side plus 11dp above and 16dp below the text.
        labelLayoutParams.leftMargin = DimenUtil.dpToPx(24);
        labelLayoutParams.bottomMargin = DimenUtil.dpToPx(16);
        labelLayoutParams.topMargin = DimenUtil.dpToPx(11);
        labelLayoutParams.rightMargin = DimenUtil.dpToPx(24);
        containerLayoutParams.gravity = Gravity.LEFT;
        cropLayoutContainer.addView(leftLabelContainer, containerLayoutParams);
        leftLabelContainer.addView(leftLabel, labelLayoutParams);
        // The click listener sits on the container, not the TextView, so a tap on the margin area
        // also cancels.
        leftLabelContainer.setOnClickListener(view -> cancelCrop());

        rightLabel = new TextView(context);
        rightLabel.setText(ResourceUtil.getString(R.string.PaperCropWindow_c2b23bdd));
        rightLabel.setTextColor(Color.WHITE);
        rightLabel.setTextSize(14);
        FrameLayout rightLabelLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams rightLayoutParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        rightLayoutParams.gravity = Gravity.RIGHT;
        FrameLayout.LayoutParams labelRightLayoutParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        labelRightLayoutParams.rightMargin = DimenUtil.dpToPx(24);
        labelRightLayoutParams.bottomMargin = DimenUtil.dpToPx(16);
        labelRightLayoutParams.topMargin = DimenUtil.dpToPx(11);
        labelRightLayoutParams.leftMargin = DimenUtil.dpToPx(24);
        cropLayoutContainer.addView(rightLabelLayout, rightLayoutParams);
        rightLabelLayout.addView(rightLabel, labelRightLayoutParams);
        // The bar is added to rootView only after both sides are built, and is placed wherever the
        // caller's earlier children end.
        rootView.addView(cropLayoutContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(49)));
        // Confirm is bound to the whole right container, matching the left side.
        rightLabelLayout.setOnClickListener(view -> confirmCrop());
    }

    @Override
    protected FrameLayout createCropContainer(Context context, LinearLayout rootView) {
        ImageView backImage = new ImageView(context);
        backImage.setImageDrawable(ResourceUtil.getDrawable("white_back.svg"));
        FrameLayout closeButtonContainer = new FrameLayout(context);
        // The 23x22dp icon with 25dp side margins and 18dp/20dp vertical margins gives a tap
        // target of about 73x60dp (23+50 by 22+38), since the container wraps content.
        FrameLayout.LayoutParams closeImageLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(23), DimenUtil.dpToPx(22));
        closeImageLayoutParams.leftMargin = DimenUtil.dpToPx(25);
        closeImageLayoutParams.topMargin = DimenUtil.dpToPx(18);
        closeImageLayoutParams.bottomMargin = DimenUtil.dpToPx(20);
        closeImageLayoutParams.rightMargin = DimenUtil.dpToPx(25);
        closeImageLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        closeButtonContainer.addView(backImage, closeImageLayoutParams);
        rootView.addView(closeButtonContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Tapping anywhere in the icon container cancels the crop, the same as the left label.
        closeButtonContainer.setOnClickListener(view -> cancelCrop());
        return closeButtonContainer;
    }

}
