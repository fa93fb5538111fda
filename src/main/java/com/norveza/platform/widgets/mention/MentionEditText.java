package com.norveza.platform.widgets.mention;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.norveza.platform.widgets.emoji.EmojiIconEditText;
import com.norveza.platform.widgets.mention.util.RangeManager;

import java.util.List;

import app.tag.TagInsertData;

/**
 * An emoji edit box that also holds mentions: users, tags and books inserted as coloured text.
 * Each inserted piece is kept as a range in the {@link RangeManager}, which follows the text as it
 * is edited; typing "@" tells the mention listener, so the page can offer users to mention.
 */
public class MentionEditText extends EmojiIconEditText {

    /** The colour span of one inserted range, so it can be told from other spans. */
    private static final class MentionColorSpan extends ForegroundColorSpan {
        MentionColorSpan(int color) {
            super(color);
        }
    }

    private final RangeManager rangeManager = new RangeManager();
    private mentiondata.MentionEditDataListener inputListener;
    private mentionedit.MentionEditDataListener triggerListener;
    /** Set while this view changes its own text, so its inserts don't count as typing "@". */
    private boolean inserting;

    public MentionEditText(Context context) {
        super(context);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A watcher rather than an onTextChanged override, so subclasses that override
        // onTextChanged without calling super keep the ranges right.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                rangeManager.onTextChanged(start, before, count);
                if (triggerListener != null) {
                    triggerListener.onTextChanged(s, start, before, count);
                }
                if (!inserting && before == 0 && count == 1 && start < s.length() && s.charAt(start) == '@') {
                    if (inputListener != null) {
                        inputListener.onMentionInput(start);
                    }
                    if (triggerListener != null) {
                        triggerListener.onMentionTrigger(start);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                dropStaleSpans(s);
            }
        });
    }

    public RangeManager getRangeManager() {
        return rangeManager;
    }

    public void setMEditDataListener(mentiondata.MentionEditDataListener listener) {
        this.inputListener = listener;
    }

    public void setMEditDataListener(mentionedit.MentionEditDataListener listener) {
        this.triggerListener = listener;
    }

    /** The whole text, with each mention as the text it shows. */
    public String getMentionText() {
        Editable text = getText();
        return text == null ? "" : text.toString();
    }

    /** Inserts {@code data} at the cursor, replacing any selected text. */
    public void insert(TagInsertData data) {
        Editable text = getText();
        if (data == null || text == null) {
            return;
        }
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        replaceWith(text, start, end, data);
    }

    /**
     * Inserts {@code data} at the cursor. With {@code replaceTrigger} the "@" just before the
     * cursor, which started the mention, gives way to it.
     */
    public void insertTagData(TagInsertData data, boolean replaceTrigger) {
        Editable text = getText();
        if (data == null || text == null) {
            return;
        }
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        if (replaceTrigger && start > 0 && text.charAt(start - 1) == '@') {
            start--;
        }
        replaceWith(text, start, end, data);
    }

    /**
     * Marks the text already standing at {@code start} over {@code length} characters as the
     * inserted {@code data} (a draft being restored). Out-of-range positions are ignored.
     */
    public void insertTagData(TagInsertData data, int start, int length) {
        Editable text = getText();
        if (data == null || text == null || start < 0 || length <= 0 || start + length > text.length()) {
            return;
        }
        markRange(text, start, start + length, data);
    }

    /** How many inserted ranges hold data of {@code type}. */
    public int getInsertDataCount(Class<?> type) {
        int count = 0;
        for (RangeManager.Range range : rangeManager.getRanges()) {
            if (type.isInstance(range.getData())) {
                count++;
            }
        }
        return count;
    }

    public int countInsertData(Class<?> type) {
        return getInsertDataCount(type);
    }

    private void replaceWith(Editable text, int start, int end, TagInsertData data) {
        CharSequence shown = data.getDisplayText();
        if (shown == null || shown.length() == 0) {
            return;
        }
        inserting = true;
        try {
            text.replace(start, end, shown);
        } finally {
            inserting = false;
        }
        int newEnd = start + shown.length();
        markRange(text, start, newEnd, data);
        setSelection(Math.min(newEnd, text.length()));
    }

    private void markRange(Editable text, int start, int end, TagInsertData data) {
        data.setStartIndex(start);
        data.setLength(end - start);
        rangeManager.add(start, end, data);
        int color = ContextCompat.getColor(getContext(), data.getColorRes());
        text.setSpan(new MentionColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Takes the colour off text whose range an edit has broken. */
    private void dropStaleSpans(Editable text) {
        MentionColorSpan[] spans = text.getSpans(0, text.length(), MentionColorSpan.class);
        if (spans.length == 0) {
            return;
        }
        List<RangeManager.Range> ranges = rangeManager.getRanges();
        for (MentionColorSpan span : spans) {
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            boolean kept = false;
            for (RangeManager.Range range : ranges) {
                if (range.getStart() == spanStart && range.getEnd() == spanEnd) {
                    kept = true;
                    break;
                }
            }
            if (!kept) {
                text.removeSpan(span);
            }
        }
    }
}
