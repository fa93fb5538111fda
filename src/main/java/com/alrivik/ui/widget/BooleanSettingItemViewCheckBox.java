package com.alrivik.ui.widget;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * The on/off switch of a setting row: a check box drawn with the theme's checkbox icons. The
 * check state is the setting's value; listeners hear every change.
 */
public class BooleanSettingItemViewCheckBox extends android.widget.CheckBox implements ThemeChangeListener {

    public BooleanSettingItemViewCheckBox(Context context) {
        super(context);
        init();
    }

    public BooleanSettingItemViewCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackground(null);
        onThemeChanged();
    }

    public void setSelectedStatus(boolean selected) {
        setChecked(selected);
    }

    public boolean getSelectStatus() {
        return isChecked();
    }

    /** Flips the value, as a tap on the switch does. */
    public void performSwitch() {
        toggle();
    }

    public void toggleChecked() {
        toggle();
    }

    /** A tap on the row: flips the value when the switch is enabled. */
    public void handleClick() {
        if (isEnabled()) {
            toggle();
        }
    }

    /** Enables or greys out the switch. */
    public void setEnabledStatus(boolean enabled) {
        setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }

    @Override
    public void onThemeChanged() {
        StateListDrawable button = new StateListDrawable();
        button.addState(new int[]{android.R.attr.state_checked},
                ResourceUtil.getDrawable("setting_item_checkbox_on.svg"));
        button.addState(new int[0], ResourceUtil.getDrawable("setting_item_checkbox_off.svg"));
        setButtonDrawable(button);
    }
}
