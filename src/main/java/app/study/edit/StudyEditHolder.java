/*
 * Holds one nullable PaperScanTabOcrManager; its getter and setter first offer the call to the
 * static ISurgeon, under keys "3" and "4".
 */
package app.study.edit;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.PaperScanTabOcrManager;

import org.jetbrains.annotations.Nullable;

public final class StudyEditHolder {
    private static transient ISurgeon $surgeonFlag;
    @Nullable
    private PaperScanTabOcrManager target;

    @Nullable
    public final PaperScanTabOcrManager getTarget() {
        ISurgeon surgeon = $surgeonFlag;
        // When InstrumentAPI supports key "3" for the surgeon, the dispatch result is returned and
        // the field is not read.
        if (InstrumentAPI.support(surgeon, "3")) {
            return (PaperScanTabOcrManager) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return this.target;
    }

    public final void setTarget(@Nullable PaperScanTabOcrManager paperScanTabOcrManager) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            // When the call is dispatched, the field stays unchanged.
            surgeon.surgeon$dispatch("4", new Object[]{this, paperScanTabOcrManager});
        } else {
            this.target = paperScanTabOcrManager;
        }
    }
}
