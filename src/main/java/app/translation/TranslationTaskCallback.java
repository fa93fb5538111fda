/*
 * Reacts to edit-task events on behalf of an OcrTranslateTabManager owner. When pages are added or
 * updated, it refreshes the owner's language and queues the pages on the owner's pre-manager. When
 * results are ready, it posts a TranslationMessage to open the translate window and then runs the
 * pre-manager.
 */
package app.translation;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.ucweb.common.util.msg.MessageDef;

import java.util.List;

import com.alrivik.feature.study.appComment.AppCommentManager;
import com.alrivik.feature.study.edit.task.main.EditTaskCallback;
import app.scan.model.PaperPageNode;
import cameraparams.ConfigKeys;
import messaging.MessageBus;

public class TranslationTaskCallback implements EditTaskCallback {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Fixed at construction; every event handler dereferences it, so a null owner fails on the
     * first event.
     */
    final OcrTranslateTabManager owner;

    TranslationTaskCallback(OcrTranslateTabManager owner) {
        this.owner = owner;
    }

    @Override
    public void onItemAdded(PaperPageNode pageNode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, pageNode});
            return;
        }
        owner.refreshLanguage();
        owner.getPreManager().addPage(pageNode);
        // Each added page also records the "camera_use_scene1" scene.
        AppCommentManager.getInstance().addScene("camera_use_scene1");
    }

    @Override
    public void onItemsUpdated(List<PaperPageNode> pageNodes) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, pageNodes});
            return;
        }
        owner.refreshLanguage();
        // A null or empty list adds no pages, but the language refresh above and the scene record
        // below still run.
        if (pageNodes != null && pageNodes.size() > 0) {
            for(PaperPageNode node: pageNodes){
                owner.getPreManager().addPage(node);
            }

        }
        AppCommentManager.getInstance().addScene("camera_use_scene1");
    }

    @Override
    public void onTaskStart() {
        // Does nothing unless the hook supports id "4".
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
        }
    }

    @Override
    public void onResultsReady2(List<PaperPageNode> results, final String card) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, results, card});
            return;
        }
        owner.refreshLanguage();
        // The message carries the same pre-manager object that is executed below. Its text comes
        // from the window config under TRANSLATE_TEXT, with an empty-string default.
        TranslationMessage task = new TranslationMessage()
                .setOptions(owner.getPreManager());
        task.setText(owner.getCameraViewModel().getWindowConfig().getConfigValue(ConfigKeys.TRANSLATE_TEXT, ""));
        // Sent before execute, with both integer arguments set to 0.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_TRANSLATE_WINDOW, 0, 0, task);
        owner.getPreManager().execute();
    }

}
