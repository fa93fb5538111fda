/*
 * A Runnable that opens the AI image picker; its stored fields are passed unchanged into the
 * picker's selection callback, which calls MellaZoJumpHelper.handlePickedImages.
 */
package mellazo.jump;

import com.ucweb.common.util.msg.MessageDef;

import java.util.Map;

import app.search.feature.SearchAiEntryHelper;

import aipage.AiPageArguments;
import com.alrivik.feature.searchpage.mellazo.imagepicker.SelectionValidator;
import picker.ImagePickerOptions;
import messaging.MessageBus;

public final class MellaZoPickerTask implements Runnable {
    public final AiPageArguments sourceInfo;
    public final int toolType;
    public final SelectionValidator imagePicker;
    public final int mediaType;
    public final String fromTag;
    public final Map extras;

    public MellaZoPickerTask(AiPageArguments sourceInfo, int toolType, SelectionValidator imagePicker, int mediaType, String fromTag, Map extras) {
        this.sourceInfo = sourceInfo;
        this.toolType = toolType;
        this.imagePicker = imagePicker;
        this.mediaType = mediaType;
        this.fromTag = fromTag;
        this.extras = extras;
    }

    @Override
    public final void run() {
        boolean isSupportSuperRes = SearchAiEntryHelper.isMellaZoReferCloudDriveEnabled();
        // The first option is true when the cloud-drive reference switch is off; the callback
        // passes mediaType as the tool type, while toolType goes into the options.
        ImagePickerOptions options = new ImagePickerOptions(!isSupportSuperRes, this.toolType, (SelectionValidator) (list) ->
                MellaZoJumpHelper.handlePickedImages(this.imagePicker, this.mediaType, this.fromTag, this.sourceInfo, this.extras, list));

        // The first message argument is 1 only when the switch is on and sourceInfo has an image
        // that is ready; otherwise it is 0.
        boolean hasReadySource = isSupportSuperRes && sourceInfo != null && sourceInfo.hasImage() && sourceInfo.isImageReady();
        MessageBus.getInstance().sendMessageWithArgs(MessageDef.MSG_OPEN_AI_PIC_IMAGE_PICKER, hasReadySource ? 1 : 0, 0, options);
    }
}
