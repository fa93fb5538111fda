/*
 * Panel with three tab buttons (makeup, thin face, smooth face) that share one value label and one
 * seek bar. effectValues keeps one value for each type key from 1 to 3. Clicking a button selects
 * only that button, sets selectedType from the button's tag, and shows that type's stored value.
 * applyEffectValues fills the map from BeautyParams and goes back to the makeup tab. Other classes
 * in the package, such as the seek bar and touch listeners built with this view, reach its private
 * state through the static accessors.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.certificate.model.BeautyParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.HashMap;

import util.DimenUtil;

import org.jetbrains.annotations.NotNull;

/**
 * 美颜、瘦脸、美妆Panel
 */
public class BeautyEffectMenuView extends ConstraintLayout {

    public static final int TEXT_COLOR_NORMAL = Color.parseColor("#222222");
    public static final int TEXT_COLOR_SELECTED = Color.parseColor("#0D53FF");

    private ImageTextButton makeupButton;
    private ImageTextButton thinFaceButton;
    private ImageTextButton smoothFaceButton;
    private ImageTextButton[] buttons;

    private TextView valueText;
    private SeekBar seekBar;
    private ImageView compareOriginButton;
    private static final int TYPE_MAKEUP = 1;
    private static final int TYPE_THIN_FACE = 2;
    private static final int TYPE_SMOOTH_FACE = 3;

    /**
     * Key into effectValues for the value on display. Each button's tag holds one of these keys.
     */
    private int selectedType = TYPE_MAKEUP;

