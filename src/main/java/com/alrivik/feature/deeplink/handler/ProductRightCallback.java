/*
 * Opens the common file picker after a product-right query, sending the given params map. When the
 * response reports a union right, it first adds an open link to the cloud-disk convert-file
 * Flutter page and limits the pick to one file. A failed query or a missing right sends the params
 * unchanged.
 */
package com.alrivik.feature.deeplink.handler;

import com.alrivik.feature.cameraasset.api.ResultCallback;
import com.alrivik.feature.study.main.productright.ProductRightResponse;
import com.ucweb.common.util.msg.MessageDef;

import java.util.Map;

class ProductRightCallback implements ResultCallback {
    final Map params;

    ProductRightCallback(Map params) {
        this.params = params;
    }

    @Override
    public void onSuccess(Object o) {
        ProductRightResponse responses = (ProductRightResponse) o;
        // This is the same map object, so the added entries also show up in the caller's map.
        Map msgParams = params;
        if (responses != null && responses.hasUnionRight()) {
            msgParams.put("openLink", "http://www.host.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/convert_file");
            msgParams.put("maxFileCount", 1);
        }

        messaging.MessageCenter.getInstance().sendMessage(
                MessageDef.MSG_PICK_COMMON_FILE, 0, 0,
                msgParams);
    }

    @Override
    public void onFailure(int i, String s) {
        messaging.MessageCenter.getInstance().sendMessage(
                MessageDef.MSG_PICK_COMMON_FILE, 0, 0,
                params);
    }
}
