/*
 * A compact text label with an optional 24dp icon above it, coloured by an enabled flag kept apart
 * from the view's own enabled state. bind stores the colours, alpha and icon, then calls
 * onSkinChanged to resolve the colour and tint the icon. setEnabled, applyEnabledState and skin
 * changes received while attached all recolour through that same onSkinChanged path.
 */
package com.uc.application.novel.bookshelf.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.Nullable;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;

import util.DimenUtil;

import quark.novel.util.SkinImageUtils;

@SuppressLint("AppCompatCustomView")
public class MenuItemView extends TextView implements SkinAware {

    private int iconRes;
    /**
     * Kept separately from View.isEnabled(); onSkinChanged reads it through isEnableMenu.
     */
    private boolean enabled = true;
    /**
     * These hold colour resource ids, not colour values; onSkinChanged resolves them with
     * getResources().getColor.
     */
    private int enabledColor;
    private int disabledColor;
    /**
     * Alpha factor for the disabled colour, for example 0.3 from MenuContainer.createMenuItem.
     */
    private float disabledAlpha;

    public MenuItemView(Context context) {
        this(context, null);
    }

    public MenuItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(SkinImageUtils.getSkinContext(context), attrs, defStyleAttr);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        setIncludeFontPadding(false);
        setPadding(0, 0, 0, 0);
        setCompoundDrawablePadding(DimenUtil.dpToPx(4.0F));
        setGravity(Gravity.CENTER);
    }

    public void bind(String title, int icon, int enColor, int diColor, float diAlpha, boolean enable) {
        iconRes = icon;
        enabled = enable;
        enabledColor = enColor;
        disabledColor = diColor;
        disabledAlpha = diAlpha;
        // A zero id means no colour was given for that state, so CO1 is used instead.
        if (enabledColor == 0) {
            enabledColor = R.color.CO1;
        }
        if (disabledColor == 0) {
            disabledColor = R.color.CO1;
        }
        setText(title);
        // Applies the new colours and icon at once, without waiting for a skin change.
        onSkinChanged();
    }

    public boolean isEnableMenu() {
        return enabled;
    }

    public void applyEnabledState(boolean enable, boolean needChangeState) {
        if (needChangeState) {
            setEnabled(true);
        }
        if (enable) {
            enabled = true;
            onSkinChanged();
        } else {
            enabled = false;
            onSkinChanged();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void setEnabled(boolean s) {
        super.setEnabled(s);
        // Overridden so every enable change also updates the flag and recolours the text and icon.
        if (s) {
            enabled = true;
            onSkinChanged();
        } else {
            enabled = false;
            onSkinChanged();
        }
    }

    @Override
    public void onSkinChanged() {
        int color;
        if (isEnableMenu()) {
            color = getResources().getColor(enabledColor);
        } else {
            color = getResources().getColor(disabledColor);
            // Only the disabled colour goes through SkinHelper.applyAlpha with disabledAlpha; the
            // enabled colour is used as resolved.
            color = SkinHelper.applyAlpha(color, disabledAlpha);
        }
        setTextColor(color);
        if (iconRes != 0) {
            try {
                Drawable drawable = getResources().getDrawable(iconRes);
                if (drawable != null) {
                    // mutate gives this drawable its own state, so tinting it leaves other
                    // drawables loaded from the same resource unchanged.
                    drawable.mutate();
                    SkinHelper.tintDrawable(drawable, color);
                    drawable.setBounds(0, 0, DimenUtil.dpToPx(24.0F), DimenUtil.dpToPx(24.0F));
                }
                // Set as the top compound drawable, so the icon sits above the text with the 4dp
                // padding set in the constructor.
                setCompoundDrawables(null, drawable, null, null);
            } catch (Exception ignored) {
                // ignored
            }
        }
    }
}
