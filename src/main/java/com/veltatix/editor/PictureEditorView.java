/*
 * View contract a picture editor presenter drives. It extends EditorView with calls to show the
 * current index, refresh the preview, save drafts, switch page mode, toggle bars, receive effect
 * bitmaps, swaps and additions, lock effects and post runnables.
 */
package com.veltatix.editor;

import android.graphics.Bitmap;

import app.mvp2.EditorView;
import com.veltatix.editor.bean.ImageInfo;
import com.veltatix.engine.core.EffectContainerEditor;

import java.util.List;

public interface PictureEditorView extends EditorView {
    void setCurrentIndex(int currentPicturePosition);

    void refreshPreview();

    void saveDraft(List<ImageInfo> pictureInfoList, String draftId);

    void setPageMode(int pageMode, boolean show);

    void onEffectBitmapReady(EffectContainerEditor effectContainerEditor, Bitmap previewBitmap);

    void onImagesSwapped(ImageInfo clickPicture, ImageInfo svPicture);

    void postRunnable(Runnable run);

    void setControlsVisible(boolean toolBarShow, boolean statusBarShow, boolean sideBarShow);

    void onEffectAdded(EffectContainerEditor effectContainerEditor, int index);

    void setEffectLocked(EffectContainerEditor effectContainerEditor, boolean b);
}
