package com.alrivik.feature.filepicker.camera.image;

import com.ucweb.common.util.msg.MessageDef;

import java.util.List;

import app.scan.model.PaperPageNode;
import app.translation.OcrTranslateTaskManager;
import app.translation.TranslationMessage;
import messaging.MessageBus;

/**
 * Hands images picked from the album (or named by a deep link) to the camera tools.
 */
public class PickedImageUtils {

    /**
     * Opens the translate window on the picked images: at most maxCount of them become pages of a
     * translate task in the languages srcLang to toLang, and entry travels as the window's text.
     */
    public static void openTranslate(List<PickedImageInfo> images, int maxCount, String entry,
                                     String srcLang, String toLang) {
        OcrTranslateTaskManager taskManager = new OcrTranslateTaskManager("new_ocrtranslate");
        taskManager.setLanguages(srcLang, toLang);
        int count = images == null ? 0 : Math.min(images.size(), maxCount);
        for (int i = 0; i < count; i++) {
            PaperPageNode pageNode = new PaperPageNode(images.get(i).getPath());
            pageNode.setIndex(i);
            taskManager.addPage(pageNode);
        }
        TranslationMessage message = new TranslationMessage().setOptions(taskManager);
        message.setText(entry);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_TRANSLATE_WINDOW, 0, 0, message);
    }
}
