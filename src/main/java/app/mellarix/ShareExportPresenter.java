/*
 * Extends the base presenter with the share mode and a non-null callback for the share export
 * handler.
 */
package app.mellarix;

import com.alrivik.feature.study.shareexport.AbsShareExportHandler;

import org.jetbrains.annotations.NotNull;

import mvp.BasePresenter;

public interface ShareExportPresenter extends BasePresenter {
    @NotNull
    AbsShareExportHandler.ShareExportCallback getExportHandler();

    int getShareMode();
}
