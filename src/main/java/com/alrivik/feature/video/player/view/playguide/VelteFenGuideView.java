/*
 * Builds the pre-play guide in code: a dimmed overlay holding a centred vertical column (title,
 * image, entry pill, tip) and a separate corner button. bindData fills the title, image and entry
 * text, and it hides the image or the entry when its input is empty. reset clears the texts and
 * the image and shows the corner button again. No method here sets the tip text or handles clicks
 * on the button; callers reach those views, and the entry, through the getters.
 */
package com.alrivik.feature.video.player.view.playguide;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import util.DimenUtil;

/**
 * The play guide over a cloud video before it plays: a title, an image, the SVIP entry, a
 * count-down tip and a button to skip the guide.
 */
public class VelteFenGuideView extends FrameLayout {

    private final TextView titleView;
    private final ImageView guideImageView;
    private final TextView sVipEntryView;
    private final TextView guideTipTextView;
    private final TextView cancelButton;

    public VelteFenGuideView(Context context) {
        super(context);
        // A semi-transparent black fill over the whole frame dims whatever lies beneath the
        // overlay.
        setBackgroundColor(0xCC000000);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        // The column wraps its content and is centred in the frame, so the guide stays in the
        // middle whatever size the frame is.
        addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        titleView = text(context, 16, 0xFFFFFFFF);
        column.addView(titleView);
        guideImageView = new ImageView(context);
        guideImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A fixed 240x120dp box; FIT_CENTER scales the image inside it without cropping, so an
        // image of another aspect ratio leaves empty bands.
        LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(240f), DimenUtil.dpToPx(120f));
        imageLp.topMargin = DimenUtil.dpToPx(12f);
        column.addView(guideImageView, imageLp);

        sVipEntryView = text(context, 14, 0xFF4A2A00);
        // One padding value serves both the entry pill and the corner button: 16dp at the sides
        // and half that above and below.
        int pad = DimenUtil.dpToPx(16f);
        sVipEntryView.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable entryBg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0xFFFFE3B0, 0xFFF5C06A});
        // Rounds the left-to-right gradient behind the entry into a pill shape.
        entryBg.setCornerRadius(DimenUtil.dpToPx(18f));
        sVipEntryView.setBackground(entryBg);
        LinearLayout.LayoutParams entryLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        entryLp.topMargin = DimenUtil.dpToPx(16f);
        column.addView(sVipEntryView, entryLp);

        guideTipTextView = text(context, 12, 0x99FFFFFF);
        LinearLayout.LayoutParams tipLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tipLp.topMargin = DimenUtil.dpToPx(10f);
        column.addView(guideTipTextView, tipLp);

        cancelButton = text(context, 13, 0xFFFFFFFF);
        cancelButton.setText("跳过");
        cancelButton.setPadding(pad, pad / 2, pad, pad / 2);
        // Added to the frame rather than to the column, and added last, so it sits in the top-end
        // corner and draws above the column.
        addView(cancelButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /**
     * The shared builder for the centred labels; the size is applied in dp units, so it does not
     * follow the user's font scale setting.
     */
    private static TextView text(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * Glide loads the image asynchronously into the view. An empty or null URL hides the image
     * with GONE, so the column closes up instead of keeping a 240x120dp gap. The entry is hidden
     * the same way when its text is empty.
     */
    public void bindData(String title, String guideImg, String entryText) {
        titleView.setText(title);
        if (!TextUtils.isEmpty(guideImg)) {
            guideImageView.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(guideImg).into(guideImageView);
        } else {
            guideImageView.setVisibility(View.GONE);
        }
        sVipEntryView.setText(entryText);
        sVipEntryView.setVisibility(TextUtils.isEmpty(entryText) ? View.GONE : View.VISIBLE);
    }

    /** Clears what the guide showed. */
    public void reset() {
        titleView.setText(null);
        // Dropping the drawable keeps the old picture from showing until a later bind loads its
        // own image.
        guideImageView.setImageDrawable(null);
        sVipEntryView.setText(null);
        guideTipTextView.setText(null);
        // The corner button is made visible again, so a caller that hid it gets it back after a
        // reset.
        cancelButton.setVisibility(View.VISIBLE);
    }

    public TextView getCancelButton() {
        return cancelButton;
    }

    public TextView getSVipEntryView() {
        return sVipEntryView;
    }

    /**
     * Apart from reset clearing it, nothing here sets the tip's text; callers fill it in through
     * this view.
     */
    public TextView getGuideTipTextView() {
        return guideTipTextView;
    }
}
