/*
 * Shows only a tip view placed under the top bar and draws nothing itself, so it never enables
 * drawing. The tip's top margin is the top bar margin plus the status bar height plus 14dp, set
 * when the bar margins arrive.
 */
package com.alrivik.feature.study.main.effect;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;

import java.util.Map;

import app.camera.viewmodel.ChatContext2;
import app.util.BarHeightUtils;
import util.DimenUtil;

/** A camera tab effect that shows a tip text under the top bar; an empty tip shows none. */
public class TipsGeneralEffect extends AbsFrameTabEffect {

    protected final TextView tipsView;

    public TipsGeneralEffect(@NonNull Context context, String tips, ChatContext2 chatContext) {
        super(context, chatContext);
        tipsView = new TextView(context);
        tipsView.setTextColor(Color.WHITE);
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipsView.setGravity(Gravity.CENTER);
        tipsView.setShadowLayer(DimenUtil.dpToPx(2), 0, 0, Color.parseColor("#66000000"));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        addView(tipsView, lp);
        // Called after addView so the new view gets its text and visibility; a null or empty tip
        // starts GONE.
        setTips(tips);
    }

    public void setTips(String tips) {
        tipsView.setText(tips);
        tipsView.setVisibility(TextUtils.isEmpty(tips) ? GONE : VISIBLE);
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> barMargins) {
        super.applyBarMargins(barMargins);
        // A null map or a missing key leaves the tip where it was.
        Integer top = barMargins == null ? null : barMargins.get("TOP_BAR_MARGIN");
        if (top != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tipsView.getLayoutParams();
            // For example, a top bar margin of 120 and a status bar of 60 put the tip at 180 plus
            // 14dp. No invalidate is needed, since nothing is drawn here.
            lp.topMargin = top + BarHeightUtils.getStatusBarHeight() + DimenUtil.dpToPx(14);
            tipsView.setLayoutParams(lp);
        }
    }
}
