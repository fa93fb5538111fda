/*
 * Wraps a SwitchableAnalyzer registered with the analysis pipeline and keeps an enabled flag that
 * outlives it: enable and disable update the flag and any existing analyzer, and ensureDetector
 * applies the flag when it creates one.
 */
package com.alrivik.feature.study.main.detector;

import androidx.annotation.NonNull;

import com.bririlin.skcamera.analysis.DetectorPipeline;
import analyzer.SwitchableAnalyzer;
import appcontext.AppContextHolder;

public class WelleVex2WidgetManager extends AnalysisRTDetector {

    public WelleVex2WidgetManager(@NonNull DetectorPipeline analysisDetectorHost) {
        super(analysisDetectorHost);
    }

    private boolean enabled = true;

    @Override
    protected void ensureDetector() {
        // Built once; the flag is applied before registration so the analyzer enters the pipeline
        // already in the requested state.
        if (analyzer == null) {
            SwitchableAnalyzer detector = new SwitchableAnalyzer(AppContextHolder.get());
            if (enabled) {
                detector.enable();
            } else {
                detector.disable();
            }
            analyzer = detector;
            analysisHost.registerDetector(SwitchableAnalyzer.class, detector);
        }
    }

    public void disable() {
        enabled = false;
        if (analyzer instanceof SwitchableAnalyzer) {
            ((SwitchableAnalyzer) analyzer).disable();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void enable() {
        enabled = true;
        if (analyzer instanceof SwitchableAnalyzer) {
            ((SwitchableAnalyzer) analyzer).enable();
        }
    }
}