    /**
     * Empty until applyEffectValues runs. Until then, switching tabs leaves the label and seek bar
     * unchanged.
     */
    private HashMap<Integer, Integer> effectValues = new HashMap<>();

    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            for (ImageTextButton button : buttons) {
                button.setSelected(v == button);
            }
            // Each tag is the Integer type constant set in the constructor and is unboxed here.
            // Every button that uses this listener has one.
            selectedType = (int) v.getTag();
            updateValueText(BeautyEffectMenuView.this);
            updateSeekBar(BeautyEffectMenuView.this);
        }
    };

    private EffectChangeListener effectChangeListener;

    public BeautyEffectMenuView(@NonNull @NotNull Context context) {
        this(context, null);
    }

    public BeautyEffectMenuView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.camera_certificate_effect_menu, this, true);
        setBackground(new RoundRectDrawable(DimenUtil.dp(16.0F), -1));

        makeupButton = findViewById(R.id.btn_makeup);
        makeupButton.setImagePosition(ImageTextButton.Position.TOP);
        makeupButton.setImageDrawables(ResourceUtil.getDrawable(R.drawable.home_camera_makeup_normal), ResourceUtil.getDrawable(R.drawable.home_camera_makeup_selected));
        makeupButton.setText(ResourceUtil.getString(R.string.BeautyEffectMenuView_baf7bfe4));
        makeupButton.setTag(TYPE_MAKEUP);
        makeupButton.setNormalTextStyle(TEXT_COLOR_NORMAL, 10);
        makeupButton.setSelectedTextStyle(TEXT_COLOR_SELECTED, 10);
        makeupButton.setOnClickListener(clickListener);

        thinFaceButton = findViewById(R.id.btn_thin_face);
        thinFaceButton.setImagePosition(ImageTextButton.Position.TOP);
        thinFaceButton.setImageDrawables(ResourceUtil.getDrawable(R.drawable.home_camera_ic_thin_face_normal), ResourceUtil.getDrawable(R.drawable.home_camera_ic_thin_face_selected));
        thinFaceButton.setText(ResourceUtil.getString(R.string.BeautyEffectMenuView_7ee7ab65));
        thinFaceButton.setTag(TYPE_THIN_FACE);
        thinFaceButton.setNormalTextStyle(TEXT_COLOR_NORMAL, 10);
        thinFaceButton.setSelectedTextStyle(TEXT_COLOR_SELECTED, 10);
        thinFaceButton.setOnClickListener(clickListener);

        smoothFaceButton = findViewById(R.id.btn_smooth_face);
        smoothFaceButton.setImagePosition(ImageTextButton.Position.TOP);
        smoothFaceButton.setImageDrawables(ResourceUtil.getDrawable(R.drawable.home_camera_ic_smooth_face_normal), ResourceUtil.getDrawable(R.drawable.home_camera_ic_smooth_face_selected));
        smoothFaceButton.setText(ResourceUtil.getString(R.string.BeautyEffectMenuView_18fb3e07));
        smoothFaceButton.setTag(TYPE_SMOOTH_FACE);
        smoothFaceButton.setNormalTextStyle(TEXT_COLOR_NORMAL, 10);
        smoothFaceButton.setSelectedTextStyle(TEXT_COLOR_SELECTED, 10);
        smoothFaceButton.setOnClickListener(clickListener);

        // Each click and each applyEffectValues call marks exactly one of these buttons as
        // selected.
        buttons = new ImageTextButton[]{
                makeupButton,
                thinFaceButton,
                smoothFaceButton,
        };

        valueText = findViewById(R.id.tv_effect_value);
        seekBar = findViewById(R.id.seek_bar_effect);
        // The listener receives this view and works through the static accessors below.
        seekBar.setOnSeekBarChangeListener(new BeautyProgressListener(this));
        compareOriginButton = findViewById(R.id.iv_compare_origin);
        compareOriginButton.setImageDrawable(ResourceUtil.getImage("camera_certificate_compare.png"));
        compareOriginButton.setClickable(true);
        // A touch listener rather than a click listener, so it receives press and release as
        // separate events.
        compareOriginButton.setOnTouchListener(new PressToggleTouchListener(this));
    }

    // Accessors for the listeners in this package.
    static EffectChangeListener getEffectChangeListener(BeautyEffectMenuView view) {
        return view.effectChangeListener;
    }

    static HashMap<Integer, Integer> getEffectValues(BeautyEffectMenuView view) {
        return view.effectValues;
    }

    static SeekBar getSeekBar(BeautyEffectMenuView view) {
        return view.seekBar;
    }

    static int getSelectedType(BeautyEffectMenuView view) {
        return view.selectedType;
    }

    static ImageTextButton[] getButtons(BeautyEffectMenuView view) {
        return view.buttons;
    }

    static void setSelectedType(BeautyEffectMenuView view, int type) {
        view.selectedType = type;
    }

    /**
     * The makeup slot holds the white level. The makeup value is shown, only its button is
     * selected, and selectedType becomes the makeup type.
     */
    public void applyEffectValues(BeautyParams params) {
        // Example: smooth 40, white 60 and thin 20 store {1:60, 2:20, 3:40} and put 60 on the
        // label and the bar.
        int smoothValue = params.getSmoothLevel();
        int brightValue = params.getWhiteLevel();
        int thinFaceValue = params.getThinLevel();
        effectValues.put(BeautyEffectMenuView.TYPE_MAKEUP, brightValue);
        effectValues.put(BeautyEffectMenuView.TYPE_THIN_FACE, thinFaceValue);
        effectValues.put(BeautyEffectMenuView.TYPE_SMOOTH_FACE, smoothValue);
        for (ImageTextButton button : buttons) {
            button.setSelected(button == makeupButton);
        }
        selectedType = TYPE_MAKEUP;
        valueText.setText(String.valueOf(brightValue));
        // When the value differs, SeekBar calls its change listener with fromUser set to false.
        seekBar.setProgress(brightValue);
    }

    /**
     * Static helpers take the view as a parameter so the click listener and other package classes
     * can call them. A type with no stored value leaves the bar as it was.
     */
    static void updateSeekBar(BeautyEffectMenuView view) {
        Integer value = view.effectValues.get(view.selectedType);
        if (value != null) {
            view.seekBar.setProgress(value);
        }
    }

    /**
     * A type with no stored value leaves the label text as it was.
     */
    static void updateValueText(BeautyEffectMenuView view) {
        Integer value = view.effectValues.get(view.selectedType);
        if (value != null) {
            view.valueText.setText(String.valueOf(value));
        }
    }

    public void setEffectValueChangeListener(EffectChangeListener effectChangeListener) {
        this.effectChangeListener = effectChangeListener;
    }

    public interface EffectChangeListener {
    }
}
