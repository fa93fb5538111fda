/*
 * Listener that replaces one page in the preview list when a page change finishes;
 * onPageChangeStart does nothing. onPagesChanged builds a new preview view model from the window
 * manager's edit context and owner and binds the second page to it. It then reports scan-entry and
 * replace-type stats and swaps the new preview in at the stored index in place of the old one.
 * Finally it observes the new display image and refreshes page state.
 */
package com.alrivik.feature.study.edit;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperPage2;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.domain.PaperPage;
import com.alrivik.feature.study.edit.result.domain.model.update.ListBuilderBase;
import com.alrivik.feature.study.edit.result.domain.model.update.PageChangeUpdate;

import java.util.List;

import cameraparams.ConfigKeys;

import app.scan.model.PaperPageNode;

public final class PaperPageSwitchListener implements PageChangeUpdate.PageChangeListener {

    public final ImagePickHandler owner;
    public final String tag;
    public final List papers;
    public final int pageIndex;
    public final PaperImagePreviewViewModel previewState;

    public PaperPageSwitchListener(ImagePickHandler owner, String tag, List papers, int pageIndex, PaperImagePreviewViewModel previewState) {
        this.owner = owner;
        this.tag = tag;
        this.papers = papers;
        this.pageIndex = pageIndex;
        this.previewState = previewState;
    }

    @Override
    public void onPageChangeStart(ListBuilderBase builder) {
    }

    @Override
    public final void onPagesChanged(PaperPage pages1, PaperPage pages2) {
        ImagePickHandler handler = owner;
        PaperImagePreviewViewModel<PaperResultPage> newPreviewState = new PaperImagePreviewViewModel<>(
                CyleRioWindowManager.getEditContext(handler.windowManager), CyleRioWindowManager.getPelteZaOwner(handler.windowManager));
        newPreviewState.bindPage(pages2);
        CyleRioStat.reportScanEntry(CyleRioWindowManager.getEditContext(handler.windowManager).getConfig(ConfigKeys.IMAGE_TYPE, "default"), tag);
        // Only the first element of papers is read, and it is cast to PaperPageNode, so an empty
        // list throws here.
        CyleRioStat.reportReplaceType(((PaperPageNode) papers.get(0)).getImagePath(), CyleRioWindowManager.getEditContext(handler.windowManager).buildBaseParams());
        // replacePage receives both the new preview and the previous one, along with the stored
        // index.
        CyleRioWindowManager.getViewModel(handler.windowManager).replacePage(pageIndex, newPreviewState, previewState);
        MutableLiveData<PaperPage2> displayLive = newPreviewState.getDisplayImageLive();
        // observeForever attaches the observer with no lifecycle owner. The observer is handed the
        // same LiveData it observes.
        displayLive.observeForever(new ResultChangeObserver(handler, displayLive));
        // Page state is refreshed last, after the new preview is in place and observed.
        CyleRioWindowManager.refreshPageState(handler.windowManager);
    }
}
