/*
 * Settings button that tints two icon drawables and combines them into one selector, then uses the
 * selected state to show whether playback speed differs from the default. setSpeedText is the only
 * input: for the text "1.0x" the speed label is hidden and the icon deselected; any other text
 * shows the label and selects the icon.
 */
package com.norveza.platform.audio.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;

public class AudioSettingIconView extends ConstraintLayout {

    private ImageView speedIcon;
    private TextView speedText;

    public AudioSettingIconView(Context context) {
        this(context, null);
    }

    /**
     * TextUtils.equals handles null, so a null text takes the non-default branch and shows the
     * label.
     */
    public void setSpeedText(String text) {
        if (speedText != null) {
            if (TextUtils.equals("1.0x", text)) {
                speedText.setText(text);
                speedText.setVisibility(View.GONE);
                // Deselecting switches the selector built in the constructor to its unselected
                // drawable.
                speedIcon.setSelected(false);
            } else {
                speedText.setText(text);
                speedText.setVisibility(View.VISIBLE);
                speedIcon.setSelected(true);
            }
        }
    }

    public AudioSettingIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioSettingIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root adds the layout's children directly to this
        // ConstraintLayout, so the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.listen_setting_view, this);
        speedIcon = findViewById(R.id.iv_setting);
        speedText = findViewById(R.id.tv_audio_speed);
        Drawable background = ResourcesCompat.getDrawable(getContext().getResources(),
                R.drawable.listen_setting_icon, null);
        // Both drawables get the same tint, so the two selector states differ only in their
        // artwork.
        SkinHelper.tintDrawable(background, Color.parseColor("#80FFFFFF"));

        Drawable selectIcon = ResourcesCompat.getDrawable(getContext().getResources(),
                R.drawable.listen_setting_icon_with_speed, null);
        SkinHelper.tintDrawable(selectIcon, Color.parseColor("#80FFFFFF"));

        speedIcon.setImageDrawable(SkinHelper.createSelectorDrawable(selectIcon, background));
    }
}
