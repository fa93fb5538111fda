/*
 * Describes one tappable dialog item: an id and key fixed at construction, plus chainable setters
 * for an icon, a dark-skin icon, an int that serves as text color or icon resource, a text string,
 * an enabled flag and a click listener. Getters that take a Context let the skin state decide
 * which icon a view shows.
 */
package com.norveza.platform.widgets.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.norveza.platform.skin.SkinHelper;

public class DialogElement2 implements DialogElement {
    /**
     * Written by both setTextColor and setIcon(int), so whichever of those is called last wins; 0
     * means nothing was set.
     */
    private int textColor;
    private Drawable icon;
    private final int elementId;
    /**
     * Starts true; setDarkIcon turns it off.
     */
    private boolean enabled = true;
    private String text;
    private ElementClickListener listener;
    private final String key;
    private Drawable darkIcon;

    public interface ElementClickListener {
        void onElementClick(int elementId);
    }

    public DialogElement2(int elementId, String key) {
        this.elementId = elementId;
        this.key = key;
    }

    public Drawable getIcon(Context context) {
        // The dark icon is chosen only when all three conditions hold: dark skin, element disabled
        // and a dark icon set. For example, an enabled element with a dark icon in dark skin still
        // gets the regular icon.
        return SkinHelper.isDarkSkin(context) && !enabled && darkIcon != null ? darkIcon : this.icon;
    }

    public int getTextColor(Context context) {
        // The skin state is queried but not used here
        SkinHelper.isDarkSkin(context);
        return textColor;
    }

    public String getIconUrl(Context context) {
        if (SkinHelper.isDarkSkin(context) && !enabled && !TextUtils.isEmpty(null)) {
            return null;
        }
        // Returns the string stored by setText, which DeleteButtonVisibilityListener loads as an
        // image URL when no drawable or resource icon is set.
        return text;
    }

    public ElementClickListener getListener() {
        return listener;
    }


    public int getElementId() {
        return elementId;
    }

    public String getKey() {
        return key;
    }


    public boolean isEnabled() {
        return enabled;
    }

    public DialogElement2 setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public DialogElement2 setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    /** The icon as a drawable resource; it is kept where setTextColor keeps it (see getTextColor). */
    public DialogElement2 setIcon(int iconRes) {
        return setTextColor(iconRes);
    }

    public DialogElement2 setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public DialogElement2 setText(String text) {
        this.text = text;
        return this;
    }

    public DialogElement2 setListener(ElementClickListener listener) {
        this.listener = listener;
        return this;
    }

    public DialogElement2 setDarkIcon(Drawable drawable) {
        // Disables the element as a side effect. Calling setEnabled(true) afterwards leaves the
        // dark icon stored, but getIcon will not return it.
        this.enabled = false;
        this.darkIcon = drawable;
        return this;
    }
}
