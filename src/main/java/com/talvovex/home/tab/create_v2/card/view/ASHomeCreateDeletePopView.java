/*
 * Builds a shadowed, rounded card with a red delete icon and label, and shows it in a PopupWindow
 * just above an anchor with a fade-and-grow animation. showDeleteMenu is the entry point. It
 * builds the card, pivots it at its bottom-left corner and starts the animation. It then shows the
 * popup at a computed screen position and attaches a click handler that closes the popup before
 * calling the caller's listener. The popup is returned so the caller can also dismiss it. Before
 * running its own code, each method offers its id to $surgeonFlag and skips that code when the
 * call is dispatched.
 */
package com.talvovex.home.tab.create_v2.card.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.ShadowLayout;

import anim.PanelInterpolator;
import appcontext.AppContextHolder;
import app.ui.view.DebouncedClickListenerBase;
import util.DimenUtil;

public class ASHomeCreateDeletePopView extends ShadowLayout {
    private static transient ISurgeon $surgeonFlag;

    private LinearLayout container;

    private ImageView iconView;

    private TextView labelView;

    public ASHomeCreateDeletePopView(Context context) {
        super(context);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            // The 20dp shadow size and the 48dp minimum height below are also used in
            // showDeleteMenu's pivot fallback and screen offsets, so the three must change
            // together.
            setShadowColor(0x2A000000);
            int densityMode = ResourceUtil.densityMode;
            setShadowSize(DimenUtil.dpToPx(20));

            setCornerRadius(DimenUtil.dpToPx(12));
            setContentColor(ResourceUtil.getColorWithAlpha("Toast_White", 0.99f));

            container = new LinearLayout(getContext());
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setGravity(Gravity.CENTER_VERTICAL);
            // The 48dp by 240dp minimum keeps the card and its tap area the same size however
            // short the label is.
            container.setMinimumHeight(DimenUtil.dpToPx(48));
            container.setMinimumWidth(DimenUtil.dpToPx(240));
            addView(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            
            iconView = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(20), DimenUtil.dpToPx(20));
            layoutParams.leftMargin = DimenUtil.dpToPx(18);
            container.addView(iconView, layoutParams);
            
            labelView = new TextView(getContext());
            labelView.setText("删除本次记录");
            labelView.setSingleLine();
            labelView.setEllipsize(TextUtils.TruncateAt.END);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            labelView.getPaint().setFakeBoldText(true);
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DimenUtil.dpToPx(12);
            container.addView(labelView, layoutParams);
        }
        
        ISurgeon themeSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(themeSurgeon, "3")) {
            themeSurgeon.surgeon$dispatch("3", new Object[]{this});
        } else {
            // Icon tint and label color use the same warning red; they are applied in their own
            // dispatchable step.
            iconView.setImageDrawable(ResourceUtil.getTintedDrawable(R.drawable.as_create_icon_delete_24, "Warning_Red"));
            labelView.setTextColor(ResourceUtil.getColor("Warning_Red"));
        }
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, l});
        }
        else {
            container.setOnClickListener(l);
        }
    }

    /**
     * Returns the shown popup; onClickListener may be null, in which case tapping the card only
     * dismisses it.
     */
    public static PopupWindow showDeleteMenu(View anchor, OnClickListener onClickListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (PopupWindow) surgeon.surgeon$dispatch("5", new Object[]{anchor, onClickListener});
        }
        ASHomeCreateDeletePopView popView = new ASHomeCreateDeletePopView(AppContextHolder.getContext());
        // Pivot at the left edge here and at the bottom below, so the card scales out from its
        // bottom-left corner, the one nearest the anchor.
        popView.setPivotX(0);
        
        ISurgeon pivotSurgeon = $surgeonFlag;
        int pivotY;
        if (InstrumentAPI.support(pivotSurgeon, "2")) {
            pivotY = (Integer) pivotSurgeon.surgeon$dispatch("2", new Object[]{popView});
        }
        
        else {
            // A view that was just constructed has not been measured, so this is 0 here and the
            // fallback runs: 20dp * 2 + 48dp = 88dp, that is, shadow above and below plus the
            // minimum content height.
            if (popView.getMeasuredHeight() > 0) {
                pivotY = popView.getMeasuredHeight();
            } else {
                int densityMode = ResourceUtil.densityMode;
                pivotY = DimenUtil.dpToPx(20) * 2 + DimenUtil.dpToPx(48);
            }
        }
        popView.setPivotY(pivotY);
        
        // Starts transparent at half size; the animation brings alpha and both scales to 1 over
        // 300ms.
        popView.setAlpha(0);
        popView.setScaleX(0.5f);
        popView.setScaleY(0.5f);

        popView.animate()
                .alpha(1)
                .scaleX(1)
                .scaleY(1)
                .setDuration(300)
                .setInterpolator(new PanelInterpolator())
                .start();

        PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // Unless dispatched, this interceptor returns false, so no touch is consumed and the popup
        // handles it as usual.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ISurgeon touchSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(touchSurgeon, "1")) {
                    return (Boolean) touchSurgeon.surgeon$dispatch("1", new Object[]{this, v, event});
                }
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        int densityMode = ResourceUtil.densityMode;
        // Places the popup's top-left corner 20dp left of and 78dp above the anchor's top-left.
        // With the 20dp shadow and 48dp content this lines the content up with the anchor's left
        // edge and leaves its bottom 10dp above the anchor: -78 + 20 + 48 = -10.
        popupWindow.showAtLocation(anchor, Gravity.START | Gravity.TOP, location[0] - DimenUtil.dpToPx(20), location[1] - DimenUtil.dpToPx(20+48+10));
        
        // The click handler is attached after the popup is shown, and it closes the popup before
        // calling the caller's listener.
        popView.setOnClickListener(new DebouncedClickListenerBase(true) {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onDebouncedClick(View v) {
                ISurgeon clickSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(clickSurgeon, "1")) {
                    clickSurgeon.surgeon$dispatch("1", new Object[]{this, v});
                    return;
                }
                popupWindow.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        return popupWindow;
    }
}
