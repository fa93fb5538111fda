/*
 * Draws a ReplacementSpan placeholder ahead of the editor text. A label view shows the span while
 * the editor is empty, and the span becomes real leading text once the user types. setSpan
 * measures the span, sizes the label and adds a PlaceHolderWatcher, which inserts or removes the
 * placeholder, enforces maxLength and calls updatePadding. The package-private fields are shared
 * state that this watcher reads and writes directly.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;

public class PlaceHolderEditorView extends FrameLayout {
    PlaceHolderEditText editor;
    /**
     * Number of leading placeholder characters in the editor text. It is 0 until setSpan sets it
     * to 1.
     */
    int holderLen;
    private TextWatcher textWatcher;
    private TextView label;
    SpannableString placeholderText;
    /**
     * This default is large enough that no length limit applies in practice until setLimit is
     * called.
     */
    int maxLength = 1000000000;
    /**
     * True while the placeholder character is part of the editor text, and false while only the
     * label shows it.
     */
    boolean holderShown = false;
    int cursorPos = -1;
    String limitTip;
    private int spanWidth;

    public PlaceHolderEditorView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.qk_publish_post_place_holder_editor, this);
        this.editor = (PlaceHolderEditText) findViewById(R.id.editor);
        this.label = (TextView) findViewById(R.id.label);
    }

    // Once the placeholder span is part of the text the editor needs no left padding
    void updatePadding() {
        if (this.holderShown) {
            this.editor.setPadding(0, 0, 0, 0);
        } else {
            this.editor.setPadding(this.spanWidth, 0, 0, 0);
        }
    }

    /**
     * Inserts content at the current selection. When the editor already had text, the cursor is
     * moved offset characters past the insertion point. For example, with the selection at 5 and
     * offset 1, the cursor lands at 6.
     */
    public void insertTextAt(String content, int offset) {
        boolean wasEmpty = this.editor.getEditableText().length() == 0;
        // Stores the target cursor position shifted by the placeholder length, so an offset of 3
        // with holderLen 1 gives 4.
        this.cursorPos = offset + this.holderLen;
        int selectionStart = this.editor.getSelectionStart();
        Editable text = this.editor.getText();
        if (text != null) {
            text.insert(selectionStart, content);
        }
        // When the editor was empty, the watcher inserts the placeholder during this insertion and
        // shifts the text, so the cursor is not moved here.
        if (!wasEmpty) {
            this.editor.setSelection(selectionStart + offset);
        }
    }

    /**
     * maxLength counts only user text. The watcher adds holderLen when it compares and truncates.
     */
    public void setLimit(int maxLength, String limitTip) {
        this.maxLength = maxLength;
        this.limitTip = limitTip;
    }

    public PlaceHolderEditText getEdittext() {
        return this.editor;
    }

    /**
     * Must be called before text is entered, because the watcher is added here and placeholderText
     * stays null until then.
     */
    public void setSpan(ReplacementSpan replacementSpan) {
        this.holderLen = 1;
        this.editor.setLeftHolderLen(1);
        SpannableString spannableString = new SpannableString(" ");
        this.placeholderText = spannableString;
        // The span covers the single space, so the editor text carries one placeholder character.
        spannableString.setSpan(replacementSpan, 0, 1, 17);
        // The span is measured with the label's paint, so setTextSize should be applied to both
        // views for this width to match the editor.
        this.spanWidth = replacementSpan.getSize(this.label.getPaint(), this.placeholderText, 0, 1, this.label.getPaint().getFontMetricsInt());
        this.label.setText(this.placeholderText);
        // The label is exactly as wide as the span, and that matches the left padding the editor
        // gets while the placeholder is hidden.
        this.label.getLayoutParams().width = this.spanWidth;
        this.label.requestLayout();
        // Guards against adding a second watcher when setSpan is called again.
        if (this.textWatcher == null) {
            PlaceHolderWatcher placeHolderWatcher = new PlaceHolderWatcher(this);
            this.textWatcher = placeHolderWatcher;
            this.editor.addTextChangedListener(placeHolderWatcher);
        }
        if (this.holderShown) {
            this.editor.setPadding(0, 0, 0, 0);
        } else {
            this.editor.setPadding(this.spanWidth, 0, 0, 0);
        }
    }

    public void setTextSize(int size) {
        float textSize = size;
        // The size applies in raw pixels to both views, so the label's span matches the editor
        // text.
        this.editor.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        this.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public PlaceHolderEditorView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public PlaceHolderEditorView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context);
    }
}
