/*
 * Builds one rounded, skin-aware row of the entry chooser. It inflates an icon, title and
 * description layout into itself and lets callers fill those three views through setters. It
 * repaints its background whenever the skin system calls onSkinUpdate, and it listens for skin
 * changes only while attached to a window.
 */
package com.norveza.platform.community.quark.circle.entry;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import b60.SkinAware;

public class EntryChooserItemView extends ConstraintLayout implements SkinAware {

    private TextView titleView;

    private TextView descView;

    private ImageView iconView;

    public EntryChooserItemView(@NonNull Context context) {
        this(context, null);
    }

    public EntryChooserItemView(@NonNull Context context,
                                @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EntryChooserItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing this as the root attaches the inflated children directly to the view, so the
        // findViewById lookups below must come after this call.
        LayoutInflater.from(context).inflate(R.layout.qk_entry_chooser_item, this);

        iconView = findViewById(R.id.iv_icon);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_desc);

        ImageView moreView = findViewById(R.id.iv_more);

        // Paints the background once at construction, so the row is styled before any skin change
        // arrives.
        onSkinUpdate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister in onDetachedFromWindow, so only attached
        // rows receive skin updates.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setDesc(String desc) {
        this.descView.setText(desc);
    }

    public void setIcon(@DrawableRes int icon) {
        this.iconView.setImageResource(icon);
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    @Override
    public void onSkinUpdate() {
        int backgroundColor = getResources().getColor(R.color.CO8);

        // All four corners share one 12 dp radius, converted to pixels for the current screen
        // before the drawable is built.
        int cornerRadius = DensityUtils.dip2px(getContext(), 12.0f);
        Drawable backgroundDrawable = SkinHelper.createRoundRectDrawable(backgroundColor, cornerRadius, cornerRadius, cornerRadius, cornerRadius);

        setBackground(backgroundDrawable);
    }
}
