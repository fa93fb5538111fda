/*
 * Card view with a check box, a title, a tips line and an arrow that opens identification. The
 * check box starts checked and flips its image and selection on each tap before telling the
 * outside listener. isSaveChecked reads that selection, and setters fill the texts and attach the
 * click listeners.
 */
package com.alrivik.feature.study.shareexport;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import dimen.DimenUtils;

public class IdentifyCardView extends ConstraintLayout {

    private ImageView checkImage;

    private Drawable checkedDrawable;
    private Drawable uncheckDrawable;

    private TextView tipsView;
    private TextView titleView;
    private ImageView skipView;


    private OnClickListener checkListener;


    public IdentifyCardView(Context context) {
        this(context, null);
    }

    public IdentifyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.camera_identify_card_export, this, true);
        ImageView bgView = findViewById(R.id.imgv_bg_identify);
        // Rounded background with a 12 dp corner radius, converted to pixels for the current
        // density.
        RoundRectDrawable roundRectDrawable = new RoundRectDrawable(DimenUtils.dpToPx(12.0F), -1);
        bgView.setBackground(roundRectDrawable);
        checkImage = findViewById(R.id.imgv_checked);
        uncheckDrawable = ResourceUtil.getDrawable("ic_camera_export_identify_uncheck.png");
        // The unchecked icon is tinted light grey; the checked icon keeps its own colours.
        uncheckDrawable.setTint(Color.parseColor("#F2F2F2"));
        checkedDrawable = ResourceUtil.getDrawable("ic_camera_export_identify_checked.png");
        checkImage.setImageDrawable(checkedDrawable);
        // Starts selected, so isSaveChecked returns true until the user taps the box.
        checkImage.setSelected(true);

        ImageView imgv_label = findViewById(R.id.imgv_label);
        imgv_label.setImageDrawable(ResourceUtil.getDrawable("ic_id_folder.png"));

        tipsView = findViewById(R.id.tv_identify_tips);

        titleView = findViewById(R.id.tv_identify);

        skipView = findViewById(R.id.imgv_goto_identify);
        Drawable arrow = ResourceUtil.getDrawable("ic_camera_export_arrow_right.png");
        arrow.setTint(Color.parseColor("#222222"));
        skipView.setImageDrawable(arrow);
        checkImage.setClickable(true);
        checkImage.setOnClickListener(v -> {
            // Selection is flipped before checkListener runs, so a listener calling isSaveChecked
            // sees the new state.
            if (!checkImage.isSelected()) {
                checkImage.setSelected(true);
                checkImage.setImageDrawable(checkedDrawable);
            } else {
                checkImage.setSelected(false);
                checkImage.setImageDrawable(uncheckDrawable);
            }

            if (checkListener != null) {
                checkListener.onClick(v);
            }
        });
    }

    public boolean isSaveChecked() {
        return checkImage.isSelected();
    }

    /**
     * Holds one listener, and a new call replaces the previous one; null stops notification but
     * not the toggle.
     */
    public void setOnCheckListener(OnClickListener listener) {
        checkListener = listener;
    }

    /**
     * The click goes straight to the arrow view, and the card adds no behaviour of its own.
     */
    public void setOnSkipClick(OnClickListener listener) {
        skipView.setOnClickListener(listener);
    }

    public void setTipsMessage(String message) {
        tipsView.setText(message);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

}
