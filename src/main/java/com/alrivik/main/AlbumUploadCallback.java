/*
 * Reacts to a boolean result. On true it asks MessageCenter to open the cloud drive album page,
 * appending a URL-encoded JSON block of page and statistics parameters to
 * CloudDriveConfig.albumPageUrl as qk_params.
 */
package com.alrivik.main;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import messenger.MessageCenter;

public final class AlbumUploadCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object value) {
        // The value must be a Boolean. False does nothing, while null or another type throws on
        // the unboxing or the cast.
        if (((Boolean) value).booleanValue()) {
            MessageCenter messageCenter = MessageCenter.getInstance();
            int messageId = MessageDef.MSG_OPEN_FLUTTER_APP;
            String baseUrl = CloudDriveConfig.baseUrl;
            String params = "";
            // UTF-8 is a charset every Java platform must support, so the catch is not expected to
            // run; if it did, params would keep its initial value and the message would still be
            // sent.
            try {
                params = URLEncoder.encode("{\"params\":{\"entry\":\"widget\",\"target_path\":\"/\u5938\u514b\u4e0a\u4f20\u6587\u4ef6\",\"target_p_fid\":\"0\",\"name_space\":\"0\",\"album_token\":\"\",\"def_dir_name\":\"\",\"file_type\":\"album\",\"support_drag_select\":\"true\"},\"statParams\":{\"page_entry\":\"album_home\",\"source\":\"image\",\"frompage\":\"album_home\",\"entry\":\"widget\"},\"flutter_view_mode\":{\"immerse\":true}}", "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
            }
            messageCenter.sendMessage(messageId, 0, 0, URLUtil.appendParam(CloudDriveConfig.albumPageUrl, "qk_params", params, true));
        }
    }
}
