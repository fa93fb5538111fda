/*
 * Builds one horizontal row (a title that takes the free width, then a left and a right button)
 * and fills it from HomeRichBabyData in bind. Both buttons send their event to the handler with
 * the bubble's current model: CLOSE for the left button and CLICK for the right one. Exposure goes
 * to the click listener of the data instead, as a SHOW event. The constructor ends with
 * updateLayoutAndTheme, which sizes the row and applies the theme colors, and it can be called
 * again later to re-apply both.
 */
package com.alrivik.ui.bubble.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norveza.platform.skin.SkinHelper;
import com.alrivik.ui.resource.ResourceUtil;

import appui.DisplayUtil;
import bubbleapi.BubbleHandler;
import dimen.DimenUtils;
import homebubble.BubbleModel;

/**
 * Home bubble for HomeRichBabyData: a title with a left button that closes the bubble and a right
 * button that reports a click to the data's listener and then closes it.
 */
public class RichBabyBubble extends BubbleBase {
    private final LinearLayout rootView;
    private final TextView tvTitle;
    private final TextView tvLeft;
    private final TextView tvRight;

    public RichBabyBubble(Context context, BubbleHandler handler) {
        super(context, handler);
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.HORIZONTAL);
        rootView.setGravity(Gravity.CENTER_VERTICAL);
        int pad = DimenUtils.dpToPx(12f);
        rootView.setPadding(pad, 0, pad, 0);
        tvTitle = new TextView(context);
        tvTitle.setTextSize(14f);
        tvTitle.setMaxLines(2);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 gives the title only the space the buttons leave, so a long
        // title wraps to two lines and then ends in an ellipsis instead of pushing the buttons off
        // the row.
        rootView.addView(tvTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        tvLeft = createButton(context);
        tvRight = createButton(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(30f));
        lp.leftMargin = DimenUtils.dpToPx(8f);
        rootView.addView(tvLeft, lp);
        // The right button gets a copy of the left one's params, so both are 30dp high with an 8dp
        // left margin but do not share one params object.
        rootView.addView(tvRight, new LinearLayout.LayoutParams(lp));
        updateLayoutAndTheme();
    }

    private static TextView createButton(Context context) {
        TextView tv = new TextView(context);
        tv.setTextSize(13f);
        tv.setGravity(Gravity.CENTER);
        int pad = DimenUtils.dpToPx(10f);
        tv.setPadding(pad, 0, pad, 0);
        return tv;
    }

    @Override
    public void bindExtra(BubbleModel.BubbleExtra extra) {
    }

    @Override
    public void bind(BubbleModel.BubbleData data) {
        // Any other data type is ignored, and the views keep what an earlier bind put in them.
        if (!(data instanceof BubbleModel.HomeRichBabyData)) {
            return;
        }
        final BubbleModel.HomeRichBabyData item = (BubbleModel.HomeRichBabyData) data;
        tvTitle.setText(item.getTitle());
        tvLeft.setText(item.getLeftButtonText());
        // An empty or null label hides the button as GONE, which frees its width for the title.
        tvLeft.setVisibility(TextUtils.isEmpty(item.getLeftButtonText()) ? View.GONE : View.VISIBLE);
        tvRight.setText(item.getRightButtonText());
        tvRight.setVisibility(TextUtils.isEmpty(item.getRightButtonText()) ? View.GONE : View.VISIBLE);
        // getModel() is read when the tap happens, not at bind time, so the event carries whatever
        // model bindModel stored last.
        tvLeft.setOnClickListener(v -> mHandler.onBubbleEvent(getModel(), BubbleModel.Event.CLOSE, null));
        tvRight.setOnClickListener(v -> mHandler.onBubbleEvent(getModel(), BubbleModel.Event.CLICK, null));
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void reportExposure(int type) {
        BubbleModel model = getModel();
        if (model != null && model.getData() instanceof BubbleModel.HomeRichBabyData) {
            BubbleModel.ClickListener listener = ((BubbleModel.HomeRichBabyData) model.getData()).getClickListener();
            if (listener != null) {
                listener.onBubbleEvent(BubbleModel.Event.SHOW, null);
            }
        }
    }

    @Override
    public void updateLayoutAndTheme() {
        // The row is 40dp narrower than the screen, for example 1080 - 120 = 960 px at a density
        // of 3, and always 56dp high.
        int width = DisplayUtil.getDisplayMetrics().widthPixels - DimenUtils.dpToPx(40f);
        int height = DimenUtils.dpToPx(56f);
        // On the first call from the constructor the row has no params yet, so new frame params
        // are made; later calls resize the ones it already has.
        if (rootView.getLayoutParams() == null) {
            rootView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        } else {
            rootView.getLayoutParams().width = width;
            rootView.getLayoutParams().height = height;
        }
        int radius = DimenUtils.dpToPx(12f);
        rootView.setBackground(SkinHelper.createRoundRectDrawable(ResourceUtil.getColor("OnPage_Bg_Grey2"), radius, radius, radius, radius));
        tvTitle.setTextColor(ResourceUtil.getColor("Text_Black"));
        tvLeft.setTextColor(ResourceUtil.getColor("Text_Grey2"));
        tvRight.setTextColor(ResourceUtil.getColor("White_Constant"));
        int btnRadius = DimenUtils.dpToPx(6f);
        tvRight.setBackground(SkinHelper.createRoundRectDrawable(ResourceUtil.getColor("Button_Blue"), btnRadius, btnRadius, btnRadius, btnRadius));
    }
}
