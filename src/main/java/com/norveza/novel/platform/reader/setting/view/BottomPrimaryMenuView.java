/*
 * A clickable reader menu cell that inflates an icon-and-label layout into itself and fills it
 * from a ReaderButtonItem. Each constructor calls initView, so the child views exist before
 * bindMenuItem shows or hides the icon and label according to what the item holds. While the view
 * is attached to a window it is registered with SkinHelper, and onSkinChanged re-runs bindMenuItem
 * on the stored item so the tint colour is read again. Clicks on the whole cell reach this view's
 * own onClick, which passes them to the listener given through setMenuClickListener.
 */
package com.norveza.novel.platform.reader.setting.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import appcontext.AppContextHolder;
import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import app.reader.layout.ReaderButtonItem;
import b60.SkinAware;
import app.skin2.SkinUtils;

public class BottomPrimaryMenuView extends ConstraintLayout implements SkinAware, View.OnClickListener {

    protected ReaderButtonItem menuItem;
    protected ImageView iconView;
    protected TextView nameView;
    /**
     * Receives the clicks that onClick forwards; it stays null until setMenuClickListener is
     * called, and clicks are dropped while it is null.
     */
    protected OnClickListener menuClickListener;
    public BottomPrimaryMenuView(Context context) {
        super(context);
        initView();
    }

    public BottomPrimaryMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BottomPrimaryMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout is inflated with attachToRoot true, so its children become children of this view
     * before the lookups run; bindMenuItem needs both lookups to succeed.
     */
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_first_menu, this, true);
        iconView = findViewById(R.id.iv_item_icon);
        nameView = findViewById(R.id.tv_item_name);
        setOnClickListener(this);
    }

    /**
     * A null item leaves the shown content and the stored menuItem unchanged, so onSkinChanged
     * does nothing before the first bind.
     */
    public void bindMenuItem(ReaderButtonItem item) {
        if (item == null) {
            return;
        }
        menuItem = item;
        Drawable drawable = item.background;
        if (drawable != null) {
            Drawable back = drawable;
            // The colour is read through the skin context on every bind, so a re-bind after a skin
            // change tints the drawable with the new value of R_CO_14.
            int color = SkinUtils.getSkinContext(AppContextHolder.getAppContext()).getResources().getColor(R.color.R_CO_14);
            SkinHelper.tintDrawable(back, color);
        }

        if (drawable != null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(item.background);
            // padding[0] and padding[1] are used as the icon width and height in pixels, so the
            // item needs at least two entries and the icon must already have layout params from
            // the inflated layout.
            ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            layoutParams.width = item.padding[0];
            layoutParams.height = item.padding[1];
            updateViewLayout(iconView, layoutParams);
        } else {
            iconView.setVisibility(View.GONE);
        }
        String label = item.label;
        if (!TextUtils.isEmpty(label)) {
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(label);
        } else {
            nameView.setVisibility(View.GONE);
        }
        // -1 means no override; minWidth is passed as the text size and minHeight below as a
        // colour resource id.
        if (item.minWidth != -1) {
            nameView.setTextSize(item.minWidth);
        }

        if (item.minHeight!= -1) {
            nameView.setTextColor(this.getContext().getResources().getColor(item.minHeight));
        }
    }

    public View.OnClickListener getMenuClickListener() {
        return menuClickListener;
    }

    public View getVew() {
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This registration is paired with the unregistration in onDetachedFromWindow, so skin
        // callbacks arrive only while the view is attached.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    public void onClick(View v) {
        if (menuClickListener != null) {
            menuClickListener.onClick(v);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setMenuClickListener(OnClickListener listener) {
        menuClickListener = listener;
    }

    @Override
    public void onSkinChanged() {
        bindMenuItem(menuItem);
    }
}
