/*
 * A fixed-size cell for the expanded top menu, 140dp by 44dp in a LinearLayout, with a divider
 * view whose visibility the caller controls. Like the other top cell it inflates nothing when
 * constructed. showOverMenu inflates the layout, finds the icon, title and divider, applies the
 * size and 16dp by 4dp padding, and then binds the item through the base class.
 */
package com.norveza.novel.platform.reader.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import app.reader.layout.ReaderCell;
import com.norveza.platform.framework.util.DensityUtils;

/**
 * 顶部展开菜单中的菜单项，带分隔线
 */
public class TopOverMenuView extends TopBaseMenu {
    /**
     * Null until showOverMenu runs; setDividerShow ignores calls made before then.
     */
    protected View divider;
    public TopOverMenuView(@NonNull Context context) {
        super(context);
    }

    public TopOverMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TopOverMenuView(@NonNull Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showOverMenu(ReaderCell item) {
        if (item == null) {
            return;
        }

        this.menuItem = item;
        LayoutInflater.from(getContext()).inflate(R.layout.view_top_over_menu, this, true);
        setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dpToPx(140.0F), DensityUtils.dpToPx(44.0F)));
        setPadding(DensityUtils.dpToPx(16.0F), DensityUtils.dpToPx(4.0F), DensityUtils.dpToPx(16.0F), DensityUtils.dpToPx(4.0F));
        iconView = findViewById(R.id.iv_menu_icon);
        nameView = findViewById(R.id.tv_menu_title);
        divider = findViewById(R.id.v_divider);
        bindMenuItem(item);
    }
    /**
     * A hidden divider is set to GONE rather than INVISIBLE, so it takes no layout space.
     */
    public void setDividerShow(boolean isShow) {
        if (divider != null) {
            divider.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }
}
