/*
 * Shows a score as a number plus a unit, or a placeholder text when there is no score. The three
 * child text views are inflated from a layout into this horizontal, bottom-aligned row. setScore
 * switches which views are visible, while the other methods style the three views or expose them
 * for direct changes. The number and unit use a digit typeface, and the placeholder keeps the
 * style from the layout.
 */
package com.norveza.platform.widgets;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;

import com.bravadex.android.templates.utils.TypefaceUtils;

public class ScoreWidget extends LinearLayout {
    private TextView scoreNumView;
    private TextView scoreUnitView;
    private TextView noScoreView;

    public ScoreWidget(Context context) {
        this(context, null);
    }

    public ScoreWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.layout_score_widget, this);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);


        // The inflated layout must supply these three ids as TextViews, because the casts and the
        // typeface calls below depend on them.
        scoreNumView = (TextView) findViewById(R.id.score_num);
        scoreUnitView = (TextView) findViewById(R.id.score_unit);
        noScoreView = (TextView) findViewById(R.id.score_null);

        scoreNumView.setTypeface(TypefaceUtils.getDigitTypeface(getContext()));
        scoreUnitView.setTypeface(TypefaceUtils.getDigitTypeface(getContext()));
    }

    public void setNoScoreTextSize(int unit, float size) {
        noScoreView.setTextSize(unit, size);
    }

    public void setScoreNumTextSize(int unit, float size) {
        scoreNumView.setTextSize(unit, size);
    }

    public void setScoreUnitTextSize(int unit, float size) {
        scoreUnitView.setTextSize(unit, size);
    }

    public TextView getNoScore() {
        return noScoreView;
    }

    public TextView getScoreNum() {
        return scoreNumView;
    }

    public TextView getScoreUnit() {
        return scoreUnitView;
    }

    public void setNoScoreBold(boolean isBold) {
        // Bold is faked on the paint rather than set through a bold typeface, so it works with
        // whatever font the view has.
        TextPaint paint = noScoreView.getPaint();
        paint.setFakeBoldText(isBold);
    }

    public void setNoScoreColor(int color) {
        noScoreView.setTextColor(color);
    }

    public void setScore(String score) {
        // Only these exact strings count as no score: null, empty, "0" and "0.0". Strings such as
        // "0.00" or " 0" are displayed as a score.
        if (TextUtils.isEmpty(score) || TextUtils.equals("0", score) || TextUtils.equals("0.0", score)) {
            noScoreView.setVisibility(View.VISIBLE);
            scoreNumView.setVisibility(View.GONE);
            scoreUnitView.setVisibility(View.GONE);
        } else {
            noScoreView.setVisibility(View.GONE);
            scoreNumView.setVisibility(View.VISIBLE);
            scoreUnitView.setVisibility(View.VISIBLE);
            // Only the number text is set; the unit keeps the text it got from the layout or
            // through getScoreUnit.
            scoreNumView.setText(score);
        }
    }

    public void setScoreBold(boolean isBold) {
        TextPaint paint = scoreNumView.getPaint();
        paint.setFakeBoldText(isBold);
    }

    public void setScoreColor(int color) {
        // Number and unit share one color; the placeholder has its own color setter.
        scoreNumView.setTextColor(color);
        scoreUnitView.setTextColor(color);
    }

    public void setScoreUnitBold(boolean isBold) {
        TextPaint paint = scoreUnitView.getPaint();
        paint.setFakeBoldText(isBold);
    }
}
