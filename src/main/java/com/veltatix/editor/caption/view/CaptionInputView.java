/*
 * Builds the caption text input from an inflated layout with a spacer view, an EditText and a
 * confirm button. The three-argument constructor does all the wiring. CaptionInputTextWatcher caps
 * the length at maxLength and reports edits, and ConfirmClickListener reports the confirm tap,
 * both through the shared listener field. setEditHeight resizes the spacer and asks for the soft
 * keyboard, and setDefaultValue puts in text with the cursor at its end.
 */
package com.veltatix.editor.caption.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltatix.base.utils.KeyboardUtils;
import com.bririlin.browser.R;

public class CaptionInputView extends FrameLayout {
    private String defaultValue;
    /**
     * Package-private because CaptionInputTextWatcher reads it to trim the text and to warn.
     */
    int maxLength = 100;
    private int editHeight;
    private View rootView;
    private EditText captionEdit;
    /**
     * Shared with CaptionInputTextWatcher and ConfirmClickListener; while it is null, text changes
     * and confirms go nowhere.
     */
    OnEventChangedListener listener;
    private View emptyHolder;

    public CaptionInputView(@NonNull Context context, int height, String value) {
        // Chaining first runs the full constructor, which already applied editHeight while it was
        // still 0; the height given here is only stored until setEditHeight is called.
        this(context, null);
        editHeight = height;
        defaultValue = value;
        // An empty or null value leaves the field as inflated.
        if (!TextUtils.isEmpty(defaultValue)) {
            setValue(defaultValue);
        }
    }

    private void setValue(String value) {
        if (captionEdit != null) {
            captionEdit.setText(value);
            // Puts the cursor after the last character, or at 0 for empty text.
            captionEdit.setSelection(TextUtils.isEmpty(value) ? 0 : value.length());
        }
    }

    public void setEditHeight(int height) {
        editHeight = height;
        // The holder's height is editHeight in pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, editHeight);
        emptyHolder.setLayoutParams(layoutParams);

        // Every call, including the one made during construction, also requests the soft keyboard
        // for the EditText.
        KeyboardUtils.showSoftInput(captionEdit, 1);
    }

    public void setDefaultValue(String value) {
        defaultValue = value;
        setValue(defaultValue);
    }

    public void setOnEventChangedListener(OnEventChangedListener listener) {
        this.listener = listener;
    }

    public interface OnEventChangedListener {
        void onTextChanged(String text);

        void onConfirm();
    }

    public CaptionInputView(@NonNull Context context) {
        this(context, null);
    }

    public CaptionInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptionInputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.rootView = LayoutInflater.from(context).inflate(R.layout.view_caption_input, this);
        this.emptyHolder = this.rootView.findViewById(R.id.empty_holder);
        this.captionEdit = this.rootView.findViewById(R.id.et_caption_input);
        this.captionEdit.setOnEditorActionListener(new EmptyEditorActionListener());
        this.captionEdit.addTextChangedListener(new CaptionInputTextWatcher(this));
        View confirmView = this.rootView.findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(new ConfirmClickListener(this));
        // editHeight is still 0 here, so the spacer starts with no height.
        setEditHeight(this.editHeight);
    }
}
