/*
 * Shared singleton flow collector that watches DownloadState2 values. It stops collection by
 * throwing once a download is ready or has failed, and the exception carries that final state.
 * Other states pass through and return Unit. A surgeon hook supporting key "1" takes over emit,
 * and the hook's result is returned instead.
 */
package com.bririlin.kmp_ai_studio.agent;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp_ai_studio.image_editor_v2.download.DownloadState2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class TemplateDownloadCollector<T> implements FlowCollector {
    private static transient ISurgeon $surgeonFlag;
    public static final TemplateDownloadCollector INSTANCE = new TemplateDownloadCollector<Object>();

    @Override // kotlinx.coroutines.flow.FlowCollector
    public Object emit(Object obj, Continuation continuation) {
        // Every emitted value must be a DownloadState2, because any other type makes this cast
        // throw ClassCastException.
        DownloadState2 it = (DownloadState2) obj;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return surgeon.surgeon$dispatch("1", new Object[]{this, it, continuation});
        }
        // Either state ends the download, so collecting is aborted
        if ((it instanceof DownloadState2.DownloadReady) || (it instanceof DownloadState2.DownloadFailure)) {
            throw new ZaoDianTemplateRenderEmitter$downloadTemplateResources$2$AbortDownloadTemplate(it);
        }
        return Unit.INSTANCE;
    }
}
