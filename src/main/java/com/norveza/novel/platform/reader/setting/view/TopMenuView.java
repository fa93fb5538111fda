/*
 * A top-bar menu cell that builds itself only when showMenu is called. The constructors inflate
 * nothing, so showMenu has to run before any binding or skin change reaches the child views.
 * showMenu inflates the layout and looks up the icon and title. It then sizes the cell for a
 * LinearLayout parent, wrap-content wide and 44dp high with 7dp by 4dp padding, and binds the
 * item.
 */
package com.norveza.novel.platform.reader.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import app.reader.layout.ReaderCell;
import com.norveza.platform.framework.util.DensityUtils;

/**
 * 阅读页顶部主菜单项
 */
public class TopMenuView extends TopBaseMenu {

    public TopMenuView(@NonNull Context context) {
        super(context);
    }

    public TopMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TopMenuView(@NonNull Context context, @Nullable AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showMenu(ReaderCell item) {
        if (item == null) {
            return;
        }

        menuItem = item;
        LayoutInflater.from(getContext()).inflate(R.layout.view_top_menu, this, true);
        iconView = findViewById(R.id.iv_menu_icon);
        nameView = findViewById(R.id.tv_menu_title);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(44.0F)));
        setPadding(DensityUtils.dpToPx(7.0F), DensityUtils.dpToPx(4.0F), DensityUtils.dpToPx(7.0F), DensityUtils.dpToPx(4.0F));
        bindMenuItem(item);
    }
}
