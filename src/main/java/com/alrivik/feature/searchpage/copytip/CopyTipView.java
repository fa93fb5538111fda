/*
 * Builds a one-row ConstraintLayout in code: a left icon, then a single-line label stretched
 * between the icon and a right action button, then a divider along the bottom. Tapping the row
 * means "search", and tapping the action button means "copy to search bar". Both taps hide the row
 * and clear canShow before notifying the presenter. show() and hide() keep AiModelManager's
 * copy-tip-showing flag in step with visibility. The transition callbacks use the stored scene
 * name to keep the row transparent during home search bar transitions, then restore full opacity
 * when the transition ends.
 */
package com.alrivik.feature.searchpage.copytip;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

import logging.Logger2;

import aimodel.AiModelManager;

import dimen.DimenUtil;

import mvp.Presenter;

import transition.PageTransition;

import org.jetbrains.annotations.NotNull;

public class CopyTipView extends ConstraintLayout
        implements View.OnClickListener, CopyTipUi, PageTransition {

    protected ImageView leftIconView = null;
    protected TextView textView = null;
    protected ImageView actionView = null;

    /**
     * Pixel sizes are converted from dp once, when the view is constructed.
     */
    private int iconSize = DimenUtil.dpToPx(18.0F);
    protected int horizontalMargin = DimenUtil.dpToPx(16.0F);
    private int textMargin = DimenUtil.dpToPx(4.0F);
    protected int actionSize = DimenUtil.dpToPx(24.0F);
    protected int actionPaddingStart = DimenUtil.dpToPx(14.0F);
    private int actionPaddingEnd = DimenUtil.dpToPx(16.0F);
    private int textSize = DimenUtil.dpToPx(12.0F);
    private int dividerHeight = DimenUtil.dpToPx(1.0F);
    private View divider;

    private CopyTipCallback presenter = null;
    private boolean canShow = false;

    private String transitionScene = "";

    public CopyTipView(Context context) {
        super(context);

        {
            ConstraintLayout.LayoutParams params;

            //左边图标元素
            params = new LayoutParams(iconSize, iconSize);
            leftIconView = new ImageView(getContext());
            leftIconView.setId(generateViewId());
            leftIconView.setScaleType(ImageView.ScaleType.FIT_XY);
            params.leftMargin = horizontalMargin;
            addView(leftIconView, params);

            //文字元素
            params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            textView = new TextView(getContext());
            textView.setGravity(Gravity.START);
            textView.setId(generateViewId());
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            params.leftMargin = textMargin;
            params.constrainedWidth = true;
            addView(textView, params);

            //右边按钮元素
            params = new LayoutParams(actionSize, actionSize);
            actionView = new ImageView(getContext());
            actionView.setId(generateViewId());
            actionView.setScaleType(ImageView.ScaleType.CENTER);
            actionView.setPadding(actionPaddingStart, 0, actionPaddingEnd, 0);
            actionView.setClickable(true);
            actionView.setDuplicateParentStateEnabled(false);
            Drawable drawable = ResourceUtil.getItemBackground();
            actionView.setBackground(drawable);
            actionView.setOnClickListener(this);
            params.rightMargin = horizontalMargin;
            addView(actionView, params);

            //分割线元素
            params = new LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight);
            divider = new View(getContext());
            divider.setId(generateViewId());
            params.rightMargin = params.leftMargin = horizontalMargin;
            addView(divider, params);

            //重新布局
            ConstraintSet constraintSet = new ConstraintSet();
            // Cloning must follow the addView calls, because the set reads the current children.
            // Top and bottom anchors to the parent center the icon, label and button vertically.
            constraintSet.clone(this);
            constraintSet.connect(leftIconView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            constraintSet.connect(leftIconView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.connect(leftIconView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            constraintSet.connect(textView.getId(), ConstraintSet.START, leftIconView.getId(), ConstraintSet.END);
            constraintSet.connect(textView.getId(), ConstraintSet.END, actionView.getId(), ConstraintSet.START);
            constraintSet.connect(textView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.connect(textView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            constraintSet.connect(actionView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            constraintSet.connect(actionView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.connect(actionView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            constraintSet.connect(divider.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            constraintSet.connect(divider.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            constraintSet.connect(divider.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            constraintSet.applyTo(this);

            //自身点击事件
            setOnClickListener(this);
        }

        // Called last so that every child view exists before icons and colors are applied.
        onThemeChanged();
    }

    @Override
    public void onTransitionProgress(@NotNull String transitionScene, float progress) {

    }

    @Override
    public void onTransitionEnd(@NotNull String transitionScene) {
        // Clears the scene so that a later show() becomes opaque immediately.
        this.transitionScene = "";
        setAlpha(1f);
    }

    @Override
    public void onTransitionStart(@NotNull String transitionScene) {

    }

    public void hide() {
        // Repeated hides return early and do not touch the showing flag again.
        if (getVisibility() == View.GONE) {
            return;
        }
        setVisibility(View.GONE);
        AiModelManager.INSTANCE.setCopyTipShowing(false);
    }

    public void show() {
        // Skips only when the row is both visible and opaque; a visible row still at alpha 0 is
        // processed again.
        if (getVisibility() == View.VISIBLE && getAlpha() == 1) {
            return;
        }
        setVisibility(View.VISIBLE);
        // During the home_searchbar transition the row stays transparent until onTransitionEnd
        // sets alpha to 1.
        if (TextUtils.equals(transitionScene, "home_searchbar")) {
            setAlpha(0);
        } else {
            setAlpha(1);
        }
        // The flag is set on a later main-thread pass and only if the row is still visible then,
        // so a hide in between leaves it false.
        post(() -> {
            if (getVisibility() == View.VISIBLE) {
                AiModelManager.INSTANCE.setCopyTipShowing(true);
            }
        });
    }

    @NotNull
    public View getTransitionView() {
        return this;
    }

    @Override
    public boolean isCanShow() {
        return canShow;
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        if (presenter == null) {
            return;
        }
        // Hiding and clearing canShow come first, so the tip does not stay up after a choice. The
        // presenter ignores the passed text and uses its stored query.
        if (v == actionView) {
            hide();
            setIsCanShow(false);
            presenter.onCopyTip(textView.getText());
        } else if (v == this) {
            hide();
            setIsCanShow(false);
            presenter.onSearchTip(textView.getText());
        }
    }

    public void onThemeChanged() {
        Drawable drawable = ResourceUtil.getDrawable("searchpage_evo_copy_tip_icon.png");
        leftIconView.setImageDrawable(drawable);
        leftIconView.setColorFilter(ResourceUtil.getColor("Text_Black", 1));
        textView.setTextColor(ResourceUtil.getColor("Text_Black", 1));
        actionView.setImageDrawable(ResourceUtil.getSvgDrawable("searchpage_search_associate_list_fill.svg"));

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        gradientDrawable.setColors(new int[]{0, 0x07000000});
        if (divider != null) {
            divider.setBackgroundColor(ResourceUtil.getColor("Line", 1));
        }
    }

    @Override
    public void onSceneChanged(@NotNull String startScene) {
    }

    @Override
    public void setIsCanShow(boolean canShow) {
        this.canShow = canShow;
    }

    @Override
    public void setPresenter(Presenter presenter) {
        // The cast throws ClassCastException for any Presenter that is not a CopyTipCallback.
        Logger2.checkNotNull(presenter);
        Logger2.checkTrue(presenter instanceof CopyTipCallback);
        this.presenter = (CopyTipCallback) presenter;
    }

    @Override
    public void setText(String content) {
        if (!TextUtils.isEmpty(content) && content.length() > 6 && content.substring(3).toLowerCase().startsWith("http")) {
            SpannableString ss = new SpannableString(content);
            ss.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("Button_Blue", 1)), 3, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(ss);
        } else {
            textView.setText(content);
        }
    }

    public void setTransitionScene(String transitionScene) {
        this.transitionScene = transitionScene;
    }

    @Override
    public void onTransitionSceneEnter(@NotNull String transitionScene) {
        // Both entering and returning home search bar scenes hide the row via alpha; the stored
        // scene also makes show() keep alpha at 0 for "home_searchbar".
        this.transitionScene = transitionScene;
        if (TextUtils.equals(transitionScene, "home_searchbar")
                || TextUtils.equals(transitionScene, "home_searchbar_back")) {
            setAlpha(0);
        }
    }
}
