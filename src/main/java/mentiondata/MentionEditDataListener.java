package mentiondata;

/** Hears a mention edit box: when a mention is started by typing. */
public interface MentionEditDataListener {

    /** A mention was started at {@code index} of the text. */
    void onMentionInput(int index);
}
