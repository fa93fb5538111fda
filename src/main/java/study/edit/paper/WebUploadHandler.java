/*
 * Web file-upload helper: reports readiness and opens a file chooser.
 */
package study.edit.paper;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

public interface WebUploadHandler {
    boolean isReady();

    boolean showFileChooser(@NonNull ValueCallback<Boolean> uploadMsg);
}
