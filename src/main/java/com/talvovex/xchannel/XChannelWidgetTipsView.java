/*
 * Displays a vertically centered status panel, an image above a line of text, for a list's state.
 * bindState shows the image and the default tip for Empty, Error and TheEnd, and shows only the
 * loading text for Loading when a loading tip is set. In every other case it hides the whole view.
 * The image drawable and text color are set only in onThemeChange, so the image stays blank until
 * that runs.
 */
package com.talvovex.xchannel;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.list.StatefulView2;
import com.talvovex.xlist.XState;
import com.alrivik.ui.resource.ResourceUtil;
import util.StringUtils2;
import util.DimenUtil;

public class XChannelWidgetTipsView extends LinearLayout implements StatefulView2 {

    private ImageView tipsImage;
    private TextView tipsText;
    /**
     * Starts empty and no method in this class assigns it, so the Loading state falls through to
     * the hidden branch.
     */
    private String loadingTips = "";
    /**
     * Shown for Empty, Error and TheEnd; setTextTips does not change this field, so the next
     * bindState writes this text over a custom tip.
     */
    private String defaultTips = "网络异常，请稍后再试";
    private XState state;
    private String colorName = "";
    private String imageName;

    public XChannelWidgetTipsView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        tipsImage = new ImageView(getContext());
        int densityLevel = ResourceUtil.densityLevel;
        addView(tipsImage, new LinearLayout.LayoutParams(
                DimenUtil.dpToPx(120.0F),
                DimenUtil.dpToPx(120.0F)
        ));

        tipsText = new TextView(getContext());
        // The size is set in pixels after converting 16dp, so it follows screen density but not
        // the user's font scale.
        tipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(16));
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = lp.bottomMargin = DimenUtil.dpToPx(22);
        addView(tipsText, lp);
    }

    @Override
    public void bindState(XState state) {
        this.state = state;
        if (state == XState.Empty || state == XState.Error || state == XState.TheEnd) {
            tipsImage.setVisibility(View.VISIBLE);
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(defaultTips);
            // The view is enabled only in this branch, and a disabled view does not deliver
            // clicks.
            setEnabled(true);
            setVisibility(View.VISIBLE);
        } else if (state == XState.Loading && StringUtils2.isNotEmpty(loadingTips)) {
            // INVISIBLE rather than GONE keeps the 120dp image slot, so the loading text sits at
            // the same height as the error text.
            tipsImage.setVisibility(View.INVISIBLE);
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(loadingTips);
            setEnabled(false);
            setVisibility(View.VISIBLE);
        } else {
            tipsImage.setVisibility(GONE);
            tipsText.setVisibility(GONE);
            setEnabled(false);
            setVisibility(View.GONE);
        }
    }

    public XState getState() {
        return state;
    }

    @Override
    public View asView() {
        return this;
    }

    public ImageView getTipsImageView() {
        return tipsImage;
    }

    @Override
    public void onThemeChange() {
        final int textColor = ResourceUtil.getColor(colorName);
        // A null or empty imageName falls back to the bundled network-disconnect image.
        final String imgName = TextUtils.isEmpty(imageName) ? "xchannel_networkdisconnect.png" : imageName;
        tipsImage.setImageDrawable(ResourceUtil.getDrawable(imgName));
        tipsText.setTextColor(textColor);
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setTextTips(String tips) {
        // A null or empty tip is ignored and the current text is kept.
        if (!TextUtils.isEmpty(tips) && tipsText != null) {
            tipsText.setText(tips);
        }
    }
}
