/*
 * Builds a horizontal row with an icon and one line of white text on a half-transparent black
 * rounded background, and starts hidden. setData stores the tip, then either hides the row or
 * fills it and shows it. setItem does the same thing as setData. A tap reads the stored tip and
 * sends a LOAD_URL message on the message bus with the tip's url.
 */
package com.alrivik.feature.study.main.ai;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.home.tab.biz.VqaBottomTipCmsItem;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.bumptech.glide.Glide;
import com.ucweb.common.util.msg.MessageDef;

import app.camera.viewmodel.ChatContext2;
import messaging.MessageBus;
import util.DimenUtil;

/**
 * The tip under the AI question camera: an icon and a line of text from the CMS
 * (VqaBottomTipCmsItem) on a dark rounded pill. A tap opens the tip's page. Hidden until it has a
 * tip to show. It belongs to the camera window of the given context.
 */
public class AiBottomTipView extends LinearLayout {

    private final ImageView iconView;
    private final TextView textView;
    @Nullable
    private VqaBottomTipCmsItem item;

    public AiBottomTipView(@NonNull Context context, @NonNull ChatContext2 cameraContext) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padH = DimenUtil.dpToPx(12);
        int padV = DimenUtil.dpToPx(6);
        setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setColor(ColorUtils2.withAlpha(0.5f, Color.BLACK));
        // When the row is the 16dp icon plus 6dp padding above and below (28dp tall), a 16dp
        // radius is more than half its height, so both ends are fully round.
        background.setCornerRadius(DimenUtil.dpToPx(16));
        setBackground(background);

        iconView = new ImageView(context);
        int iconSize = DimenUtil.dpToPx(16);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = DimenUtil.dpToPx(4);
        addView(iconView, iconParams);

        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setSingleLine(true);
        // A long title is cut with an ellipsis at the end instead of wrapping onto a second line.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setOnClickListener(v -> openTipPage());
        setVisibility(GONE);
    }

    /** Shows the tip; a tip without text stays hidden. */
    public void setData(@Nullable VqaBottomTipCmsItem tip) {
        // The tip is stored before the check, so a null tip also clears the old one, and a later
        // tap then does nothing.
        item = tip;
        if (tip == null || TextUtils.isEmpty(tip.title)) {
            hide();
            return;
        }
        textView.setText(tip.title);
        if (TextUtils.isEmpty(tip.icon)) {
            // Without an icon url the icon is removed from the layout, along with its 4dp margin,
            // so the text is centred alone.
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
            // Glide fetches the image in the background and sets it on the icon when it arrives.
            Glide.with(getContext()).load(tip.icon).into(iconView);
        }
        setVisibility(VISIBLE);
    }

    public void setItem(@Nullable VqaBottomTipCmsItem tip) {
        setData(tip);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void openTipPage() {
        // The field is read once into a local, so the check and the send use the same tip.
        VqaBottomTipCmsItem tip = item;
        if (tip == null || TextUtils.isEmpty(tip.url)) {
            return;
        }
        WebWindowParams params = new WebWindowParams();
        params.url = tip.url;
        params.pageType = 1;
        // The page opens only for a tip with a non-empty url.
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }
}
