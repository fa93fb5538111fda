/*
 * Builds the top bar: a back button on the left that posts a back event on the model and reports a
 * click, and the output file name centered as the title.
 */
package com.alrivik.feature.study.main.detector.image.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

import listener.SafeClickListener;

public class LongImageTopBarLayout extends FrameLayout {

    @SuppressLint("SetTextI18n")
    public LongImageTopBarLayout(@NonNull Context context, LongImagePreviewModel model, LongImagePreviewContext previewContext) {
        super(context);
        ImageView backIcon = new ImageView(context);
        backIcon.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        FrameLayout box = new FrameLayout(context);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // 返回布局
        FrameLayout backLayout = new FrameLayout(context);
        // The 23 by 22 dp icon plus its margins makes the wrap-sized back container about 73 by 60
        // dp (25+23+25 wide, 18+22+20 tall), so the tap area is larger than the icon.
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(23), DimenUtil.dpToPx(22));
        backParams.leftMargin = DimenUtil.dpToPx(25);
        backParams.topMargin = DimenUtil.dpToPx(18);
        backParams.bottomMargin = DimenUtil.dpToPx(20);
        backParams.rightMargin = DimenUtil.dpToPx(25);
        backParams.gravity = Gravity.TOP | Gravity.START;
        backLayout.addView(backIcon, backParams);
        backLayout.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                model.getBackClick().post(null);
                LongImageTracker.trackClick(previewContext, "back");
            }
        });
        box.addView(backLayout, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // 中间文案布局
        TextView title = new com.alrivik.ui.widget.TextView(context);
        title.setTextColor(Color.parseColor("#222222"));
        // getFileName may create and store the default name here, so the name shown is the one the
        // context keeps for output.
        title.setText(previewContext.getFileName() + ".jpg");
        title.setTextSize(14);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setSingleLine(true);
        title.setMaxEms(12);
        // The title is limited to about 12 ems on one line; the middle ellipsis keeps both the
        // start of the name and the .jpg ending visible.
        title.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        box.addView(title, textParams);
    }
}
