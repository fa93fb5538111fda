package mentionedit;

/** Hears a mention edit box: when a mention is started by typing, and every text change. */
public interface MentionEditDataListener {

    /** A mention was started at {@code triggerIndex} of the text. */
    void onMentionTrigger(int triggerIndex);

    /** The text changed, as a text watcher reports it; nothing by default. */
    default void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
