/*
 * Builds a pose-tip dialog on BaseProDialog rows: a title, an illustration scaled to the screen
 * width, a full-width rounded text button, and a close icon placed at the top-right of the root
 * container. All construction happens in the constructor after super(context), and is skipped when
 * the instrumentation hook takes the call. Clicks on the close icon and on the text button go to
 * two separate listeners, each built with this dialog.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import display.ScreenInfo;
import util.DimenUtil;

public class PosePromptDialog extends BaseProDialog {
    private static transient ISurgeon $surgeonFlag;

    public PosePromptDialog(Context context) {
        super(context);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, context});
            return;
        }
        // Rows are requested title first, then the image, then the text button.
        addNewRow().addTitle(ResourceUtil.getString(R.string.CalibPoseTipDialog_c65b1100));

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.selfie_pose_tip_standard_icon);
        // The image spans the screen width less 40 dp, matching the 20 dp left and right margins
        // set below.
        int imageWidth = ScreenInfo.displayMetrics.widthPixels - DimenUtil.dpToPx(40.0F);
        // Height keeps a 335:350 width-to-height ratio in integer math, multiplying before
        // dividing; e.g. a 1040 px width gives 1040*350/335 = 1086 px, rounded down.
        int imageHeight = imageWidth * 350 / 335;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        layoutParams.leftMargin = DimenUtil.dpToPx(20.0F);
        layoutParams.rightMargin = DimenUtil.dpToPx(20.0F);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        addNewRow().addView(imageView, layoutParams);

        TextView bottomText = new TextView(getContext());
        bottomText.setText(ResourceUtil.getString(R.string.CalibPoseTipDialog_dcb1adcc));
        bottomText.setTextSize(14);
        bottomText.setGravity(Gravity.CENTER);
        int dp12 = DimenUtil.dpToPx(12.0F);
        // All four corners use a 12 dp radius, and the fill color has a full alpha byte, so it is
        // opaque.
        bottomText.setBackground(ResourceUtil.createRoundRectDrawable(dp12, dp12, dp12, dp12, 0xFF0D53FF));
        bottomText.setTextColor(Color.WHITE);

        // The button matches the parent width and is 46 dp tall, with the same 20 dp side margins
        // as the image.
        LinearLayout.LayoutParams bottomTextParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(46.0F)
        );
        bottomTextParams.bottomMargin = DimenUtil.dpToPx(10.0F);
        bottomTextParams.leftMargin = DimenUtil.dpToPx(20.0F);
        bottomTextParams.rightMargin = DimenUtil.dpToPx(20.0F);
        bottomTextParams.topMargin = DimenUtil.dpToPx(20.0F);
        addNewRow().addView(bottomText, bottomTextParams);

        ImageView closeIcon = new ImageView(getContext());
        closeIcon.setImageResource(R.drawable.selfie_pose_dialog_close);
        FrameLayout.LayoutParams closeIconParams = new FrameLayout.LayoutParams(
            DimenUtil.dpToPx(24.0F), DimenUtil.dpToPx(24.0F)
        );
        closeIconParams.rightMargin = DimenUtil.dpToPx(20.0F);
        closeIconParams.topMargin = DimenUtil.dpToPx(32.0F);
        closeIconParams.gravity = Gravity.TOP | Gravity.RIGHT;
        // The close icon is added with FrameLayout params straight to mRootParentContainer instead
        // of to a row, so it sits at the top-right, 32 dp from the top and 20 dp from the right.
        mRootParentContainer.addView(closeIcon, closeIconParams);
        closeIcon.setOnClickListener(new BookShelfFeedLoadCallback(this));
        bottomText.setOnClickListener(new AiModelConfigManager(this));
    }
}
