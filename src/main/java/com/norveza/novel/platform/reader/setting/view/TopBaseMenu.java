/*
 * Abstract base for top reader menu cells that binds a ReaderCell into an icon view and a title
 * view. It does not create those views: a subclass must inflate its layout and assign iconView and
 * nameView before bindMenuItem runs. setMenuItem stores the item and then binds it, and
 * onSkinChanged re-binds the stored item. Skin callbacks are registered only between
 * onAttachedToWindow and onDetachedFromWindow.
 */
package com.norveza.novel.platform.reader.setting.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import appcontext.AppContextHolder;
import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import app.reader.layout.ReaderCell;
import b60.SkinAware;
import app.skin2.SkinUtils;

/**
 * 阅读页顶部菜单item view基类
 */
public abstract class TopBaseMenu extends ConstraintLayout implements SkinAware {

    protected ReaderCell menuItem;
    protected ImageView iconView;
    protected TextView nameView;


    public TopBaseMenu(@NonNull Context context) {
        super(context);
    }

    public TopBaseMenu(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TopBaseMenu(@NonNull Context context, @Nullable AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 绑定菜单数据
     */
    public void setMenuItem(ReaderCell item) {
        // A null item keeps the previously stored item and its content.
        if (item == null) {
            return;
        }
        menuItem = item;
        bindMenuItem(item);
    }

    /**
     * 绑定菜单数据
     */
    protected void bindMenuItem(ReaderCell item) {
        if (item == null) {
            return;
        }

        SkinUtils.isNightSkin(getContext());
        Drawable drawable = null;
        // When weight is not -1, it is a drawable resource id that is loaded directly and left
        // untinted. Otherwise the cell's own background is used and tinted with the current skin
        // colour R_CO_14.
        if (item.weight != -1) {
            drawable = this.getContext().getResources().getDrawable(item.weight);
        } else {
            drawable = item.getBackground();
            if (drawable != null) {
                Drawable back = drawable;
                int color = SkinUtils.getSkinContext(AppContextHolder.getAppContext()).getResources().getColor(R.color.R_CO_14);
                SkinHelper.tintDrawable(back, color);
            }
        }
        // The icon is shown only when a drawable and a bounds array both exist. bounds[0] and
        // bounds[1] give the width and height in pixels, and they resize the icon only when both
        // are positive; for example {0, 24} keeps the layout's own size.
        if (drawable != null && item.bounds != null) {
            iconView.setVisibility(View.VISIBLE);
            int[] padding = item.bounds;
            if (padding[0] > 0 && padding[1] > 0) {
                ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
                // Params can be null when the icon has none yet; in that case a new set is built
                // from the two sizes before updateViewLayout applies it.
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(padding[0], padding[1]);
                } else {
                    layoutParams.width = padding[0];
                    layoutParams.height = padding[1];
                }
                updateViewLayout(iconView, layoutParams);
            }
            iconView.setImageDrawable(drawable);
        } else {
            iconView.setVisibility(View.GONE);

        }
        // -1 means no override; minHeight is a colour resource id and minWidth a text size.
        if (item.minHeight != -1) {
            nameView.setTextColor(this.getContext().getResources().getColor(item.minHeight));
        }

        if (item.minWidth != -1) {
            nameView.setTextSize(item.minWidth);
        }
        String label = item.title;
        if (!TextUtils.isEmpty(label)) {
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(label);
        } else {
            nameView.setVisibility(View.GONE);
        }
        // visible sets only whether the cell is clickable; the cell's own visibility is not
        // changed.
        setClickable(item.visible);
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
    public void onSkinChanged() {
        // Re-binding reads the tint colour for the new skin. Before an item is stored, menuItem is
        // null and bindMenuItem returns at once.
        bindMenuItem(menuItem);
    }
}
