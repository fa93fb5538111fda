/*
 * Result controller for relic recognition that reuses the base controller's processing of page
 * proxies. It then calls CyleRioStat's relic upload report with its context and logs the source,
 * returning the processed pages as the base produced them. An instrumentation hook supporting
 * dispatch id "1" replaces the whole method.
 */
package app.relic;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.EditResultController;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioStat;
import com.alrivik.feature.study.edit.result.PaperResultPage;

import java.util.List;

public class RelicPreprocessor extends EditResultController {

    private static transient ISurgeon $surgeonFlag;

    public RelicPreprocessor(CyleRioContext cyleRioContext) {
        super(cyleRioContext);
    }

    @Override
    public List<PaperResultPage> processResults(List<PaperResultPage.PaperPageProxy> list, boolean z) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (List) iSurgeon.surgeon$dispatch("1", new Object[]{this, list, Boolean.valueOf(z)});
        }
        // Reporting and logging come after processing, so they run only if super.processResults
        // returns without throwing.
        List<PaperResultPage> processResults = super.processResults(list, z);
        CyleRioStat.reportRelicRecognitionUpload(this.context);
        RelicLog.logInfo("source from relic_recognition camera or album preprocess");
        return processResults;
    }
}
