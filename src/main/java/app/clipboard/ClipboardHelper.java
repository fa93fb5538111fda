package app.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts text on the system clipboard.
 */
public final class ClipboardHelper {

    private static final ClipboardHelper INSTANCE = new ClipboardHelper();

    /** The text read by the last {@link #loadText}, for {@link #deliverText}. */
    private volatile String loadedText;

    private ClipboardHelper() {
    }

    public static ClipboardHelper getInstance() {
        return INSTANCE;
    }

    /** Copies the text to the clipboard; null copies an empty text. */
    public void setText(CharSequence text) {
        Context context = appcontext.AppContextHolder.getContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    public void copy(CharSequence text) {
        setText(text);
    }

    public void copyText(CharSequence text) {
        setText(text);
    }

    /** The text of the clipboard's first item, or null when it holds none. */
    public String getText() {
        Context context = appcontext.AppContextHolder.getContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString();
    }

    /** Reads the clipboard text into the helper (the worker step of an asynchronous read). */
    public static void loadText(ClipboardHelper helper) {
        helper.loadedText = helper.getText();
    }

    /** Hands the text read by {@link #loadText} to the callback. */
    public static void deliverText(ClipboardHelper helper, android.webkit.ValueCallback<String> callback) {
        if (callback != null) {
            callback.onReceiveValue(helper.loadedText);
        }
    }
}
