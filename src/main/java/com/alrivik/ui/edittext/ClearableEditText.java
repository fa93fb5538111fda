/*
 * Keeps a clear icon in the end slot of the relative compound drawables only while the field has
 * focus and holds text; the text watcher and the focus listener both call updateClearIcon to keep
 * this true. onTouchEvent treats an up event inside the icon's zone as a tap on it and empties the
 * field. setupInput makes the field single line with a done action, and masks the text when it was
 * built as a password field.
 */
package com.alrivik.ui.edittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * A single-line input with a clear icon at its end, shown while it has focus and text; a tap on
 * the icon empties the field. A password field masks its text.
 */
public class ClearableEditText extends EditText {

    private final boolean mPassword;
    private Drawable mClearIcon;

    public ClearableEditText(Context context, boolean password) {
        super(context);
        mPassword = password;
        mClearIcon = ResourceUtil.getTintedDrawable("searchpage_search_bar_delete.svg", "Icon_Grey");
        // If the drawable can't be loaded the field stays null, and the icon is then never shown.
        if (mClearIcon != null) {
            int size = ResourceUtil.dpToPx(18f);
            mClearIcon.setBounds(0, 0, size, size);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        setOnFocusChangeListener((v, hasFocus) -> updateClearIcon());
        setupInput();
    }

    public boolean isPassword() {
        return mPassword;
    }

    /** Single line, "done" action, and masked text for a password field. */
    public void setupInput() {
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        if (mPassword) {
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        updateClearIcon();
    }

    private void updateClearIcon() {
        boolean show = mClearIcon != null && hasFocus() && length() > 0;
        Drawable[] d = getCompoundDrawablesRelative();
        // Only the end slot is replaced; the start, top and bottom drawables are kept as they are.
        setCompoundDrawablesRelative(d[0], d[1], show ? mClearIcon : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The end drawable is present only while updateClearIcon shows the icon, so its presence
        // means a tap may hit it.
        Drawable end = getCompoundDrawablesRelative()[2];
        if (end != null && event.getAction() == MotionEvent.ACTION_UP) {
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            float x = event.getX();
            // The zone is the icon width plus end padding and drawable padding; for example a 54
            // px icon, 24 px padding and no drawable padding give 78 px, so on a 600 px wide LTR
            // field an up event at x 522 or more clears the text.
            int zone = end.getBounds().width() + getPaddingEnd() + getCompoundDrawablePadding();
            // In RTL the end side is on the left, so the zone is measured from x 0.
            boolean onIcon = rtl ? x <= zone : x >= getWidth() - zone;
            if (onIcon) {
                // Clearing the text runs afterTextChanged, which hides the icon again; the event
                // is consumed, so the base class does not see this up event.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
