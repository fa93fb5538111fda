/*
 * Builds a fixed 195dp-tall, full-width tile with a drawable background, a 24dp icon and a bold
 * caption, both centered horizontally.
 */
package com.alrivik.feature.study.main.screenrecorder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class MorePicItemView extends FrameLayout {

    public MorePicItemView(Context context) {
        super(context);
        {
            // The params are handed to setLayoutParams before the margins are filled in. This
            // works because the view keeps that same object, so the later edits still apply.
            FrameLayout.LayoutParams itemLayoutParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(195f));
            setLayoutParams(itemLayoutParam);
            itemLayoutParam.leftMargin = DimenUtil.dpToPx(20f);
            itemLayoutParam.rightMargin = DimenUtil.dpToPx(20f);
            itemLayoutParam.topMargin = DimenUtil.dpToPx(7f);
            itemLayoutParam.bottomMargin = DimenUtil.dpToPx(7f);
            setBackgroundResource(R.drawable.screen_one_more_picture_bg);
            {
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.screen_one_more_pic_icon);
                FrameLayout.LayoutParams imageLayoutParam = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f));
                imageLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
                // In the 195dp tile the icon spans 73dp to 97dp from the top. The caption is
                // anchored to the bottom with a 72dp margin, so its box ends 123dp from the top,
                // and the pair sits around the middle.
                imageLayoutParam.topMargin = DimenUtil.dpToPx(73f);
                addView(imageView, imageLayoutParam);
            }
            {
                TextView textView = new TextView(context);
                textView.setText(ResourceUtil.getString(R.string.MorePicItemView_30ddf9d5));
                textView.setTextSize(14);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setTextColor(0xFF222222);
                FrameLayout.LayoutParams textLayoutParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                textLayoutParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                textLayoutParam.bottomMargin = DimenUtil.dpToPx(72f);
                addView(textView, textLayoutParam);
            }
        }
        {
            setOnClickListener(view -> {

            });
        }
    }

    public void setPreviewSubListener(PreviewSubItemListener listener) {

    }
}
