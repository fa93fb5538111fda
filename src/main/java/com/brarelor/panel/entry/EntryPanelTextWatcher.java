/*
 * Keeps an entry panel's input view in step with edits to its text. beforeTextChanged and
 * onTextChanged store the edit's start, replaced length and inserted length on the input view.
 * TextWatcher calls afterTextChanged after both of them, and it uses those fields to decide
 * whether to move the cursor, then refreshes the send button, reports the new text and hides a
 * visible list.
 */
package com.brarelor.panel.entry;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.widget.EditText;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import functions.Callback1;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;

import cms.CmsConfig;

public final class EntryPanelTextWatcher implements TextWatcher {
    final EntryPanelInputView inputView;

    EntryPanelTextWatcher(EntryPanelInputView view) {
        this.inputView = view;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, editable});
            return;
        }
        this.inputView.updateSendButton();
        // The cursor is moved only for a non-programmatic edit that grew the text, while the
        // config value (default 1) is 1 and no IME composition is active; typing "abc" at index 5
        // gives 3 minus 0, so it runs, while deleting two characters gives 0 minus 2.
        if (!this.inputView.isProgrammaticChange && CmsConfig.getInt("brarelor_changeimg_fix_panel_edittext", 1) == 1 && this.inputView.changeCount - this.inputView.changeBefore > 0 && ((!(editable instanceof Spannable) || BaseInputConnection.getComposingSpanStart(editable) == -1))) {
            // Posted to the view's queue so the selection is set after the current text change has
            // been handled.
            this.inputView.getEditableView().post(() -> restoreSelection(this.inputView));
        }
        Callback1<String, Unit> onContentChangedListener = this.inputView.getOnContentChangedListener();
        if (onContentChangedListener != null) {
            onContentChangedListener.invoke(String.valueOf(editable));
        }
        if (this.inputView.recyclerView.getVisibility() == View.VISIBLE) {
            // Hiding a shown list also makes a click on the input view run its optional dismiss
            // callback.
            this.inputView.recyclerView.setVisibility(View.INVISIBLE);
            this.inputView.setOnClickListener(v -> dispatchDismiss(this.inputView, v));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this, charSequence, Integer.valueOf(start), Integer.valueOf(count), Integer.valueOf(after)});
            return;
        }
        // changeBefore holds how many characters at changeStart are about to be replaced.
        this.inputView.changeStart = start;
        this.inputView.changeBefore = count;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            iSurgeon.surgeon$dispatch("3", new Object[]{this, charSequence, Integer.valueOf(start), Integer.valueOf(before), Integer.valueOf(count)});
            return;
        }
        this.inputView.changeCount = count;
    }

    private static transient ISurgeon $surgeonFlag;

    public static void restoreSelection(EntryPanelInputView view) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            iSurgeon.surgeon$dispatch("4", new Object[]{view});
            return;
        }
        // Place the cursor right after the inserted text, falling back to the end of the text
        try {
            // Example: changeStart 5 and changeCount 3 give 8, and coerceIn clamps it to
            // 0..length, so a 6-character text gets 6 and a null text gets 0.
            int position = view.changeStart + view.changeCount;
            CharSequence text = view.getEditableView().getText();
            int selection = RangesKt.coerceIn(position, 0, text != null ? text.length() : 0);
            view.getEditableView().setSelection(selection);
        } catch (Exception e) {
            // Any exception while setting the clamped position falls back to the end of the text.
            EditText editText = view.getEditableView();
            CharSequence text = view.getEditableView().getText();
            editText.setSelection(text != null ? text.length() : 0);
        }
    }

    public static void dispatchDismiss(EntryPanelInputView inputView, View view) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            iSurgeon.surgeon$dispatch("5", new Object[]{inputView, view});
            return;
        }
        Function0<Unit> onDismiss = inputView.getOnDismiss();
        if (onDismiss != null) {
            onDismiss.invoke();
        }
    }
}
