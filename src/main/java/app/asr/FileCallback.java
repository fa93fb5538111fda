/*
 * Callbacks for a file's readiness, saving, cancellation and completion.
 */
package app.asr;

import java.io.File;

public interface FileCallback {

    void onFileReady(File file);

    void onFileSaved(File file);

    void onCancelled();

    void onFinished();

}
