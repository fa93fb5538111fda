/*
 * List-style join button that gives the base class two inflated views: a joined view, and a
 * not-joined view that holds an add icon. Both get stroked backgrounds built from skin colors. On
 * each bind it registers with SkinHelper and reapplies the skin, and applySkin runs again on skin
 * changes. No action view is set, so the joined state always shows the joined view.
 */
package com.norveza.platform.community.quark.circle.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.repository.bean.CircleEnterStatus;
import com.norveza.platform.framework.util.AndroidUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.skin.SkinHelper;

import b60.SkinAware;

/**
 * 圈子列表态的进入圈子按钮
 */
public class CircleListEnterBtn extends BaseCircleEnterBtn implements SkinAware {

    private View enteredView;
    private View exitedView;
    private View addIconView;
    /**
     * Defaults to showing the icon; applySkin tints the icon only while this is true.
     */
    private boolean showAddIcon = true;

    public CircleListEnterBtn(@NonNull Context context) {
        this(context, null);
    }

    public CircleListEnterBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflated without attaching, so setEnteredStatusBtn and setExitedStatusBtn do the adding.
        enteredView = LayoutInflater.from(context).inflate(R.layout.qk_circle_enter_disalbe_btn_layout, this, false);
        exitedView = LayoutInflater.from(context).inflate(R.layout.qk_circle_enter_btn_layout, this, false);
        addIconView = exitedView.findViewById(R.id.circle_add_btn_icon);
        // Backgrounds are styled before the views are handed to the base class, which adds them
        // hidden.
        applySkin();
        setEnteredStatusBtn(enteredView);
        setExitedStatusBtn(exitedView);
    }

    @Override
    public void bind(String circleId, @CircleEnterStatus int currentEnterStatus) {
        super.bind(circleId, currentEnterStatus);
        SkinHelper.registerSkinListener(getContext(), this);
        applySkin();
    }

    public void setShowAddIcon(boolean showAddIcon) {
        this.showAddIcon = showAddIcon;
        // Hiding keeps the tinted background already set, and showing again uses that last applied
        // background until the next applySkin.
        addIconView.setVisibility(showAddIcon ? View.VISIBLE : View.GONE);
    }

    @Override
    public void applySkin() {
        // Colors are re-read from resources on every call, so a skin change picks up new values.
        // Dip values are converted per screen density, so 12 dp is 36 px at density 3.
        enteredView.setBackground(DrawableUtils2.createStrokeDrawable(
                getContext().getResources().getColor(R.color.CO6),
                DensityUtils.dip2px(getContext(), 0.4f),
                getContext().getResources().getColor(R.color.CO9),
                DensityUtils.dip2px(getContext(), 12)
        ));
        // Same shape as the joined view, but with a 0.5 dp width and the CO10_50 color.
        exitedView.setBackground(DrawableUtils2.createStrokeDrawable(
                getContext().getResources().getColor(R.color.CO10_50),
                DensityUtils.dip2px(getContext(), 0.5f),
                getContext().getResources().getColor(R.color.CO9),
                DensityUtils.dip2px(getContext(), 12)
        ));
        if (showAddIcon) {
            Drawable addDrawable = getResources().getDrawable(R.drawable.circle_enter_btn_icon);
            addDrawable = AndroidUtils.tintDrawable(addDrawable, getContext().getResources().getColor(R.color.CO10));
            addIconView.setBackground(addDrawable);
        }
    }

}
