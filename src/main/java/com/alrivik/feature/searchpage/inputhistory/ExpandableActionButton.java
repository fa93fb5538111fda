/*
 * A rounded button with a fixed icon at its right edge and a text label laid out just past that
 * edge, so the label stays outside the view's bounds until the button is expanded. setExpanded
 * moves the icon and the label left together by animating translationX. Each animation frame
 * invalidates the button, so dispatchDraw redraws the background from the icon's current visual
 * left to the right edge. The expanded flag changes as soon as an animation starts, and further
 * calls are ignored until the running expand or shrink set finishes. onMeasure sets the size to a
 * 40dp square icon plus the label's unconstrained width, with a fixed 40dp height.
 */
package com.alrivik.feature.searchpage.inputhistory;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import util.DimenUtil;

/**
 * 此组件分为固定的图标区域与可展开的文字区域，其中文字区域在收起时不能被看见。
 * <b>内部组件仅完成内部元素布局，不定义自身Padding。</b>
 */
public class ExpandableActionButton extends ViewGroup implements View.OnClickListener {

    private ImageView iconView;
    private TextView textView;
    /**
     * Both sets are rebuilt on every state change and kept only so isRunningExpandOrShrinkAnimtion
     * can tell whether one is still playing.
     */
    private AnimatorSet shrinkAnimatorSet;
    private AnimatorSet expandAnimatorSet;
    //文字与图标之间的间距
    private int textIconInterval;

    /**
     * This is the target state, set when an animation begins rather than when it ends.
     */
    private boolean expanded;
    /**
     * Fixed icon size, applied with EXACTLY specs in onMeasure; the 12dp side padding set in the
     * constructor sits inside this width.
     */
    private int iconWidth = DimenUtil.dpToPx(40);
    private int iconHeight = DimenUtil.dpToPx(40);
    /**
     * Created in setItemStyle with 8dp corners; its bounds are set again on every dispatchDraw.
     */
    private RoundRectDrawable background;

    public interface ExpandListener {
    }

    /**
     * Both children use this button as their click listener. The label is added after the icon, so
     * where the two overlap when expanded, the label is drawn on top.
     */
    public ExpandableActionButton(Context context, String iconDrawableName, String bkgColorName, String textColorName, String text) {
        super(context);
        iconView = new ImageView(getContext());
        iconView.setPadding(DimenUtil.dpToPx(12), 0, DimenUtil.dpToPx(12), 0);
        iconView.setOnClickListener(this);
        addView(iconView);
        textView = new TextView(getContext());
        // This 12 is in scaled pixels; setTextSize(int) below takes raw pixels instead.
        textView.setTextSize(12);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setSingleLine();
        int paddingRight= (int) ResourceUtil.getDimension(R.dimen.expandable_button_text_padding_right);
        // This gap is subtracted from the label's expanded position; see
        // createExpandAnimatorForExpandTextView.
        textIconInterval = (int) ResourceUtil.getDimension(R.dimen.expandable_button_text_and_icon_interset_width);
        textView.setPadding(0, 0, paddingRight, 0);
        textView.setText(text);
        textView.setOnClickListener(this);
        addView(textView);
        //设置本身的Item背景、以及各内部的具体配置内容
        setItemStyle(iconDrawableName, bkgColorName, textColorName);
    }

    /**
     * 设置按钮内部样式
     */
    private void setItemStyle(String iconDrawableName, String bkgColorName, String textColorName) {
        iconView.setImageDrawable(ResourceUtil.getDrawable(iconDrawableName));
        textView.setTextColor(ResourceUtil.getColor(textColorName));
        //设置背景
        background = new RoundRectDrawable(DimenUtil.dpToPx(8), ResourceUtil.getColor(bkgColorName));
    }

    /**
     * 点击后的处理，当前无操作
     */
    private void onActionClick(boolean isExpandStatus) {

    }


