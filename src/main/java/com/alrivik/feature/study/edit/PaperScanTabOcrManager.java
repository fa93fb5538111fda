/*
 * Adapts BaseTabOcrManager to the scan tab. Each lifecycle and state hook posts one value to a
 * LiveData of the bound CyleRioViewModel. createPipeline picks and caches one OCR task provider
 * per tab id, and setResultPage pushes a new result page into every cached provider. setViewModel
 * must be called before onFlagChanged, onResume, onShow, onStart, onTextChanged and onMessage,
 * because these use the model without a null check; the other hooks do nothing when no model is
 * bound.
 */
package com.alrivik.feature.study.edit;

import app.scan.ocr.DocOcrTaskBuilder;
import app.scan.ocr.ImageOcrTaskBuilder;
import app.scan.ocr.PictureWordTabHandler;
import app.scan.ocr.ScanOcrTaskProvider;
import crop.jsapi.DetectRequestBuilder;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.utils.ValueCallback2;

import java.util.HashMap;
import java.util.Map;

import ocrtab.OcrRequest;

/**
 * OCR manager for the scan tab. Builds one task provider per tab id, caches it, and forwards
 * loading, progress and selection state to the CyleRioViewModel given through setViewModel.
 */
public class PaperScanTabOcrManager extends BaseTabOcrManager {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Cache of providers keyed by tab id. Only non-null providers are stored, so an unknown id is
     * looked up and built again on every call.
     */
    private final Map<String, ScanOcrTaskProvider> handlers = new HashMap();
    private CyleRioViewModel viewModel;
    private int windowId;

    public PaperScanTabOcrManager() {
        super("paperscan_scantab");
    }

