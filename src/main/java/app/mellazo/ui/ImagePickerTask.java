/*
 * A Runnable that opens the AI image picker. It wraps the given validator, tool type, source and
 * extras in an ImagePickerCallback, then posts an open-picker message whose options carry the
 * picker type and that callback.
 */
package app.mellazo.ui;

import aipage.AiPageArguments;

import com.alrivik.feature.searchpage.mellazo.imagepicker.SelectionValidator;
import com.ucweb.common.util.msg.MessageDef;

import picker.ImagePickerOptions;
import app.search.feature.SearchAiEntryHelper;
import messaging.MessageBus;

import java.util.Map;

public final class ImagePickerTask implements Runnable {

    public final AiPageArguments data;

    public final int pickerType;

    public final SelectionValidator callback;

    public final int toolType;

    public final String source;

    public final Map extras;

    public ImagePickerTask(final AiPageArguments deepLinkData, final int pickerType, final SelectionValidator callback, final int toolType, final String source, final Map extras) {
        this.data = deepLinkData;
        this.pickerType = pickerType;
        this.callback = callback;
        this.toolType = toolType;
        this.source = source;
        this.extras = extras;
    }

    @Override
    public final void run() {
        boolean canCheckCloudDrive = SearchAiEntryHelper.isMellaZoReferCloudDriveEnabled();
        int checkParam = 0;
        // The first message argument becomes 1 only when the cloud drive feature is enabled and
        // the arguments are a cloud drive item with a reference image; null arguments keep it at
        // 0.
        if (canCheckCloudDrive && this.data != null && this.data.isCloudDrive() && this.data.hasReferenceImage()) {
            checkParam = 1;
        }
        // The source string becomes the callback's keyword, which is later stored as the AI page's
        // from position.
        ImagePickerCallback callback = new ImagePickerCallback(this.callback, this.toolType, this.source, this.data, this.extras);
        ImagePickerOptions imagePickerOptions = new ImagePickerOptions(!canCheckCloudDrive, this.pickerType, callback);
        MessageBus.getInstance().postMessage(MessageDef.MSG_OPEN_AI_PIC_IMAGE_PICKER, checkParam, 0, imagePickerOptions);
    }
}
