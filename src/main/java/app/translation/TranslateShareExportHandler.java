/*
 * Adapts the default share/export handler for translation. It keeps the base observers and adds
 * one that records an export-start stat when the view model's visible signal turns true, supplies
 * a file name prefix from resources, reports translate mode as on, and records a share-show stat
 * after the base dialog call. Each method checks the hook with its own id first and skips its body
 * when the call is dispatched.
 */
package app.translation;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.shareexport.DefaultShareExportHandler;
import com.alrivik.feature.study.shareexport.ExportParams;
import com.alrivik.ui.resource.ResourceUtil;

import stats.StatTracker;

public class TranslateShareExportHandler extends DefaultShareExportHandler {
    private static transient ISurgeon $surgeonFlag;

    public TranslateShareExportHandler(String bizName, boolean autoCreateExportConfig) {
        super(bizName, autoCreateExportConfig);
    }

    @Override
    protected void setupObservers() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        // super runs first, so the base observers are set up as usual and this method only adds
        // one more observer to the visible signal.
        super.setupObservers();
        this.mViewModel.getVisibleSignal().addObserver(new StartOnTrueObserver());
    }

    protected String getFileNamePrefix() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        // Returns the localized prefix with an underscore appended, for example prefix plus "_".
        return ResourceUtil.getString(R.string.sk_translate_filename_prefix) + "_";
    }

    protected boolean isTranslateMode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return ((Boolean) surgeon.surgeon$dispatch("1", new Object[]{this})).booleanValue();
        }
        // Returns true on every call unless the hook takes id "1".
        return true;
    }

    @Override
    protected void showShareDialog(ExportParams exportParams) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, exportParams});
            return;
        }
        super.showShareDialog(exportParams);
        // The stat is recorded only after super returns, so it is skipped if the base dialog call
        // throws.
        StatTracker.statShareShow();
    }
}
