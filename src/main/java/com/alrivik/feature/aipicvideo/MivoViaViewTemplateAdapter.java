/*
 * Extends the template adapter so that each template change, after the base handling, also
 * triggers playback on the owning video view.
 */
package com.alrivik.feature.aipicvideo;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.searchpage.mivovia.QkEvoMivoViaTemplateAdapter;

public final class MivoViaViewTemplateAdapter extends QkEvoMivoViaTemplateAdapter {
    private static transient ISurgeon $surgeonFlag;
    final MivoViaViewNew videoView;

    MivoViaViewTemplateAdapter(MivoViaViewNew mivoViaViewNew) {
        this.videoView = mivoViaViewNew;
    }

    @Override // com.alrivik.feature.searchpage.mivovia.QkEvoMivoViaTemplateAdapter
    protected void notifyTemplatesChanged() {
        ISurgeon iSurgeon = $surgeonFlag;
        // If the instrumentation hook supports id "1", it takes over the call and both steps below
        // are skipped.
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // The base notification runs before playback is triggered on the view.
        super.notifyTemplatesChanged();
        MivoViaViewNew._access$triggerPlay(this.videoView);
    }
}
