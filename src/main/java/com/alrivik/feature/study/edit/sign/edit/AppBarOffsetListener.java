package com.alrivik.feature.study.edit.sign.edit;

import android.text.TextUtils;

import com.alrivik.feature.study.edit.sign.SignNameContext;
import com.alrivik.feature.study.edit.sign.SignStatReporter;
import com.alrivik.feature.study.edit.task.main.EditTaskCallback;

import java.util.List;

import app.scan.model.PaperPageNode;

/**
 * Take-more callback of the sign presenter: the photo taken for a signature goes to the crop
 * window like a picked photo. Only the first page is used, since the helper allows one photo.
 */
class AppBarOffsetListener implements EditTaskCallback {
    final SignEditPresenter presenter;

    AppBarOffsetListener(SignEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResultsReady2(List<PaperPageNode> pages, String source) {
        if (pages == null || pages.isEmpty()) {
            return;
        }
        String imgPath = pages.get(0).getImagePath();
        if (TextUtils.isEmpty(imgPath)) {
            return;
        }
        SignNameContext context = SignEditPresenter.accessSignNameContext(presenter);
        context.setPreviewEntry(SignNameContext.SignPreviewEntry.PHOTO_SIGN);
        SignStatReporter.reportSignAdd(context, SignEditPresenter.accessViewModel(presenter));
        SignStatReporter.reportScanSignCameraShot(context, SignEditPresenter.accessViewModel(presenter));
        SignEditPresenter.accessPrepareCrop(presenter, imgPath, "camera");
    }
}
