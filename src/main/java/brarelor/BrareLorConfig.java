/*
 * Editor configuration that carries an AiModalityConfig created along with the object. Its getter
 * first checks whether an installed patch handles key "1"; if so, it returns the patch's result,
 * and otherwise it returns the field.
 */
package brarelor;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.brarelor.base.editor.ComposeEditorConfig;
import com.alrivik.brarelor.component.aimode.AiModalityConfig;

import org.jetbrains.annotations.NotNull;

/**
 * AI 模式编辑器的配置
 */

public class BrareLorConfig extends ComposeEditorConfig {
    /**
     * Not assigned in this class; InstrumentAPI.support is asked with it before any dispatch.
     */
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    private AiModalityConfig aiModalityConfig = new AiModalityConfig();

    @NotNull
    public final AiModalityConfig getAiModalityConfig() {
        // Hot-patch hook: an installed patch takes over this call.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            // The config instance itself is the single argument passed to the patch.
            return (AiModalityConfig) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return aiModalityConfig;
    }
}
