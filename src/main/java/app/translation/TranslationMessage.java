/*
 * Carries the text and the OcrTranslateTaskManager that TranslationTaskCallback posts with
 * MSG_OPEN_TRANSLATE_WINDOW. Each accessor defers to surgeon$dispatch when the hook supports its
 * id.
 */
package app.translation;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class TranslationMessage {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Both fields stay null until their setters run.
     */
    private String text;
    private OcrTranslateTaskManager options;

    public String getText() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (String) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return text;
    }

    public OcrTranslateTaskManager getOptions() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (OcrTranslateTaskManager) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return options;
    }

    /**
     * Returns this so it can be chained onto construction; setText returns nothing, so it has to
     * be called as a separate statement.
     */
    public TranslationMessage setOptions(OcrTranslateTaskManager options) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (TranslationMessage) surgeon.surgeon$dispatch("1", new Object[]{this, options});
        }
        this.options = options;
        return this;
    }

    public void setText(String text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, text});
            return;
        }
        this.text = text;
    }
}
