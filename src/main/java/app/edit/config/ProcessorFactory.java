/*
 * Picks the builder that turns an upload operation into a request, and the renderer that draws a
 * layer, by testing the argument's runtime type in a fixed order. The first instanceof test that
 * succeeds decides the result. An argument that matches none of them, including null, gives null,
 * so callers must handle a missing processor or renderer. Unpatched, each call builds a new
 * instance.
 */
package app.edit.config;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.paper.AntiTheftLayer;
import com.alrivik.feature.study.paper.SignLayer;

public class ProcessorFactory {
    // hot-patch hook: a patch that supports a method index takes over the call
    private static transient ISurgeon $surgeonFlag;

    public static UploadBuilder<? extends UploadData> createProcessor(UploadData operation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (UploadBuilder) surgeon.surgeon$dispatch("1", new Object[]{operation});
        }
        // If one of these operation types extends another, a subclass listed after its parent can
        // never reach its own branch, so keep subclasses before their parents.
        if (operation instanceof EraseOperation) {
            return new ObjectDetectionProcessor();
        } else if (operation instanceof HandwriteRemoveOperation) {
            return new BookStatParams();
        } else if (operation instanceof WatermarkRemoveOperation) {
            return new CompleteTask();
        } else if (operation instanceof BookInfoTask) {
            return new BackupDevice();
        } else if (operation instanceof TranslateUploadData) {
            return new TranslateUploadBuilder();
        } else if (operation instanceof RecognitionUploadData) {
            return new RecognitionUploadBuilder();
        } else if (operation instanceof ClickThrottle) {
            return new AttachmentComponent();
        } else if (operation instanceof TextFixOperation) {
            return new TextFixProcessor();
        } else if (operation instanceof ChatEntryManager) {
            return new BaseMetaCache();
        }
        return null;
    }

    public static Renderer<? extends Layer> createRenderer(Layer layer) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Renderer) surgeon.surgeon$dispatch("2", new Object[]{layer});
        }
        // Only sign and anti-theft layers get renderers; any other Layer gets null.
        if (layer instanceof SignLayer) {
            return new ToolPanelCallback();
        } else if (layer instanceof AntiTheftLayer) {
            return new PaperCanvasRenderer();
        }
        return null;
    }

}
