/*
 * Callback contract for an extraction task, called at start, as files complete with running
 * success and failure counts, and at the end.
 */
package archive;

import java.util.List;

public interface ExtractCallback {
    void onStart(int totalFiles, int taskId);

    void onFileDone(int successCount, List<String> fileList, int failCount);

    void onFinish(int successCount, int failCount);
}
