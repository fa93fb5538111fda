/*
 * Edit text that requests plain text input with a settable IME action and can recolor its
 * selection handles and cursor. setHandleColor and setCursorColor both route to applyTint, which
 * tints the three selection handles and the cursor alike. The flag only picks whether the view's
 * current drawables are tinted in place or new copies from copyDrawable are. Each non-constructor
 * method first hands off to surgeon$dispatch when InstrumentAPI.support accepts its id.
 */
package com.alrivik.brarelor.component.input;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import util.StringUtils2;

public class AiEditText extends AppCompatEditText {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Read each time onCreateInputConnection runs, so a change applies from the next input
     * connection; defaults to the search action.
     */
    public int imeAction = EditorInfo.IME_ACTION_SEARCH;

    public AiEditText(@NonNull Context context) {
        super(context);
    }

    public AiEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AiEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHandleColor(int color) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, color});
            return;
        }
        applyTint(color, true);
    }

    @Override

    @Nullable
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (InputConnection) surgeon.surgeon$dispatch("5", new Object[]{this, outAttrs});
        }
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        // Written after the superclass call so these values replace what it put in outAttrs; the
        // plain assignment also drops any extra input type flags.
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT;
        outAttrs.imeOptions = imeAction;
        return inputConnection;
    }

    public void setCursorColor(int color) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, color});
            return;
        }
        applyTint(color, false);
    }

    private Drawable copyDrawable(Drawable drawable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (Drawable) surgeon.surgeon$dispatch("4", new Object[]{this, drawable});
        }
        // Returns null for a null drawable or one without a constant state, and applyTint then
        // leaves that drawable untouched.
        if (drawable == null) {
            return null;
        }
        Drawable mutate = drawable.mutate();
        Drawable.ConstantState constantState = mutate.getConstantState();
        if (constantState == null) {
            return null;
        }
        return constantState.newDrawable();
    }

    private void applyTint(int handleColor, boolean isHandle) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, handleColor, isHandle});
            return;
        }
        // The handle and cursor drawable setters used below exist only from API 29, so older
        // versions return without changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }

        // Xiaomi/Redmi devices up to Android 11 are skipped
        if ((StringUtils2.equalsText("xiaomi", Build.BRAND) ||
                StringUtils2.equalsText("redmi", Build.BRAND))
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            return;
        }

        Drawable leftDrawable = getTextSelectHandleLeft();
        // With isHandle the current drawable is tinted; otherwise a copy is, and a null copy means
        // that handle keeps its look.
        if (!isHandle) {
            leftDrawable = copyDrawable(leftDrawable);
        }
        if (leftDrawable != null) {
            // mutate() keeps the tint from reaching other drawables that share the same constant
            // state.
            leftDrawable = leftDrawable.mutate();
            leftDrawable.setTint(handleColor);
            setTextSelectHandleLeft(leftDrawable);
        }

        Drawable rightDrawable = getTextSelectHandleRight();
        if (!isHandle) {
            rightDrawable = copyDrawable(rightDrawable);
        }
        if (rightDrawable != null) {
            rightDrawable = rightDrawable.mutate();
            rightDrawable.setTint(handleColor);
            setTextSelectHandleRight(rightDrawable);
        }

        Drawable centerDrawable = getTextSelectHandle();
        if (!isHandle) {
            centerDrawable = copyDrawable(centerDrawable);
        }
        if (centerDrawable != null) {
            centerDrawable = centerDrawable.mutate();
            centerDrawable.setTint(handleColor);
            setTextSelectHandle(centerDrawable);
        }

        // Same rule for the cursor: tint the current drawable for the handle call, a copy for the
        // cursor call.
        Drawable cursor = isHandle ? getTextCursorDrawable() : copyDrawable(getTextCursorDrawable());
        if (cursor != null) {
            cursor = cursor.mutate();
            cursor.setTint(handleColor);
            setTextCursorDrawable(cursor);
        }

    }
}