    /**
     * 判断按键是否正在展开或者收起，如果正在进行动画那么在动画完毕前都不能执行收起或者展开动画
     */
    private boolean isRunningExpandOrShrinkAnimtion() {
        // If either set is running, a new request is blocked, so a tap during the 350 ms animation
        // is dropped rather than queued.
        if (expandAnimatorSet != null && expandAnimatorSet.isRunning()) {
            return true;
        }

        if (shrinkAnimatorSet != null && shrinkAnimatorSet.isRunning()) {
            return true;
        }

        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The left edge includes the icon's translation. Collapsed, it is the icon's laid-out
        // left; fully expanded, it reaches 0, so the background widens as the animation runs.
        int xPosition = Math.round(iconView.getLeft() + iconView.getTranslationX());
        int width = getWidth();
        int height = getHeight();
        background.setBounds(xPosition, 0, width, height);
        background.draw(canvas);
        // The background is painted before the children so the icon and label appear on top of it.
        super.dispatchDraw(canvas);
    }


    public boolean isExpanded() {
        return expanded;
    }

    /**
     * 点击icon view 或 textview 时，根据展开状态交给onActionClick处理
     */
    @Override
    public void onClick(View v) {
        // The icon reports the current expanded state; the label always reports true, since it
        // only comes into view as the button expands.
        if (v == iconView) {
            if (isExpanded()) {
                onActionClick(true);
            } else {
                onActionClick(false);
            }
        } else if (v == textView) {
            onActionClick(true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //布局固定的iconview
        {
            // The icon is pinned to the right edge. Because the measured width is the icon width
            // plus the label width, the icon's left equals the label width: a 200px label and a
            // 120px icon give a width of 320 and an icon left of 200.
            int left = getWidth() - iconView.getMeasuredWidth();
            int top = (getMeasuredHeight() - iconView.getMeasuredHeight()) / 2;
            int right = getWidth();
            int bottom = top + iconView.getMeasuredHeight();
            iconView.layout(left, top, right, bottom);
        }

        //布局活动的textview
        {
            // The label starts where the icon ends, which is the view's right edge, so without
            // translation it lies wholly outside the bounds.
            int left = iconView.getRight();
            int right = left + textView.getMeasuredWidth();
            int top = (getMeasuredHeight() - textView.getMeasuredHeight()) / 2;
            int bottom = top + textView.getMeasuredHeight();
            textView.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This call only meets the measure contract; its result is replaced by
        // setMeasuredDimension below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //重新测量icon图标，不使用传入的尺寸进行测量，而按照固定尺寸进行测量。
        {
            int modeWidth = MeasureSpec.makeMeasureSpec(iconWidth, MeasureSpec.EXACTLY);
            int modeHeight = MeasureSpec.makeMeasureSpec(iconHeight, MeasureSpec.EXACTLY);
            iconView.measure(modeWidth, modeHeight);
        }

        //测量textview规则，高度
        {
            //宽度不做限制
            int exactlyWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // The label's height matches the icon's, so vertical centering in onLayout puts both
            // on the same line.
            int modeHeight = MeasureSpec.makeMeasureSpec(iconView.getMeasuredHeight(), MeasureSpec.EXACTLY);
            textView.measure(exactlyWidth, modeHeight);
        }

        // Both width and height ignore the parent's specs; the height is fixed at 40dp, the same
        // as the icon.
        setMeasuredDimension(iconView.getMeasuredWidth() + textView.getMeasuredWidth(),
                    DimenUtil.dpToPx(40));
    }


    /**
     * 展开按钮,向左移动，同时显示出内部隐藏的数据元素
     */
    public void setExpanded(boolean expanded) {
        // This is checked first, so a request made during an animation leaves expanded unchanged.
        if (isRunningExpandOrShrinkAnimtion()) {
            return;
        }

        //状态相同，则不进行处理
        if (this.expanded == expanded) {
            return;
        } else {
            this.expanded = expanded;
        }

        if (expanded) {
            //进行展开动画，icon与textview同时向左移动
            expandAnimatorSet = new AnimatorSet();
            // Both animators run together with the same duration and interpolator, so the icon and
            // label move as one.
            expandAnimatorSet.playTogether(createExpandAnimatorSetForExpandIconView()
                    , createExpandAnimatorForExpandTextView());
            expandAnimatorSet.start();
        } else {
            shrinkAnimatorSet = new AnimatorSet();
            shrinkAnimatorSet.playTogether(createShrinkAnimatorSetForExpandIconView()
                    , createShrinkAnimatorForExpandTextView());
            shrinkAnimatorSet.start();
        }
    }

    /**
     * 设定监听，当前未使用
     */
    public void setListener(ExpandListener l) {

    }


    private static class ExpandIconUpdater implements ValueAnimator.AnimatorUpdateListener {

        private ExpandableActionButton needAnimationView;

        protected ExpandIconUpdater(ExpandableActionButton view) {
            needAnimationView = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float progress = (float) animation.getAnimatedValue();
            //获取iconview
            ImageView imageView = needAnimationView.iconView;
            // Only the icon's translation changes and its layout position stays put; invalidate
            // makes dispatchDraw move the background along with it.
            imageView.setTranslationX(progress);
            needAnimationView.invalidate();
        }
    }

    /**
     * Adds nothing to ExpandIconUpdater, so expand and shrink frames are applied the same way.
     */
    private static class ShrinkIconUpdater extends ExpandIconUpdater {
        protected ShrinkIconUpdater(ExpandableActionButton view) {
            super(view);
        }
    }

    private static class TranslateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private ExpandableActionButton needAnimationView;

        /**
         * 更新动态的进度监听器
         */
        protected TranslateUpdateListener(ExpandableActionButton view) {
            needAnimationView = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float progress = (float) animation.getAnimatedValue();
            //获取textview
            TextView textView = getTextView(needAnimationView);
            textView.setTranslationX(progress);
            //此处应该调用失效方法，以重绘背景
            needAnimationView.invalidate();
        }
    }

    /**
     * 提供给伸缩动画属性动画的iconview
     */
    static ImageView getIconView(ExpandableActionButton view) {
        return view.iconView;
    }

    /**
     * 提供给伸缩动画属性动画的textview
     */
    static TextView getTextView(ExpandableActionButton view) {
        return view.textView;
    }

    private static class ShrinkTextUpdater extends TranslateUpdateListener {

        protected ShrinkTextUpdater(ExpandableActionButton view) {
            super(view);
        }
    }

    /**
     * 对于展开后的textview
     */
    private Animator createExpandAnimatorForExpandTextView() {
        // Moves the label left by the icon's left plus the gap. With an icon left of 200 and a gap
        // of 10, the label shifts by -210 and lands at 110, overlapping the icon's right padding
        // by the gap.
        ValueAnimator translateAnimator = ValueAnimator.ofFloat(textView.getTranslationX(), 0 - iconView.getLeft() - textIconInterval);
        translateAnimator.setDuration(350);
        translateAnimator.setInterpolator(new FastOutSlowInInterpolator());
        translateAnimator.addUpdateListener(new TranslateUpdateListener(this));
        return translateAnimator;
    }

    /**
     * 收缩textview动画
     */
    private Animator createShrinkAnimatorForExpandTextView() {
        // Returns the label to its laid-out place past the right edge, which hides it again.
        ValueAnimator translateAnimator = ValueAnimator.ofFloat(textView.getTranslationX(), 0.0f);
        translateAnimator.setDuration(350);
        translateAnimator.setInterpolator(new FastOutSlowInInterpolator());
        translateAnimator.addUpdateListener(new ShrinkTextUpdater(this));
        return translateAnimator;
    }

    /**
     * 展开后的iconview属性
     */
    private Animator createExpandAnimatorSetForExpandIconView() {
        // Shifts the icon left by its own layout left, which equals the label width, so it ends at
        // x=0 and the background covers the whole view.
        ValueAnimator translateAnimator = ValueAnimator.ofFloat(iconView.getTranslationX(), 0 - iconView.getLeft());
        translateAnimator.setDuration(350);
        translateAnimator.setInterpolator(new FastOutSlowInInterpolator());
        translateAnimator.addUpdateListener(new ExpandIconUpdater(this));
        return translateAnimator;
    }

    /**
     * 此为icon收缩动画，移回原位
     */
    private Animator createShrinkAnimatorSetForExpandIconView() {
        // Ends at translation 0, the icon's laid-out place at the right edge.
        ValueAnimator objectAnimator = ValueAnimator.ofFloat(iconView.getTranslationX(), 0.0f);
        objectAnimator.setDuration(350);
        objectAnimator.setInterpolator(new FastOutSlowInInterpolator());
        objectAnimator.addUpdateListener(new ShrinkIconUpdater(this));
        return objectAnimator;
    }


    /**
     * The size is in raw pixels, unlike the constructor's scaled 12.
     */
    public void setTextSize(int pixel) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixel);
    }
}
