/*
 * Fills the inherited icon and name views from a ReaderButtonItem, reading its fields as menu
 * data: minHeight is a colour resource id, background the icon, padding the icon size, label the
 * text and minWidth the text size. A null item is ignored and the previous binding is kept.
 */
package com.uc.application.novel.reader.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.reader.layout.ReaderButtonItem;
import app.skin2.SkinUtils;
import com.bririlin.browser.R;
import com.norveza.novel.platform.reader.setting.view.BottomPrimaryMenuView;
import com.norveza.platform.skin.SkinHelper;
import appcontext.AppContextHolder;

public class QuarkBottomPrimaryMenuView extends BottomPrimaryMenuView {
    public QuarkBottomPrimaryMenuView(Context context) {
        super(context);
    }

    public QuarkBottomPrimaryMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QuarkBottomPrimaryMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindMenuItem(ReaderButtonItem menuItemInfo) {
        if (menuItemInfo == null) {
            return;
        }
        this.menuItem = menuItemInfo;
        // A value of -1 means no colour resource: the icon is then tinted with R_CO_13 from the
        // app's skin context, and the text colour is left as it was.
        int textColorResourceId = menuItemInfo.minHeight;
        Drawable icon = menuItemInfo.background;
        if (icon != null) {
            if (textColorResourceId != -1) {
                SkinHelper.tintDrawable(icon, getContext().getResources().getColor(textColorResourceId));
            } else {
                SkinHelper.tintDrawable(icon, SkinUtils.getSkinContext(AppContextHolder.get()).getResources().getColor(R.color.R_CO_13));
            }
        }
        if (icon != null) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(icon);
            ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            // padding must hold at least two entries, width at [0] and height at [1], in pixels as
            // LayoutParams expects.
            int[] size = menuItemInfo.padding;
            layoutParams.width = size[0];
            layoutParams.height = size[1];
            updateViewLayout(iconView, layoutParams);
        } else {
            iconView.setVisibility(GONE);
        }
        String name = menuItemInfo.label;
        if (!TextUtils.isEmpty(name)) {
            nameView.setVisibility(VISIBLE);
            nameView.setText(name);
        } else {
            nameView.setVisibility(GONE);
        }
        int nameSize = menuItemInfo.minWidth;
        // A value of -1 keeps the current size; any other value goes to TextView.setTextSize,
        // which reads it as sp, e.g. 12 becomes 12sp.
        if (nameSize != -1) {
            nameView.setTextSize(nameSize);
        }
        if (textColorResourceId != -1) {
            nameView.setTextColor(getContext().getResources().getColor(textColorResourceId));
        }
    }
}
