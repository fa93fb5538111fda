/*
 * Each branch checks the message type and the class of msg.obj together, so a message carrying the
 * wrong payload is ignored. Every open message creates a new edit window and its
 * NewCertificateEditWindowManager. A selfie-session message is answered within the same call.
 */
package com.alrivik.feature.study.main.certificate.edit;

import android.os.Message;

import com.alrivik.feature.study.main.certificate.model.CertificateHolder;
import com.alrivik.feature.study.main.certificate.newServe.NewCertificateEditWindowManager;
import com.alrivik.ui.base.controller.BaseController;
import com.uc.base.jssdk.JSApiResult;
import com.ucweb.common.util.msg.MessageDef;

import jsapi.JsApiCallback;
import selfie.SelfieSession;
import selfie.SelfieSessionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the certificate (ID photo) edit window on
 * {@link MessageDef#MSG_OPEN_CERTIFICATE_EDIT_WINDOW} with the {@link CertificateHolder} the
 * message carries, and pushes it. On {@link MessageDef#MSG_START_SELFIE_SESSION} it starts an
 * ID-photo session for the page and answers the page's callback with the session id.
 */
public class CertificateEditWindowController extends BaseController {

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_OPEN_CERTIFICATE_EDIT_WINDOW && msg != null && msg.obj instanceof CertificateHolder) {
            CertificateHolder holder = (CertificateHolder) msg.obj;
            CertificateEditWindow window = new NewCertificateEditWindow(getContext(), holder);
            NewCertificateEditWindowManager manager = new NewCertificateEditWindowManager(getWindowManager(), window, holder);
            // The window is pushed before the manager gets the bitmap, so it is already on the
            // stack when loading starts.
            getWindowManager().pushWindow(window, true);
            manager.onBitmapLoaded(holder.getBitmap());
        } else if (what == MessageDef.MSG_START_SELFIE_SESSION && msg != null && msg.obj instanceof JSONObject) {
            JSONObject params = (JSONObject) msg.obj;
            SelfieSession session = SelfieSessionManager.startSession(params);
            // The page's callback is carried in the same JSONObject under "callback". If it is
            // missing or of another type, the session still starts but no answer is sent.
            Object callback = params.opt("callback");
            if (callback instanceof JsApiCallback) {
                JSONObject result = new JSONObject();
                try {
                    // If put fails, the callback still receives OK, with an empty result object.
                    result.put("sessionId", session.getSessionId());
                } catch (JSONException e) {
                }
                ((JsApiCallback) callback).onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
            }
        }
    }
}
