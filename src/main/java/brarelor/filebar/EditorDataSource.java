package brarelor.filebar;

import androidx.annotation.Nullable;

import com.alrivik.aiuploader.fileupload.factory.ImageSug;
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem;

import java.util.List;

/**
 * The file ability of the editor: the files picked for the input, their upload state and the
 * suggestions shown for them.
 */
public interface EditorDataSource {

    /** The picked files, in the order they were added. */
    List<UploadItem> getUploadItems();

    /** Adds the given files after the ones already picked. */
    void setItems(List<? extends UploadItem> items);

    /** Limit of files the ability holds. */
    void setMaxCount(int count);

    void setEnabled(boolean enabled);

    /** True while any picked file is still waiting or uploading. */
    boolean isBusy();

    /** True when files are picked and none is still uploading. */
    boolean isReady();

    /** What the uploads gave, or null while nothing has uploaded. */
    @Nullable
    Object getUploadResult();

    /** Shows the suggestions for the picked files; null clears them. */
    void updateSug(@Nullable ImageSug sug);

    /** Drops every picked file. */
    void clearFiles();
}
