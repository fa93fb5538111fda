/*
 * Opens the pic-edit image picker from a deep link. The link's params are URL-decoded as UTF-8,
 * parsed as JSON and wrapped in JSApiParams. They are then sent with a no-op
 * PicEditImagePickerCallback as a two-element array.
 */
package com.alrivik.feature.deeplink.handler;

import com.uc.base.jssdk.JSApiParams;
import com.ucweb.common.util.msg.MessageDef;
import message.MessageCenter;
import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;

import java.net.URLDecoder;

import org.json.JSONObject;

public class PicEditImagePickerDeepLinkHandler implements DeepLinkHandler {

    @Override
    public boolean handleDeepLink(DeepLink deepLink) {
        JSONObject param;
        try {
            String paramUrlEnc = deepLink.getParams();
            String param2Enc = URLDecoder.decode(paramUrlEnc, "UTF-8");
            param = new JSONObject(param2Enc);
        } catch (Exception e) {
            return false;
        }

        PicEditImagePickerCallback callback = new PicEditImagePickerCallback();
        JSApiParams apiParam = new JSApiParams();
        apiParam.setParams(param);
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_PIC_EDIT_IAMGE_PICKER, 0, 0, new Object[]{apiParam, callback});
        return true;
    }
}
