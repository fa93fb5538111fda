/*
 * Extends the mention editor so the first leftHolderLen characters, which are 1 by default, act as
 * a fixed placeholder. The cursor, the selection and select-all are all kept out of that leading
 * range.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.norveza.platform.widgets.mention.MentionEditText;

public class PlaceHolderEditText extends MentionEditText {
    // Number of leading placeholder characters the selection may not enter
    private int leftHolderLen;

    public PlaceHolderEditText(Context context) {
        super(context);
        this.leftHolderLen = 1;
    }

    @Override // android.widget.TextView
    protected void onSelectionChanged(int selStart, int selEnd) {
        try {
            CharSequence text = getText();
            if (text != null && text.length() > this.leftHolderLen) {
                // Reads the current selection rather than the parameters. The setSelection call
                // below triggers this method again, but with both ends already at or past
                // leftHolderLen, so the clamp does nothing that time.
                if (getSelectionStart() < this.leftHolderLen) {
                    selStart = this.leftHolderLen;
                }
                if (getSelectionEnd() < this.leftHolderLen) {
                    selEnd = this.leftHolderLen;
                }
                setSelection(selStart, selEnd);
            }
        } catch (Exception unused) {
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override // android.widget.TextView
    protected void onTextChanged(CharSequence charSequence, int start, int lengthBefore, int lengthAfter) {
    }

    @Override // android.widget.TextView
    public boolean onTextContextMenuItem(int id) {
        // For this menu item id, the whole text after the placeholder is selected and the event
        // counts as handled, without calling super.
        if (id == 16908319) {
            CharSequence text = getText();
            if (text != null && text.length() > this.leftHolderLen) {
                setSelection(this.leftHolderLen, getText().length());
            }
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

    public void setLeftHolderLen(int len) {
        this.leftHolderLen = len;
    }

    public PlaceHolderEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.leftHolderLen = 1;
    }

    public PlaceHolderEditText(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.leftHolderLen = 1;
    }
}
