package com.alrivik.feature.searchpage.velvalio;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import velvalio.ui.KeywordState;

/**
 * Drives the search page's input-enhance panel from the search bar's text: the keyword row shows
 * its no-input keys while the text is empty and its input keys once there is text. The keyword
 * keys insert their text at the cursor, and the cursor keys move the cursor one place.
 */
public class SearchVelvaLioPresenter {

    /** KeywordState params: the keys for an empty input, and those for an input with text. */
    private static final int KEYWORD_NO_INPUT = 0;
    private static final int KEYWORD_INPUT = 1;

    private final SearchVelvaLioView view;
    private final KeywordState keywordState;
    private EditText editText;

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            applyKeywordState(s);
        }
    };

    public SearchVelvaLioPresenter(Activity activity, SearchVelvaLioView view, WindowManager2 windowManager) {
        this.view = view;
        this.keywordState = new KeywordState(view);
        view.getKeywordWap().setOnClickListener(v -> insertText(view.getKeywordWap().getText()));
        view.getKeywordCom().setOnClickListener(v -> insertText(view.getKeywordCom().getText()));
        view.getPreviousCursorButton().setOnClickListener(v -> moveCursor(-1));
        view.getNextCursorButton().setOnClickListener(v -> moveCursor(1));
    }

    /** The panel now follows this edit text; the one bound before is let go. */
    public void bindEditText(EditText editText) {
        if (this.editText != null) {
            this.editText.removeTextChangedListener(textWatcher);
        }
        this.editText = editText;
        if (editText != null) {
            editText.addTextChangedListener(textWatcher);
            applyKeywordState(editText.getText());
        }
    }

    /** Shows the panel with the keys for the query. */
    public void showEnhance(String query) {
        applyKeywordState(query);
        view.setVisibility(View.VISIBLE);
    }

    private void applyKeywordState(CharSequence text) {
        keywordState.applyState(TextUtils.isEmpty(text) ? KEYWORD_NO_INPUT : KEYWORD_INPUT);
    }

    private void insertText(CharSequence text) {
        if (editText == null || TextUtils.isEmpty(text)) {
            return;
        }
        Editable editable = editText.getText();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editable.replace(Math.min(start, end), Math.max(start, end), text);
    }

    private void moveCursor(int offset) {
        if (editText == null) {
            return;
        }
        int length = editText.length();
        int position = Math.max(editText.getSelectionEnd(), 0) + offset;
        editText.setSelection(Math.max(0, Math.min(position, length)));
    }
}
