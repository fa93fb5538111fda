package entry;

import android.text.TextUtils;

import com.alrivik.feature.study.scancontainer.InnerWordEntry;

/**
 * Tells whether an entry name is one the word result page knows as is: one of the
 * {@link InnerWordEntry} values.
 */
public final class WordEntryChecker {

    private WordEntryChecker() {
    }

    public static boolean isSupported(String entry) {
        if (TextUtils.isEmpty(entry)) {
            return false;
        }
        for (InnerWordEntry value : InnerWordEntry.values()) {
            if (entry.equals(value.getValue())) {
                return true;
            }
        }
        return false;
    }
}
