/*
 * Uploads a local file to the given URL with its file type and a compress flag, and returns a
 * non-null AiSearchFileResp.
 */
package app.upload.ai;

import com.alrivik.aiuploader.fileupload.entity.AiSearchFileResp;

import org.jetbrains.annotations.NotNull;

public interface AiFileUploader {

    @NotNull
    AiSearchFileResp uploadFile(@NotNull String uploadUrl, @NotNull String filePath,
                                @NotNull String fileType, boolean compress);
}
