/*
 * Sets up a text field with a Done keyboard action, text anchored to the top, a vertical scroll
 * bar and no background, and taps on the field request focus. Editor actions go to an
 * EditorActionHandler and text changes go to an inner TextWatcher. onTextChanged passes the new
 * total length to onTextLengthChanged. beforeTextChanged and afterTextChanged act only when the
 * $surgeonFlag hook takes them.
 */
package com.bririlin.publish.business.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.HashSet;
import java.util.Set;

public class EditContentView extends AppCompatEditText {
    private static transient ISurgeon $surgeonFlag;

    private Set<TextWatcher> watchers = new HashSet<>();

    private TextView.OnEditorActionListener editorActionListener;

    private TextWatcher textWatcher;

    public EditContentView(Context context) {
        super(context);
        editorActionListener = new EditorActionHandler();
        textWatcher = new TextWatcher() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, s, start, count, after});
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "2")) {
                    surgeon.surgeon$dispatch("2", new Object[]{this, s, start, before, count});
                    return;
                }
                // s is the whole current text, so this passes the full length after the edit, not
                // the number of changed characters. For example, typing one character into "ab"
                // passes 3.
                onTextLengthChanged(s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "3")) {
                    surgeon.surgeon$dispatch("3", new Object[]{this, s});
                }
            }
        };

        // Makes the keyboard offer a Done action, which is delivered to editorActionListener.
        this.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.setOnEditorActionListener(editorActionListener);
        this.addTextChangedListener(textWatcher);
        this.setGravity(Gravity.TOP);
        this.setVerticalScrollBarEnabled(true);
        // A null background drops the default EditText underline drawable.
        this.setBackgroundDrawable(null);
        // Tapping the view requests focus so it starts taking input.
        this.setOnClickListener(v -> requestFocus());
    }

    /**
     * Only the hook can act on the length. Without hook support for id 7, this does nothing.
     */
    private void onTextLengthChanged(int length) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, length});
        }
    }
}
