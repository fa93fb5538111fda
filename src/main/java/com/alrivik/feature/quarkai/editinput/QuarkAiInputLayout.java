package com.alrivik.feature.quarkai.editinput;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import util.DimenUtil;

/**
 * The input panel of the AI home window: the input box at the bottom, moved up by the keyboard's
 * height while it is edited. A tap on the free area above it slides the box down and leaves input
 * mode (only while the panel is edited and no slide is running).
 */
public class QuarkAiInputLayout extends FrameLayout {

    private static final long TOGGLE_DURATION = 200L;

    private final QuarkAiInputTextBox textBox;
    private ValueCallback<Boolean> exitInputListener;
    private ValueAnimator toggleAnimator;
    private boolean toggleEnabled;
    private int inputOffset;

    public QuarkAiInputLayout(Context context) {
        super(context);
        textBox = new QuarkAiInputTextBox(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        int margin = DimenUtil.dpToPx(16.0f);
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        lp.bottomMargin = margin;
        addView(textBox, lp);
        toggleAnimator = ValueAnimator.ofFloat(0f, 1f);
        toggleAnimator.setDuration(TOGGLE_DURATION);
        setOnClickListener(new QuarkAiInputLayoutClickHandler(this));
    }

    static boolean isToggleEnabled(QuarkAiInputLayout layout) {
        return layout.toggleEnabled;
    }

    static ValueAnimator getToggleAnimator(QuarkAiInputLayout layout) {
        return layout.toggleAnimator;
    }

    public void setOnUploadListener(ValueCallback<String> callback) {
        textBox.setOnUploadListener(callback);
    }

    /** Told when the panel leaves input mode. */
    public void setOnExitInputListener(ValueCallback<Boolean> listener) {
        this.exitInputListener = listener;
    }

    /** The panel became visible: the box is put back in place and takes the keyboard. */
    public void onShow() {
        textBox.setTranslationY(-inputOffset);
        toggleEnabled = true;
        textBox.requestInputFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(textBox.getEditText(), InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * While edited, a tap above the box may leave input mode; with needUpdateOffset the box moves
     * to the keyboard's height when edited and back down when not.
     */
    public void updateInputState(boolean inputEditState, boolean needUpdateOffset) {
        toggleEnabled = inputEditState;
        if (needUpdateOffset) {
            moveBox(inputEditState ? -inputOffset : 0, true);
        }
    }

    /** Keeps the keyboard's height and moves the box above it. */
    public void setInputOffset(int offset, boolean animatable) {
        inputOffset = Math.max(0, offset);
        moveBox(-inputOffset, animatable);
    }

    /** Slides the box down out of sight, then leaves input mode. */
    public void toggle() {
        final float from = textBox.getTranslationY();
        final float to = getHeight() - textBox.getTop();
        toggleAnimator.removeAllUpdateListeners();
        toggleAnimator.removeAllListeners();
        toggleAnimator.addUpdateListener(animation ->
                textBox.setTranslationY(from + (to - from) * (float) animation.getAnimatedValue()));
        toggleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                toggleEnabled = false;
                hideKeyboard();
                if (exitInputListener != null) {
                    exitInputListener.onReceiveValue(true);
                }
            }
        });
        toggleAnimator.start();
    }

    private void moveBox(int translationY, boolean animatable) {
        if (animatable) {
            textBox.animate().translationY(translationY).setDuration(TOGGLE_DURATION).start();
        } else {
            textBox.setTranslationY(translationY);
        }
    }
}
