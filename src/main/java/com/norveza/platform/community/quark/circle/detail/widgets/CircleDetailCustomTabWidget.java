/*
 * Draws a two-option sort switch, hot and new, on a rounded background and reports the choice to a
 * listener. The single newSelected flag decides which button updateTabStyle paints as the selected
 * pill and which as plain text. Every path (selectHot, selectNew, a click or a skin change) sets
 * or reuses that flag and then restyles. The listener is typed as the empty TabSwitchListener but
 * is cast to CircleDetailCustomItemPage at each notification, so any other implementation given to
 * setSortButtonCallback throws ClassCastException. No style is drawn in the constructor; the first
 * select, click or applySkin draws it.
 */
package com.norveza.platform.community.quark.circle.detail.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.detail.CircleDetailCustomItemPage;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.TextWidget;

import b60.SkinAware;

public class CircleDetailCustomTabWidget  extends RelativeLayout implements View.OnClickListener, SkinAware {

    /**
     * Declares no methods; it only types what setSortButtonCallback accepts.
     */
    public interface TabSwitchListener {
    }

    private TextWidget hotBtn;
    private TextWidget newBtn;
    /**
     * false means the hot tab is the selected one.
     */
    private boolean newSelected = false;

    private TabSwitchListener callback;

    private RelativeLayout operationLayout;

    public CircleDetailCustomTabWidget(Context context) {
        this(context, null);
    }

    public CircleDetailCustomTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.qk_novel_circle_detail_custom_tab_layout, this);
        hotBtn = (TextWidget) findViewById(R.id.circle_detail_custom_tab_hot_btn);
        newBtn = (TextWidget) findViewById(R.id.circle_detail_custom_tab_new_btn);
        operationLayout = (RelativeLayout) findViewById(R.id.circle_detail_custom_tab_operation);
        hotBtn.setOnClickListener(this);
        newBtn.setOnClickListener(this);
    }
    private void updateTabStyle() {
        // Both tabs use 13dp corners: the selected one gets a CO9 fill with CO1 text, and the
        // other gets a transparent background with CO2 text.
        final int CORNER1 = DensityUtils.dip2px(getContext(), 13);

        if (newSelected) {
            ShapeDrawable drawable1 = DrawableUtils2.createRoundRectDrawable(CORNER1, CORNER1, CORNER1, CORNER1, getContext().getResources().getColor(R.color.CO9));
            newBtn.setBackgroundDrawable(drawable1);
            newBtn.setTextColor(getContext().getResources().getColor(R.color.CO1));

            hotBtn.setBackgroundColor(Color.TRANSPARENT);
            hotBtn.setTextColor(getContext().getResources().getColor(R.color.CO2));
        } else {
            ShapeDrawable drawable2 = DrawableUtils2.createRoundRectDrawable(CORNER1, CORNER1, CORNER1, CORNER1, getContext().getResources().getColor(R.color.CO9));
            hotBtn.setBackgroundDrawable(drawable2);
            hotBtn.setTextColor(getContext().getResources().getColor(R.color.CO1));

            newBtn.setBackgroundColor(Color.TRANSPARENT);
            newBtn.setTextColor(getContext().getResources().getColor(R.color.CO2));
        }
        // Bold follows the selection: the selected label is fake-bold and the other is normal.
        newBtn.getPaint().setFakeBoldText(newSelected);
        hotBtn.getPaint().setFakeBoldText(!newSelected);

        int radius = DensityUtils.dip2px(getContext(), 13);
        final int BG_COLOR = getContext().getResources().getColor(R.color.CO5);
        // The surrounding operation layout is repainted on every call with a CO5 fill and the same
        // 13dp radius.
        operationLayout.setBackgroundDrawable(SkinHelper.createRoundRectDrawable(BG_COLOR, radius, radius, radius, radius));
    }

    /**
     * Programmatic selection reports onTabSelected, while a user click reports selectHotSort or
     * selectNewSort. Reselecting the current tab still restyles and notifies.
     */
    public void selectHot() {
        newSelected = false;
        updateTabStyle();
        if (callback != null) {
            ((CircleDetailCustomItemPage) callback).onTabSelected();
        }
    }

    public void selectNew() {
        // Same flow as selectHot, with the new tab chosen.
        newSelected = true;
        updateTabStyle();
        if (callback != null) {
            ((CircleDetailCustomItemPage) callback).onTabSelected();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, so a click from any other view does nothing.
        if (v == hotBtn) {
            newSelected = false;
            updateTabStyle();
            if (callback != null) {
                ((CircleDetailCustomItemPage) callback).selectHotSort();
            }
        } else if (v == newBtn) {
            newSelected = true;
            updateTabStyle();
            if (callback != null) {
                ((CircleDetailCustomItemPage) callback).selectNewSort();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setSortButtonCallback(TabSwitchListener callback) {
        this.callback = callback;
    }

    @Override
    public void applySkin() {
        // Restyles from the current newSelected flag without notifying the listener.
        updateTabStyle();
    }
}
