/*
 * Lays out a 24 dp square icon and a single-line text field in a row; the field takes all the
 * width left after the icon and an 8 dp gap. The text methods forward to the inner field, and
 * getEditText exposes it for listeners and input settings.
 */
package com.alrivik.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrivik.ui.resource.ResourceUtil;

/** A text input with an icon in front of it (e.g. the file type when renaming). */
public class IconEditText extends LinearLayout {

    private final ImageView mIcon;
    private final EditText mEditText;

    public IconEditText(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = ResourceUtil.dpToPx(24f);
        mIcon = new ImageView(context);
        addView(mIcon, new LayoutParams(size, size));
        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        // Drops the framework input background, so only the icon and the text show.
        mEditText.setBackground(null);
        // A width of 0 with weight 1 makes the field fill the width left after the icon.
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        lp.leftMargin = ResourceUtil.dpToPx(8f);
        addView(mEditText, lp);
    }

    /** Icon by its file name in the theme. */
    public void setIconName(String iconName) {
        mIcon.setImageDrawable(ResourceUtil.getDrawable(iconName));
    }

    public void setHint(CharSequence hint) {
        mEditText.setHint(hint);
    }

    public void setText(CharSequence text) {
        mEditText.setText(text);
    }

    public Editable getText() {
        // The field's live Editable, so edits to it change the field's text.
        return mEditText.getText();
    }

    public EditText getEditText() {
        return mEditText;
    }
}
