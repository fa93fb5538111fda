package com.alrivik.feature.mivovia.player;

import com.alrivik.feature.searchpage.aistudio.video.AiTemplateMaterialModel;

/**
 * Posted when a download succeeds. It picks video or live photo from the save mode its save started
 * with, so a mode change before it runs does not change the path taken.
 */
public final class SaveToGalleryTask implements Runnable {
    public final MivoViaPreviewViewModel owner;
    public final AiTemplateMaterialModel.SaveTask material;
    public final MivoViaPreviewViewModel.SaveMode mode;

    public SaveToGalleryTask(MivoViaPreviewViewModel owner, AiTemplateMaterialModel.SaveTask material,
                             MivoViaPreviewViewModel.SaveMode mode) {
        this.owner = owner;
        this.material = material;
        this.mode = mode;
    }

    @Override
    public final void run() {
        MivoViaPreviewViewModel model = owner;
        if (mode == MivoViaPreviewViewModel.SaveMode.VIDEO) {
            model.saveVideo(material);
        } else if (mode == MivoViaPreviewViewModel.SaveMode.LIVEPHOTO) {
            model.saveLivePhoto(material);
        }
    }
}
