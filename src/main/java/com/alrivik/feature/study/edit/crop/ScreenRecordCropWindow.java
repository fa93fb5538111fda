/*
 * Crop page for the screen-capture mode on a light theme: a header with a back icon and a centered
 * title, and a bottom bar with a black back text and a rounded confirm button. The constructor
 * places the window in the camera window group with a nickname and white background, and initViews
 * tints the crop container light gray. A finished drag is forwarded to the context's drag
 * callback, if one is set, instead of sending a statistics report.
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
import com.alrivik.ui.resource.ResourceUtil;
import util.DimenUtil;

/**
 * "拍屏"模式的裁剪页面
 */
public class ScreenRecordCropWindow extends AbsImageCropWindow {

    /**
     * Protected, so it is built from within this package, as PaperCropController does for crop
     * type 2.
     */
    protected ScreenRecordCropWindow(Context context, CropContext cropContext) {
        super(context, cropContext);
        setWindowGroup("camera");
        setWindowNickName("screen_crop");
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onCropDragFinished(boolean isDrop, boolean dragFromPink) {
        // The callback is optional; with none set, a finished drag does nothing.
        if (cropContext.getDragCallback() != null) {
            cropContext.getDragCallback().onDragFinished();
        }
    }

    @Override
    protected void initViews() {
        // cropContainer is checked for null before use, so initViews leaves the background
        // unchanged when no container exists.
        if (cropContainer != null) {
            cropContainer.setBackgroundColor(0xFFF2F2F2);
        }
    }

    @Override
    public String getPageName() {
        return "paper_visual_papercrop";
    }

    @Override
    public String getSpm() {
        return "visual.papercrop";
    }

    @Override
    protected void addCropSubViews(Context context, LinearLayout rootView) {
        FrameLayout cropLayoutContainer = new FrameLayout(context);
        //add back button
        TextView backText = new com.alrivik.ui.widget.TextView(context);
        backText.setText(ResourceUtil.getString(R.string.ScreenRecordCropWindow_b2fd483f));
        backText.setTextColor(Color.BLACK);
        backText.setTextSize(14);
        FrameLayout backLabelContainer = new FrameLayout(context);
        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Only left and top margins are set, so the back text sits 24dp from the left edge and
        // 20dp from the top of the 62dp bar.
        FrameLayout.LayoutParams backLabelLayoutParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        backLabelLayoutParams.leftMargin = DimenUtil.dpToPx(24);
        backLabelLayoutParams.topMargin = DimenUtil.dpToPx(20);
        containerLayoutParams.gravity = Gravity.LEFT;
        cropLayoutContainer.addView(backLabelContainer, containerLayoutParams);
        backLabelContainer.addView(backText, backLabelLayoutParams);
        // Cancel is bound to the text's container, so the 24dp and 20dp margins are tappable too.
        backLabelContainer.setOnClickListener(view -> cancelCrop());
        // add ok button
        com.alrivik.ui.widget.TextView okLabel = new com.alrivik.ui.widget.TextView(context);
        okLabel.setText(ResourceUtil.getString(R.string.ScreenRecordCropWindow_be34c358));
        okLabel.setTextColor(Color.WHITE);
        okLabel.setTextSize(14);
        okLabel.setGravity(Gravity.CENTER);
        final int r = DimenUtil.dpToPx(10);
        // Corners are rounded with a 10dp radius on all four sides; the fill comes from the
        // color_btn_background resource.
        okLabel.setBackground(ResourceUtil.createRoundBackground(r, r, r, r, context.getResources().getColor(R.color.color_btn_background)));
        // The 46dp button plus 8dp top and bottom margins is 62dp, matching the bar height, so the
        // button fills the bar vertically.
        FrameLayout.LayoutParams labelRightLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(78), DimenUtil.dpToPx(46));
        labelRightLayoutParams.rightMargin = DimenUtil.dpToPx(20);
        labelRightLayoutParams.bottomMargin = DimenUtil.dpToPx(8);
        labelRightLayoutParams.topMargin = DimenUtil.dpToPx(8);
        labelRightLayoutParams.gravity = Gravity.RIGHT;

        cropLayoutContainer.addView(okLabel, labelRightLayoutParams);
        rootView.addView(cropLayoutContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(62)));
        okLabel.setOnClickListener(view -> confirmCrop());
    }

    @Override
    protected FrameLayout createCropContainer(Context context, LinearLayout rootView) {
        ImageView backImage = new ImageView(context);
        backImage.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        FrameLayout closeButtonContainer = new FrameLayout(context);
        // The header spans the full width so the title can be centered on the screen, not just
        // beside the icon.
        rootView.addView(closeButtonContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout imageLayoutContainer = new FrameLayout(context);
        // Same icon size and margins as PaperCropWindow's back icon, giving a tap target of about
        // 73x60dp.
        FrameLayout.LayoutParams closeImageLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(23), DimenUtil.dpToPx(22));
        closeImageLayoutParams.leftMargin = DimenUtil.dpToPx(25);
        closeImageLayoutParams.topMargin = DimenUtil.dpToPx(18);
        closeImageLayoutParams.bottomMargin = DimenUtil.dpToPx(20);
        closeImageLayoutParams.rightMargin = DimenUtil.dpToPx(25);
        closeImageLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        imageLayoutContainer.addView(backImage, closeImageLayoutParams);
        closeButtonContainer.addView(imageLayoutContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView textView = new com.alrivik.ui.widget.TextView(context);
        // Black text at alpha 0xDD, slightly translucent.
        textView.setTextColor(0xDD_000000);
        textView.setText(ResourceUtil.getString(R.string.ScreenRecordCropWindow_92df6ad1));
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // The title overlays the header in the same FrameLayout, so it is centered across the
        // whole width independently of the icon.
        closeButtonContainer.addView(textView, layoutParams);
        // Only the icon's container cancels; a tap on the title or the rest of the header does
        // nothing.
        imageLayoutContainer.setOnClickListener(view -> cancelCrop());
        return closeButtonContainer;
    }

}
