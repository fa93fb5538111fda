package com.alrivik.ui.edittext;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's text input. Copy, cut and paste go through the app clipboard when one is registered
 * with {@link #setClipBoardCallback}, so the app can clean or record what is pasted.
 */
public class CustomEditText extends EditText {

    /** The app clipboard: reads text asynchronously and stores copied text. */
    public interface TextAccessor {
        void getText(ValueCallback<String> callback);

        void setText(String text);
    }

    /** A clipboard source for the context menu: hands out its text on request. */
    public interface TextProvider {
        void requestText(ValueCallback<String> callback);

        void setText(String text);
    }

    /** Hears input events of an editing dialog. */
    public interface InputListener {
        /** The text now holds {@code length} characters. */
        void onInput(int length);
    }

    private static volatile TextAccessor sClipBoard;
    private final List<TextWatcher> mInputWatchers = new ArrayList<>();

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The clipboard used for copy and paste; null for the system clipboard. */
    public static void setClipBoardCallback(TextAccessor accessor) {
        sClipBoard = accessor;
    }

    public void setTextSizeByUnit(int unit, int size) {
        setTextSize(unit, size);
    }

    public void addInputTextWatcher(TextWatcher watcher) {
        if (watcher != null && !mInputWatchers.contains(watcher)) {
            mInputWatchers.add(watcher);
            addTextChangedListener(watcher);
        }
    }

    public void removeInputTextWatcher(TextWatcher watcher) {
        if (mInputWatchers.remove(watcher)) {
            removeTextChangedListener(watcher);
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        TextAccessor clipboard = sClipBoard;
        if (clipboard == null) {
            return super.onTextContextMenuItem(id);
        }
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            clipboard.getText(text -> {
                if (text != null && getText() != null) {
                    int s = Math.min(start, getText().length());
                    int e = Math.min(end, getText().length());
                    getText().replace(s, e, text);
                }
            });
            return true;
        }
        if ((id == android.R.id.copy || id == android.R.id.cut) && end > start && getText() != null) {
            clipboard.setText(getText().subSequence(start, end).toString());
            if (id == android.R.id.cut) {
                getText().delete(start, end);
            }
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
