package com.uc.application.novel.bookshelf;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import com.uc.application.novel.settting.model.GarreMexModel;

import util.DimenUtil;

/**
 * 添加书籍浮窗
 *
 */
public class AddBookFloatingWindow extends LinearLayout {

    public static final int FLAG_NONE = 0;
    private static final int ANIMATION_DURATION = 250;

    private View iconView;
    private TextView textView;
    /**
     * Stays null until the constructor's first setAddBookShelfState call. It is boxed so that this
     * first call is never skipped as a repeat of the current state.
     */
    private Boolean addedState = null;

    protected Animation hideAnimation;
    protected Animation showAnimation;

    public AddBookFloatingWindow(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new View(getContext());
        textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14.0F));
        textView.setTextColor(Color.WHITE);
        addView(iconView, new LayoutParams(DimenUtil.dpToPx(24.0F), DimenUtil.dpToPx(24.0F)));
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Must run before the icon is chosen below, because that code unboxes addedState and would
        // throw while it is still null.
        setAddBookShelfState(false);

        float xFrom = 1.2f;
        float xTo = 0f;
        // Slides in from 1.2 of its own width to the right back to its rest position. For example,
        // a 100px-wide window starts 120px to the right, fully out of its own bounds.
        TranslateAnimation showAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, xFrom,
                TranslateAnimation.RELATIVE_TO_SELF, xTo,
                TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0);
        showAnimation.setDuration(ANIMATION_DURATION);
        this.showAnimation = showAnimation;

        float xFrom1 = 0f;
        float xTo1 = 1.2f;
        // Mirrors the show animation, moving from rest to 1.2 widths to the right. Only this
        // animation gets a listener attached.
        TranslateAnimation hideAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, xFrom1,
                TranslateAnimation.RELATIVE_TO_SELF, xTo1,
                TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0);
        hideAnimation.setDuration(ANIMATION_DURATION);
        this.hideAnimation = hideAnimation;
        hideAnimation.setAnimationListener(new AddBookAnimationListener(this));

        int themeMode = GarreMexModel.getInstance().getReaderSettings().themeIndex;
        int radius = DimenUtil.dpToPx(50.0F);
        int blackColor = Color.parseColor("#F25A6068");
        // 3 为夜间模式
        textView.setTextColor(themeMode == 3 ? Color.parseColor("#66FFFFFF") : Color.WHITE);
        setBackground(ResourceUtil.createRoundRectDrawable(radius, 0, 0, radius, blackColor));
        if (themeMode == 3) {
            // Picks the night or day icon variant by theme index. addedState is always false at
            // this point, so the constructor always shows the not-added icon.
            iconView.setBackground(ResourceUtil.getDrawable(addedState ? "novel_reader_floating_add_book_icon_ed_night.svg" : "novel_reader_floating_add_book_icon_night.svg"));
        } else {
            iconView.setBackground(ResourceUtil.getDrawable(addedState ? "novel_reader_floating_add_book_icon_ed.svg" : "novel_reader_floating_add_book_icon.svg"));
        }
    }

    /**
     * A repeat of the current state returns early, so the label is reset only on a real change. A
     * toAdd of true shows the added text.
     */
    private void setAddBookShelfState(boolean toAdd) {
        if (addedState != null && addedState == toAdd) {
            return;
        }
        addedState = toAdd;
        textView.setText(toAdd ? "已添加" : "加入书架");
    }
}
