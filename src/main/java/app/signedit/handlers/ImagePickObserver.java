/*
 * Responds to each event it observes by asking, over the message bus, for the camera image picker
 * to open for a single image. The picked result is routed to SignEditPresenter.handlePhotoSign for
 * the presenter held by this observer.
 */
package app.signedit.handlers;

import androidx.lifecycle.Observer;

import com.uc.base.jssdk.JSApiParams;
import com.alrivik.feature.study.edit.sign.edit.SignEditPresenter;
import com.alrivik.feature.study.main.CameraEventHub;
import com.ucweb.common.util.msg.MessageDef;

import jsapi.JsApiCallback;

import org.json.JSONObject;

import messagebus.MessageBus;

public final class ImagePickObserver implements Observer {
    public final SignEditPresenter signEditor;

    public ImagePickObserver(SignEditPresenter signEditPresenter) {
        this.signEditor = signEditPresenter;
    }

    @Override
    public final void onChanged(Object obj) {
        CameraEventHub.StudyMainEvent event = (CameraEventHub.StudyMainEvent) obj;
        SignEditPresenter signEditPresenter = this.signEditor;
        // getClass fails fast if the presenter is null.
        signEditPresenter.getClass();
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("file_type", "image");
            jSONObject.put("maxCount", 1);
        } catch (Exception e) {
            // If the JSON parameters cannot be built, no picker is requested.
            return;
        }
        JsApiCallback callback = result -> SignEditPresenter.handlePhotoSign(signEditPresenter, result);
        JSApiParams jSApiParams = new JSApiParams();
        jSApiParams.setParams(jSONObject);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CAMERA_IMAGE_PICKER, 0, 0, new Object[]{jSApiParams, callback});
    }
}
