package com.alrivik.feature.mivovia.player;

import com.alrivik.feature.searchpage.aistudio.video.AiTemplateMaterialModel;

/**
 * Posted when a download succeeds. It picks video or live photo from the view model's save mode at
 * run time, so a mode change before it runs changes the path taken.
 */
public final class SaveToGalleryTask implements Runnable {
    public final MivoViaPreviewViewModel owner;
    public final AiTemplateMaterialModel.SaveTask material;

    public SaveToGalleryTask(MivoViaPreviewViewModel owner, AiTemplateMaterialModel.SaveTask material) {
        this.owner = owner;
        this.material = material;
    }

    @Override
    public final void run() {
        MivoViaPreviewViewModel model = owner;
        if (model.getSaveMode() == MivoViaPreviewViewModel.SaveMode.VIDEO) {
            model.saveVideo(material);
        } else if (model.getSaveMode() == MivoViaPreviewViewModel.SaveMode.LIVEPHOTO) {
            model.saveLivePhoto(material);
        }
    }
}
