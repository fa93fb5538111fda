/*
 * Deferred action that opens the AI image picker: run posts MSG_OPEN_AI_PIC_IMAGE_PICKER through
 * MessageCenter with a request that wraps a callback. The values given to the constructor are held
 * in final fields for that callback.
 */
package app.mellazo;

import com.ucweb.common.util.msg.MessageDef;

import java.util.Map;

import account.BindProgressDialog;

import message.MessageCenter;

import detect.AiFullscreenDetectedResult;
import picker.ImagePickerRequest;
import com.alrivik.feature.searchpage.mellazo.imagepicker.AppRuntime;

public final class MellaZoOpenPickerTask implements Runnable {
    public final AiFullscreenDetectedResult picData;
    public final AppRuntime pickerCallback;
    public final int source;
    public final String from;
    public final Map<String, Object> extras;
    public final int type;

    public MellaZoOpenPickerTask(AiFullscreenDetectedResult result, int type, AppRuntime iPickerCallback, int source, String from, Map<String, Object> extras) {
        this.picData = result;
        this.type = type;
        this.pickerCallback = iPickerCallback;
        this.source = source;
        this.from = from;
        this.extras = extras;
    }

    @Override
    public final void run() {
        boolean bHasVip = !BindProgressDialog.isEnabled();
        boolean bActivityCloud = true;
        // The flag sent as the message's first argument is 1 only when
        // BindProgressDialog.isEnabled() is true and picData exists and is both fresh and an
        // activity cloud image; any other case sends 0.
        if (bHasVip || picData == null || !picData.isFreshImage() || !picData.isActivityCloudImage()) {
            bActivityCloud = false;
        }
        // Picked paths are routed to handlePickedImages with this task's stored fields, so either
        // the original caller's callback or the studio page receives them.
        AppRuntime iCallback = path -> MellaZoNavigator.handlePickedImages(pickerCallback, source, from, picData, extras, path);
        ImagePickerRequest dataParam = new ImagePickerRequest(bHasVip, type, iCallback);
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_AI_PIC_IMAGE_PICKER, bActivityCloud ? 1 : 0, 0, dataParam);
    }

}
