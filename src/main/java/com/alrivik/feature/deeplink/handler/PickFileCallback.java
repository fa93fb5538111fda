/*
 * Opens the common file picker after a product-rights query, sending the captured params map
 * either way. On success with a union right, it first adds a convert-file open link and limits
 * selection to one file. A failure or a response without that right sends the map unchanged.
 */
package com.alrivik.feature.deeplink.handler;

import com.alrivik.feature.cameraasset.api.ApiCallback;
import com.alrivik.feature.study.main.productright.ProductRightResponse;
import com.ucweb.common.util.msg.MessageDef;
import messagebus.MessageBus;

import java.util.Map;

class PickFileCallback implements ApiCallback<ProductRightResponse> {
    final Map params;

    PickFileCallback(final Map params) {
        this.params = params;
    }

    @Override
    public void onFailure(int code, String msg) {
        MessageBus.getInstance().send(MessageDef.MSG_PICK_COMMON_FILE, 0, 0, (Object) this.params);
    }

    @Override
    public void onSuccess(ProductRightResponse r) {
        final Map params = this.params;
        if (r != null && r.hasUnionRight()) {
            final String openLink = "http://www.app.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/convert_file";
            // The captured map is changed in place, so the caller's map gains these keys as well
            // and must accept puts.
            params.put("openLink", (Object)openLink);
            params.put("maxFileCount", 1);
        }
        MessageBus.getInstance().send(MessageDef.MSG_PICK_COMMON_FILE, 0, 0, (Object) params);
    }
}
