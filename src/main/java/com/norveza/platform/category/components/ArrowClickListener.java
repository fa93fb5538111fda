/*
 * Toggles an ExpandableLabelsView between its full label height and a height that shows only
 * showCount rows, reading and writing that view's package-visible fields directly. A click
 * computes both heights, starts the arrow rotation, and then starts a ValueAnimator.
 * HeightUpdateListener applies each animated value as the labels' height, and ToggleEndListener
 * flips the expanded flag once the animator finishes.
 */
package com.norveza.platform.category.components;

import android.animation.ValueAnimator;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewPropertyAnimator;

class ArrowClickListener implements View.OnClickListener {
    final ExpandableLabelsView expandableView;

    ArrowClickListener(ExpandableLabelsView expandableView) {
        this.expandableView = expandableView;
    }

    @Override
    public void onClick(View v) {
        // 尚未测量高度时不处理
        if (expandableView.collapsedHeight == 0) {
            // collapsedHeight stays zero until the runnable posted by setLabels has measured the
            // labels, so there is no target height yet.
            return;
        }

        if (expandableView.toggleAnimator != null && expandableView.toggleAnimator.isRunning()) {
            // expanded only flips when an animation ends, so a second click during a run would see
            // the old flag and animate the same way again.
            return;
        }

        // The short height uses the same formula that setLabels applies to the initial layout, so
        // the animation starts or ends exactly at that height. For example, padding 8+8,
        // lineHeight 40, showCount 2 and lineMargin 10 give 16+80+10 = 106.
        int start, end;
        // 全部标签显示时的高度
        int collapseHeight = expandableView.collapsedHeight;
        // 只显示指定行数时的高度
        int expandHeight = expandableView.labelsView.getPaddingTop() + expandableView.labelsView.getPaddingBottom()
                + expandableView.lineHeight * expandableView.showCount + expandableView.labelsView.getLineMargin() * (expandableView.showCount - 1);

        if (TextUtils.equals("vivo X20A", Build.MODEL)) {
            // 该机型额外增加 4 像素高度
            expandHeight = expandHeight + 4;
        }

        ViewPropertyAnimator arrowAnimator = expandableView.arrowView.animate().setDuration(expandableView.aniDuration);
        // When expanded is true the labels are currently cut to showCount rows, so this branch
        // grows them to the full measured height.
        if (expandableView.expanded) {
            // 执行展开动画
            start = expandHeight;
            end = collapseHeight;

            arrowAnimator.rotation(180);
        } else {
            // 执行折叠动画
            start = collapseHeight;
            end = expandHeight;
            arrowAnimator.rotation(0);
        }

        // 启动箭头的旋转动画
        arrowAnimator.start();

        // Each click builds a new animator and stores it on the view, which is what the isRunning
        // check above reads.
        expandableView.toggleAnimator = ValueAnimator.ofInt(start, end);
        // 添加动画更新监听器
        expandableView.toggleAnimator.addUpdateListener(new HeightUpdateListener(this));

        // 添加动画结束监听器
        expandableView.toggleAnimator.addListener(new ToggleEndListener(this));

        expandableView.toggleAnimator.setDuration(expandableView.aniDuration);
        expandableView.toggleAnimator.start();
    }
}
