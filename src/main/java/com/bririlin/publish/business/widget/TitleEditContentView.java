/*
 * Adds a clear button to an EditContentView text field. A 24dp delete icon is shown as the right
 * compound drawable while the field holds text, and an ACTION_UP near the right end empties the
 * field. The constructor loads the icon, sets its visibility for the current text and registers a
 * TitleTextWatcher built with this view. clearDrawable is dropped on detach and reloaded on
 * attach, and the touch test only runs while it is loaded. The setCompoundDrawables override
 * remembers the last non-null right drawable, so the icon can be hidden and shown again later.
 */
package com.bririlin.publish.business.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;

import quark.novel.util.ThemeDrawables;

public class TitleEditContentView extends EditContentView {
    private static transient ISurgeon $surgeonFlag;

    private Drawable clearDrawable;
    private Rect clearBounds;

    public TitleEditContentView(Context context) {
        super(context);
        // Loaded before the surgeon check, so the drawable and its bounds exist even when the rest
        // of the constructor is dispatched.
        clearDrawable = getResources().getDrawable(R.drawable.icon_qk_pub_edit_delete);
        clearDrawable.setBounds(0, 0, ThemeDrawables.dpToPx(24), ThemeDrawables.dpToPx(24));
        clearBounds = clearDrawable.getBounds();
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            updateClearDrawable();
            addTextChangedListener(new TitleTextWatcher(this));
        }
    }

    public void updateClearDrawable() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        // Only a non-null, zero-length text hides the icon; a null text falls to the else branch
        // and shows it.
        if (getText() != null && getText().toString().length() == 0) {
            setCompoundDrawables(null, null, null, null);
        } else {
            setCompoundDrawables(null, null, clearDrawable, null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only rebuilds after a detach has cleared the field, so the first attach keeps the
        // drawable made in the constructor.
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.icon_qk_pub_edit_delete);
            clearDrawable.setBounds(0, 0, ThemeDrawables.dpToPx(24), ThemeDrawables.dpToPx(24));
            clearBounds = clearDrawable.getBounds();
            updateClearDrawable();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearDrawable = null;
        clearBounds = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            clearBounds = clearDrawable.getBounds();
            int eventX = (int) event.getX();
            // The hit zone is three icon widths from the right edge: with the 24dp icon, any
            // release in the rightmost 72dp clears the text.
            if (eventX > getWidth() - clearBounds.width() * 3) {
                setText("");
                // Turning the release into a cancel makes the superclass treat the gesture as
                // aborted rather than as a completed tap on the field.
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, left, top, right, bottom});
            return;
        }
        // A null right drawable is still passed on and hides the icon, but clearDrawable is kept
        // so that a later call can show it again.
        if (right != null) {
            clearDrawable = right;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    public void setEditTextDrawableState(boolean isHasFocus) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, isHasFocus});
            return;
        }
        // The icon shows only while the field has focus and is not empty; losing focus always
        // hides it.
        if (isHasFocus && (getText() == null || getText().toString().length() != 0)) {
            setCompoundDrawables(null, null, clearDrawable, null);
        } else {
            setCompoundDrawables(null, null, null, null);
        }
    }

}