    @Override // com.alrivik.feature.study.edit.BaseTabOcrManager
    public void onFlagChanged(boolean loading) {
        ISurgeon surgeon = $surgeonFlag;
        // Every method first asks the static surgeon hook about its own string key. When the key
        // is supported, the hook receives this plus the arguments, and the local body is skipped.
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{this, Boolean.valueOf(loading)});
            return;
        }
        // postValue hands the value to the main thread later, so these hooks may be called from
        // any thread. Several posts made before delivery collapse into the last one.
        this.viewModel.getLoadingLive().postValue(Boolean.valueOf(loading));
    }

    @Override // com.alrivik.feature.study.edit.BaseTabOcrManager
    public void onResume() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this});
            return;
        }
        this.viewModel.getSaveEnabledLive().postValue(Boolean.TRUE);
    }

    @Override // com.alrivik.feature.study.edit.BaseTabOcrManager
    public void onShow() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this});
            return;
        }
        this.viewModel.getExportingLive().postValue(Boolean.TRUE);
    }

    @Override // com.alrivik.feature.study.edit.BaseTabOcrManager
    public void onClear() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{this});
            return;
        }
        // The clear, pause, refresh, reset and hide hooks each reset one LiveData to null, and
        // skip silently when no view model is bound.
        if (this.viewModel != null) {
            this.viewModel.getSelectionLive().postValue(null);
        }
    }

    @Override // com.alrivik.feature.study.edit.BaseTabOcrManager
    public void onPause() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            surgeon.surgeon$dispatch("17", new Object[]{this});
            return;
        }
        if (this.viewModel != null) {
            this.viewModel.getPendingResultLive().postValue(null);
        }
    }

    @Override // com.alrivik.feature.study.edit.BaseTabOcrManager
    public void onRefresh() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            surgeon.surgeon$dispatch("18", new Object[]{this});
            return;
        }
        if (this.viewModel != null) {
            this.viewModel.getPreviewLive().postValue(null);
        }
    }

    @Override // com.alrivik.feature.study.edit.BaseTabOcrManager
    public void onReset() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            surgeon.surgeon$dispatch("19", new Object[]{this});
            return;
        }
        if (this.viewModel != null) {
            this.viewModel.getEditsLive().postValue(null);
        }
    }

    @Override // com.alrivik.feature.study.edit.BaseTabOcrManager
    public void onHide() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{this});
            return;
        }
        if (this.viewModel != null) {
            this.viewModel.getDisplayStateLive().postValue(null);
        }
    }

    @Override // com.alrivik.feature.study.edit.BaseTabOcrManager
    public void onSave() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        if (this.viewModel != null) {
            this.viewModel.getReadyLive().postValue(Boolean.TRUE);
        }
    }

    @Override // com.alrivik.feature.study.edit.BaseTabOcrManager
    public void onStart() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this});
            return;
        }
        this.viewModel.getLoadingVisibleLive().postValue(Boolean.TRUE);
    }

    @Override // com.alrivik.feature.study.edit.BaseTabOcrManager
    public void onTextChanged(String fileName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, fileName});
            return;
        }
        this.viewModel.getFileNameLive().postValue(fileName);
    }

    @Override // com.alrivik.feature.study.edit.BaseTabOcrManager
    public void onMessage(String displayName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, displayName});
            return;
        }
        this.viewModel.getDisplayNameLive().postValue(displayName);
    }

    @Override // com.alrivik.feature.study.edit.BaseTabOcrManager
    protected ScanOcrTaskProvider createPipeline(String tabId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (ScanOcrTaskProvider) surgeon.surgeon$dispatch("6", new Object[]{this, tabId});
        }
        // A cached provider is returned as is, so each tab keeps the same provider instance across
        // calls.
        ScanOcrTaskProvider handler = this.handlers.get(tabId);
        if (handler == null) {
            ISurgeon surgeon1 = $surgeonFlag;
            // For a tab that is not cached, a second hook key, "8", can supply the provider; if
            // what it returns is not null, it is cached like a built one.
            if (InstrumentAPI.support(surgeon1, "8")) {
                handler = (ScanOcrTaskProvider) surgeon1.surgeon$dispatch("8", new Object[]{this, tabId});
            } else {
                int c;
                // The tab id is first mapped to a case number; any id not listed gives -1, and so
                // no provider.
                switch (tabId) {
                    case "pdf_origin":
                        c = 0;
                        break;
                    case "pictureword":
                        c = 1;
                        break;
                    case "pdf":
                        c = 2;
                        break;
                    case "table":
                        c = 3;
                        break;
                    default:
                        c = -1;
                        break;
                }
                switch (c) {
                    case 0:
                        // Every provider is built from the base class's engine, result page
                        // config, session id, scene and current result page, together with this
                        // manager.
                        handler = new ImageOcrTaskBuilder(this.ocrEngine, getResultPageConfig(), this.sessionId, this, this.scene, this.resultPage);
                        break;
                    case 1:
                    // The pictureword and table tabs share the PictureWordTabHandler type but get
                    // separate instances, because each is cached under its own id.
                    case 3:
                        handler = new PictureWordTabHandler(this.ocrEngine, getResultPageConfig(), this.sessionId, this, this.scene, this.resultPage);
                        break;
                    case 2:
                        handler = new DocOcrTaskBuilder(this.ocrEngine, getResultPageConfig(), this.sessionId, this, this.scene, this.resultPage);
                        break;
                    default:
                        handler = null;
                        break;
                }
            }
            // null is never cached, so an unsupported id returns null every time and is retried on
            // the next call.
            if (handler != null) {
                this.handlers.put(tabId, handler);
            }
        }
        return handler;
    }

    @Override // com.alrivik.feature.study.edit.BaseTabOcrManager
    public int getCurrentTab() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Integer) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        // Without a view model the method reports index 0. With one, the selected-index LiveData
        // must already hold a value, because that value is unboxed to an int.
        CyleRioViewModel model = this.viewModel;
        if (model != null) {
            return model.getSelectedIndexLive().getValue().intValue();
        }
        return 0;
    }

    @Override // com.alrivik.feature.study.edit.BaseTabOcrManager
    public synchronized void requestOcr(OcrRequest request, ValueCallback2<BaseTabOcrManager.OcrResult> callback, boolean autoPaddingRetry) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, request, callback, Boolean.valueOf(autoPaddingRetry)});
            return;
        }
        super.requestOcr(request, callback, autoPaddingRetry);
    }

    @Override // com.alrivik.feature.study.edit.BaseTabOcrManager
    public void setResultPage(DetectRequestBuilder page) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, page});
            return;
        }
        // Besides updating the base class, every provider already in the cache gets the new page
        // through setScanConfig. Providers created later take this.resultPage when they are
        // constructed.
        super.setResultPage(page);
        if (!this.handlers.isEmpty()) {
            for (ScanOcrTaskProvider provider : this.handlers.values()) {
                provider.setScanConfig(page);
            }
        }
    }

    /** The id of the edit window this manager serves. */
    public void bindWindowId(int windowId) {
        this.windowId = windowId;
    }

    public void setViewModel(CyleRioViewModel viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, viewModel});
            return;
        }
        this.viewModel = viewModel;
    }

    @Override // com.alrivik.feature.study.edit.BaseTabOcrManager
    public void onTabChanged(int progress) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, Integer.valueOf(progress)});
            return;
        }
        if (this.viewModel != null) {
            // The argument is posted unchanged to the progress LiveData; nothing happens when no
            // view model is bound.
            this.viewModel.getProgressLive().postValue(Integer.valueOf(progress));
        }
    }
}
