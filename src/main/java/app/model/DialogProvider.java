package app.model;

import android.content.Context;

/**
 * The host's loading dialog as the AI picture pages use it: open shows it with a text on the top
 * activity, release dismisses it.
 */
public interface DialogProvider {

    void open(Context context, String text);

    void release(Context context);
}
