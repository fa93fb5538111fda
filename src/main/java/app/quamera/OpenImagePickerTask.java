/*
 * Opens the image picker through a synchronous message. The stored delegate, mode, source, page
 * arguments and extras are wrapped in an ImagePickerResultHandler, so the picked image is sent
 * back into the studio path. MellaZoPageHelper posts it with a delay when an upload yields no
 * usable result.
 */
package app.quamera;

import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerCallback;
import com.ucweb.common.util.msg.MessageDef;

import java.util.Map;

import aipage.AiPageArguments;
import aipicker.ImagePickerParams;
import aipicswitch.MellaZoFeatureSwitch;
import messagecenter.MessageCenter;

public final class OpenImagePickerTask implements Runnable {
    public final AiPageArguments params;
    public final int requestType;
    public final ImagePickerCallback picker;
    public final int mode;
    public final String fromSource;
    public final Map extras;

    public OpenImagePickerTask(AiPageArguments params, int requestType, ImagePickerCallback picker, int mode, String fromSource, Map extras) {
        this.params = params;
        this.requestType = requestType;
        this.picker = picker;
        this.mode = mode;
        this.fromSource = fromSource;
        this.extras = extras;
    }

    @Override
    public final void run() {
        // True only when the feature switch is on and the page arguments exist, have a reference
        // image and are editable; for example, switch on with null params gives pickerFlag 0.
        boolean withCurrentImage = true;
        boolean switchEnabled = MellaZoFeatureSwitch.isEnabled();
        boolean switchDisabled = !switchEnabled;
        if (!switchEnabled || this.params == null || !this.params.hasReferenceImage() || !this.params.isEditable()) {
            withCurrentImage = false;
        }
        int pickerFlag = withCurrentImage ? 1 : 0;
        ImagePickerCallback callback = this.picker;
        int mode = this.mode;
        String fromSource = this.fromSource;
        AiPageArguments pageArguments = this.params;
        Map extras = this.extras;
        ImagePickerResultHandler handler = new ImagePickerResultHandler(callback, mode, fromSource, pageArguments, extras);
        int requestType = this.requestType;
        // The request carries the inverted switch value, so a disabled switch sends true here
        // while pickerFlag is already 0.
        ImagePickerParams request = new ImagePickerParams(switchDisabled, requestType, handler);
        // pickerFlag travels as the first int argument of the message, and the request object
        // carries the handler that receives the result.
        MessageCenter.getInstance().sendMessageSync(MessageDef.MSG_OPEN_AI_PIC_IMAGE_PICKER, pickerFlag, 0, request);
    }
}
