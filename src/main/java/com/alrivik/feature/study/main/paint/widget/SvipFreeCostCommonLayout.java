/*
 * Shows a horizontal tip strip built in code, with a VIP icon, a weighted tip text and a close
 * image, and tracks a State that callers can query. Tapping the strip or the close image sets the
 * state to DISMISS, hides the strip and passes false to the callback registered through
 * setOnVisibleCallBack. Within this class the state starts at INIT and only those taps change it.
 */
package com.alrivik.feature.study.main.paint.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.member.MemberManager2;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

@SuppressLint("ViewConstructor")
public class SvipFreeCostCommonLayout extends LinearLayout {
    /**
     * These are the states returned by getCurrentState. This class itself assigns only INIT and
     * DISMISS.
     */
    public enum State {
        INIT, SVIP, FREE_COUNT, ERROR, NOT_PAY, NEED_PAY, DISMISS;
    }

    private static transient ISurgeon $surgeonFlag;

    private TextView tipsView;
    private ImageView closeView;
    private State currentState = State.INIT;
    /**
     * Receives false when the strip is dismissed. While it is null, no one is told.
     */
    private ValueCallback<Boolean> visibleCallback;
    private static final String FREE_COUNT_TIPS = ResourceUtil.getString(R.string.sk_paint_svip_free_count_tip);
    private static final String SVIP_TIPS = ResourceUtil.getString(R.string.sk_paint_svip_tip);

    public SvipFreeCostCommonLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SvipFreeCostCommonLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setFreeCountTips(String tips) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            iSurgeon.surgeon$dispatch("3", new Object[]{this, tips});
        }
    }

    /**
     * Replaces any earlier callback, so only one listener is notified. Passing null stops
     * notifications.
     */
    public void setOnVisibleCallBack(ValueCallback<Boolean> callback) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this, callback});
            return;
        }
        visibleCallback = callback;
    }

    public void setSvipTips(String tips) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            iSurgeon.surgeon$dispatch("4", new Object[]{this, tips});
        }
    }

    /**
     * Hides first, then notifies, so the callback sees the strip already GONE. It leaves
     * currentState alone, and both callers set DISMISS before calling it.
     */
    private void dismiss() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "11")) {
            iSurgeon.surgeon$dispatch("11", new Object[]{this});
            return;
        }
        setVisibility(GONE);
        if (visibleCallback != null) {
            visibleCallback.onReceiveValue(false);
        }
    }

    private void initView(Context context) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            iSurgeon.surgeon$dispatch("5", new Object[]{this, context});
            return;
        }
        // The background is a left-to-right linear gradient between two ARGB colours.
        // setBackgroundDrawable is the older name for setBackground.
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[] {0xFFFFE8D1, 0xFFFFF1E2});
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        setBackgroundDrawable(gradientDrawable);
        ImageView iconView = new ImageView(context);
        iconView.setImageResource(MemberManager2.getVipIconResId());
        LayoutParams iconLp = new LayoutParams(DimenUtil.dpToPxI(20), DimenUtil.dpToPxI(20));
        iconLp.leftMargin = DimenUtil.dpToPxI(16);
        iconLp.gravity = Gravity.CENTER_VERTICAL;
        addView(iconView, iconLp);

        tipsView = new TextView(context);
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tipsView.setTextColor(Color.parseColor("#FF7E4C53"));
        // Weight 1 lets the tip text take the remaining width, which pushes the close image to the
        // far end.
        LayoutParams textLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        textLp.leftMargin = DimenUtil.dpToPxI(6);
        textLp.gravity = Gravity.CENTER_VERTICAL;
        addView(tipsView, textLp);

        closeView = new ImageView(context);
        // The close image is added with the LinearLayout's default wrap-content params.
        addView(closeView);
        // The whole strip and the close image run the same dismiss action, so a tap anywhere on
        // the strip hides it.
        setOnClickListener(v -> {
            currentState = State.DISMISS;
            dismiss();
        });
        closeView.setOnClickListener(v -> {
            currentState = State.DISMISS;
            dismiss();
        });
    }

    /**
     * Returns DISMISS after a dismiss tap and INIT before one, unless the hook handles key "10".
     */
    public State getCurrentState() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "10")) {
            return (State) iSurgeon.surgeon$dispatch("10", new Object[]{this});
        }
        return currentState;
    }
}
