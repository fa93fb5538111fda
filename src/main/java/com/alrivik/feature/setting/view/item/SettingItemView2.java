package com.alrivik.feature.setting.view.item;

import android.content.Context;
import android.widget.FrameLayout;

import app.settings.SettingItemData;

/**
 * Base of the rows of a settings list. Each row is keyed by its setting id, holds the value it
 * shows as a string and can be enabled or disabled; the concrete rows draw title, switch, arrow
 * or icon and refresh their colours in onThemeChanged.
 */
public abstract class SettingItemView2 extends FrameLayout {

    private final int key;
    private String value;
    private boolean enabled = true;
    private boolean prohibitToggleNowWhenClick;
    private SettingItemData settingItemData;

    public SettingItemView2(Context context, int key) {
        super(context);
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** Enables or disables the row; a disabled row takes no clicks. */
    public void setStatus(boolean enabled) {
        this.enabled = enabled;
        setEnabled(enabled);
        setClickable(enabled);
    }

    public boolean getStatus() {
        return enabled;
    }

    public SettingItemData getSettingItemData() {
        return settingItemData;
    }

    public void setSettingItemData(SettingItemData data) {
        this.settingItemData = data;
    }

    /** Applies a View visibility (VISIBLE, INVISIBLE, GONE) from the row's visibility rule. */
    public void setViewVisibility(int visibility) {
        setVisibility(visibility);
    }

    /** Whether the row shows a switch, whose value is "true" or "false". */
    public boolean hasSwitch() {
        return false;
    }

    /**
     * When set, a click reports the row without flipping its switch; the owner flips it later with
     * {@link #toggle()} (for example once a permission is granted).
     */
    public void setProhibitToggleNowWhenClick(boolean prohibit) {
        this.prohibitToggleNowWhenClick = prohibit;
    }

    public boolean isProhibitToggleNowWhenClick() {
        return prohibitToggleNowWhenClick;
    }

    /** Flips the switch of a switch row between "true" and "false"; other rows keep their value. */
    public void toggle() {
        if (hasSwitch()) {
            setValue(String.valueOf(!Boolean.parseBoolean(value)));
        }
    }

    /** A click on the row: a switch flips at once unless told to wait, then the click is reported. */
    public void onRowClicked() {
        if (!prohibitToggleNowWhenClick) {
            toggle();
        }
    }

    public abstract void onThemeChanged();
}
