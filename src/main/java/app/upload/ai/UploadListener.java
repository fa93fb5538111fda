/*
 * Called after an upload with the local path, error code, resulting URL list and md5; the object
 * arguments are non-null.
 */
package app.upload.ai;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface UploadListener {

    void onUploadFinished(@NotNull String localFilePath,
                          int errorCode, @NotNull List<String> urlList, @NotNull String md5);
}
