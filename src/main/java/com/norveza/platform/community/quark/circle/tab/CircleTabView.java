/*
 * A tab text view whose text color follows the skin. It uses a selector with one color set for
 * dark contexts and another for light ones, and re-applies it whenever the skin listener fires
 * while the view is attached.
 */
package com.norveza.platform.community.quark.circle.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import b60.SkinAware;

import com.norveza.platform.skin.SkinHelper;

/**
 * 圈子-自定义Tab View
 */
public class CircleTabView extends AppCompatTextView implements SkinAware {

    public CircleTabView(Context context) {
        this(context, null);
    }

    public CircleTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Colors are set once at construction, so the view is correct even before it is attached
        // and registered.
        onSkinUpdate();
    }

    protected ColorStateList getTabTextViewColor() {
        // State lists match in order. A selected or pressed tab gets the full-opacity color, and
        // any other state gets the same color at alpha 0x80, about half opacity. The empty state
        // array is the catch-all and must stay last.
        if (SkinHelper.isDarkContext(getContext())) {
            return new ColorStateList(new int[][]{
                    new int[]{android.R.attr.state_selected},
                    new int[]{android.R.attr.state_pressed},
                    new int[]{}},
                    new int[]{
                            Color.parseColor("#FFDDDDDD"),
                            Color.parseColor("#FFDDDDDD"),
                            Color.parseColor("#80DDDDDD")}
            );
        } else {
            return new ColorStateList(new int[][]{
                    new int[]{android.R.attr.state_selected},
                    new int[]{android.R.attr.state_pressed},
                    new int[]{}},
                    new int[]{
                            Color.parseColor("#FF222222"),
                            Color.parseColor("#FF222222"),
                            Color.parseColor("#80222222")}
            );
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //注册皮肤管理器
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void onSkinUpdate() {
        // A new ColorStateList is built on each call from the current dark or light context.
        setTextColor(getTabTextViewColor());
    }
}
