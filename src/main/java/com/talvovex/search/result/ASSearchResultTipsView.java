/*
 * Centered vertical stack of an image, a title and a retry button that fills the result area when
 * the list has nothing to show. bindState picks which parts are visible and which image and text
 * they carry from the XState passed in, and hides the whole view for states it does not handle.
 * Texts set through setErrorTips take effect on the next bindState call, while onThemeChange
 * reapplies colors and the retry background from ResourceUtil and is not called by the
 * constructor.
 */
package com.talvovex.search.result;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvovex.xlist.XState;
import com.alrivik.ui.resource.ResourceUtil;
import liststate.StatefulView;
import util.StringUtils2;
import util.DimenUtil;

public class ASSearchResultTipsView extends LinearLayout implements StatefulView {

    private ImageView tipsImage;
    private TextView titleText;
    private TextView retryButton;


    /**
     * Last state passed to bindState; null until the first bind.
     */
    private XState state;
    /**
     * Empty by default, so a Loading state is shown only after this holds non-empty text.
     */
    private String loadingTips = "";
    private String emptyTips = "暂无数据";
    private String errorTips = "暂无数据";

    private String textColorKey = "default_gray50";

    public ASSearchResultTipsView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        tipsImage = new ImageView(getContext());
        addView(tipsImage, new LinearLayout.LayoutParams(DimenUtil.dpToPx(96.0F), DimenUtil.dpToPx(96.0F)));
        titleText = new TextView(getContext());
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.topMargin = DimenUtil.dpToPx(10.0F);
        addView(titleText, param);

        retryButton = new TextView(getContext());
        retryButton.setText("重试");
        retryButton.getPaint().setFakeBoldText(true);
        retryButton.setPadding(DimenUtil.dpToPx(20.0F), DimenUtil.dpToPx(8.0F), DimenUtil.dpToPx(20.0F), DimenUtil.dpToPx(8.0F));
        retryButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param2.topMargin = DimenUtil.dpToPx(20.0F);
        addView(retryButton, param2);
    }

    @Override
    public void bindState(XState state) {
        this.state = state;
        ImageView imageView = tipsImage;
        TextView textView = titleText;
        // Empty and TheEnd share the empty image and emptyTips without a retry button; Error adds
        // the retry button and uses errorTips; Loading with text hides the image but keeps its
        // 96dp space so the title stays in place. Any other state, Normal included, hides the
        // whole view.
        View last = retryButton;
        if (state == XState.Empty || state == XState.TheEnd) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(ResourceUtil.getDrawable("as_detail_ugc_comment_empty.webp"));
            textView.setVisibility(View.VISIBLE);
            textView.setText(emptyTips);
            last.setVisibility(View.GONE);
            ASSearchResultTipsView.this.setVisibility(View.VISIBLE);
        } else if (state == XState.Error) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(ResourceUtil.getDrawable("as_play_error.webp"));
            textView.setVisibility(View.VISIBLE);
            textView.setText(errorTips);
            last.setVisibility(View.VISIBLE);
            ASSearchResultTipsView.this.setVisibility(View.VISIBLE);
        } else if (state == XState.Loading && StringUtils2.isNotEmpty(loadingTips)) {
            imageView.setVisibility(View.INVISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(loadingTips);
            last.setVisibility(View.GONE);
            ASSearchResultTipsView.this.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            last.setVisibility(View.GONE);
            ASSearchResultTipsView.this.setVisibility(View.GONE);
        }
    }

    @Override
    public View asView() {
        return this;
    }

    /**
     * Only stored here; the title shows it at the next bindState(XState.Error).
     */
    public void setErrorTips(String errorTips) {
        this.errorTips = errorTips;
    }

    public TextView getRetryView() {
        return retryButton;
    }

    public XState getState() {
        return state;
    }

    public ImageView getTipsImageView() {
        return tipsImage;
    }

    /**
     * Must be called to get the title color and retry styling, since the constructor leaves them
     * unset; the retry button gets a 10dp rounded background on every corner.
     */
    @Override
    public void onThemeChange() {
        titleText.setTextColor(ResourceUtil.getColor(textColorKey));
        int backRadius = DimenUtil.dpToPx(10.0F);
        retryButton.setBackground(ResourceUtil.createRoundRectDrawable(backRadius, backRadius, backRadius,
                backRadius, ResourceUtil.getColor("OnPage_Bg_Grey")));
        retryButton.setTextColor(ResourceUtil.getColor("Text_Black"));
    }

    /**
     * Empty or null tips are ignored; the text is written straight into the title, and a later
     * bindState replaces it with the state's own text.
     */
    public void setTextTips(String tips) {
        if (!TextUtils.isEmpty(tips) && this.titleText != null) {
            this.titleText.setText(tips);
        }
    }
}
