/*
 * Reacts to index changes from a result cache. It stores the index as the view model's function
 * type, updates the search editor's reference-picture button and refreshes the function list. It
 * reaches the view model only through static accessors.
 */
package com.alrivik.feature.aipicvideo;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import app.result.ResultCache;
import com.alrivik.feature.searchpage.mellazo.polish.MellaZoReferPicImageBtn;
import com.alrivik.feature.searchpage.searchbar.OldSearchEditor;

public final class MivoViaPanelIndexListener implements ResultCache.IndexListener {
    private static transient ISurgeon $surgeonFlag;
    final MivoViaPanelViewModel viewModel;

    MivoViaPanelIndexListener(MivoViaPanelViewModel mivoViaPanelViewModel) {
        this.viewModel = mivoViaPanelViewModel;
    }

    @Override // app.result.ResultCache.IndexListener
    public void onIndexChanged(int i) {
        ISurgeon iSurgeon = $surgeonFlag;
        // If the instrumentation hook supports id "6", the call goes to it with this listener and
        // the index, and the normal body is skipped.
        if (InstrumentAPI.support(iSurgeon, "6")) {
            iSurgeon.surgeon$dispatch("6", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        MivoViaPanelViewModel.setFuncType(this.viewModel, i);
        OldSearchEditor searchEditor = MivoViaPanelViewModel.getLifecycleView(this.viewModel).getSearchEditor();
        MellaZoReferPicImageBtn mellaZoReferPicImageBtn = null;
        // The editor or its button may be null; the button step is then skipped, but the list is
        // still refreshed.
        if (searchEditor != null) {
            mellaZoReferPicImageBtn = searchEditor.getMellaZoReferPicBtn();
        }
        if (mellaZoReferPicImageBtn != null) {
            // The button's g gets true only while the stored function type is below 2; for
            // example, index 1 gives true and index 2 gives false.
            mellaZoReferPicImageBtn.g(MivoViaPanelViewModel.getFuncType(this.viewModel) < 2);
        }
        MivoViaPanelViewModel.refreshFuncList(this.viewModel);
    }
}
