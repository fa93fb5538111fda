/*
 * Wraps a LabelsView and an arrow area inflated from a layout, and can cut the labels to a set
 * number of rows. setLabels with a row count measures the labels after posting, stores the full
 * height and the per-row height, and shrinks the labels when there are more rows than allowed.
 * ArrowClickListener, HeightUpdateListener and ToggleEndListener then read and write those fields
 * to animate between the two heights. The remaining public methods forward to the LabelsView.
 */
package com.norveza.platform.category.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravadex.android.templates.components.LabelsView;
import com.bririlin.browser.R;

import java.util.List;

public class ExpandableLabelsView extends LinearLayout {

    /**
     * These fields are package-visible so the listener classes in this package can use them
     * without accessors.
     */
    LabelsView labelsView;
    ImageView arrowView;
    private RelativeLayout arrowLayout;
    // 全部标签显示时的高度
    int collapsedHeight;
    // 每一行的高度
    int lineHeight;
    // 为 true 时处于折叠状态，点击箭头将展开
    boolean expanded = false;
    // 展开/折叠动画时长
    long aniDuration = 80;
    // 展开或折叠动画
    ValueAnimator toggleAnimator;

    // 折叠显示的行数
    int showCount = 1;

    public ExpandableLabelsView(Context context) {
        this(context, null);
    }

    public ExpandableLabelsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableLabelsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.category_view_expandable_labelsview, this);
        labelsView = findViewById(R.id.labelsView);
        arrowView = findViewById(R.id.iv_arrow);
        arrowLayout = findViewById(R.id.rl_arrow);
        // The inflated layout must contain labelsView, iv_arrow and rl_arrow. The whole arrow area
        // takes clicks, not only the arrow image.
        arrowLayout.setOnClickListener(new ArrowClickListener(this));
    }

    public LabelsView getLabelsView() {
        return labelsView;
    }

    public List<Integer> getSelectLabels() {
        return labelsView.getSelectLabels();
    }

    public <T> void setLabels(List<T> datas, LabelsView.LabelTextProvider<T> gv, int showCntTmp) {
        // -1 means no row limit. The labels are set without measuring, and showCount, the stored
        // heights and the arrow visibility keep their previous values.
        if (showCntTmp == -1) {
            labelsView.setLabels(datas, gv);
        } else {
            this.showCount = showCntTmp;
            labelsView.setLabels(datas, gv);
            // INVISIBLE keeps the labels in layout so they can be measured, but hides them until
            // the runnable has cut them, so the full height is never shown first.
            labelsView.setVisibility(View.INVISIBLE);
            // The line count and measured height are read in a posted runnable instead of right
            // after setLabels, after the new labels have had a chance to be laid out.
            labelsView.post(new Runnable() {
                @Override
                public void run() {
                    // 标签总行数
                    int lineCount = labelsView.getLinecount();
                    // 全部标签显示时的高度
                    collapsedHeight = labelsView.getMeasuredHeight();
                    // The margins between rows are removed before dividing. For example, a height
                    // of 150 with 3 rows and lineMargin 10 gives (150-20)/3 = 43. With zero rows
                    // the result is 0, which avoids a division by zero.
                    lineHeight = lineCount > 0
                            ? (collapsedHeight - (lineCount - 1) * labelsView.getLineMargin()) / lineCount : 0;

                    // The view is cut and the arrow shown only when there are more rows than
                    // showCount. Otherwise the arrow is INVISIBLE and still keeps its space.
                    if (lineCount > showCount) {
                        // 默认折叠
                        expanded = true;
                        arrowLayout.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams params = labelsView.getLayoutParams();
                        // ArrowClickListener computes the same short height, so the toggle
                        // animation starts from this exact value.
                        params.height = labelsView.getPaddingTop() + labelsView.getPaddingBottom()
                                + lineHeight * showCount + labelsView.getLineMargin() * (showCount - 1);

                        // The same single-model adjustment appears in ArrowClickListener and must
                        // stay in step with it.
                        if (TextUtils.equals("vivo X20A", Build.MODEL)) {
                            // 该机型额外增加 4 像素高度
                            params.height = params.height + 4;
                        }
                        labelsView.setLayoutParams(params);
                    } else {
                        arrowLayout.setVisibility(View.INVISIBLE);
                    }
                    labelsView.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    public void setOnLabelClickListener(LabelsView.OnLabelClickListener onLabelClickListener) {
        labelsView.setOnLabelClickListener(onLabelClickListener);
    }

    public void setOnLabelSelectChangeListener(LabelsView.OnLabelSelectChangeListener onLabelSelectChangeListener) {
        labelsView.setOnLabelSelectChangeListener(onLabelSelectChangeListener);
    }

    /**
     * Only the labels are cleared. The stored heights, showCount and arrow state remain until the
     * next setLabels call with a row count.
     */
    public void clear() {
        labelsView.clear();
    }

    public void setSelect(int i) {
        labelsView.setSelects(new int[]{i});
    }

    public void setSelectType(LabelsView.SelectType st) {
        labelsView.setSelectType(st);
    }

    public void setSelects(List<Integer> positions) {
        labelsView.setSelects(positions);
    }

    /**
     * ArrowClickListener reads this on each click, so a change applies to the next toggle, not to
     * one that is already running.
     */
    public void setAniDuration(long aniDuration) {
        this.aniDuration = aniDuration;
    }

    public long getAniDuration() {
        return aniDuration;
    }

    public int getShowCount() {
        return showCount;
    }
}
