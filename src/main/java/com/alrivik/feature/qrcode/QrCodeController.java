/*
 * Handles QR-code messages. It records image-QR events and opens their text. It also turns an
 * image picked in the chooser into a file path and decodes it for a QR code. The path comes from
 * the content provider's _data column, with QrCodeUtil.getPathFromUri as the fallback, and
 * decoding runs in the background. A non-empty result is opened after a short delay on the UI
 * thread; otherwise an error toast is shown.
 */
package com.alrivik.feature.qrcode;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import util.StringUtils2;

public class QrCodeController extends BaseController {

    private static final String KEY_CLICK_TYPE = "click_type";
    private static final String KEY_FROM = "from";
    public static final String CLICK_FROM_HOME_PAGE = "home_page";
    public static final String KEY_URL = "url";
    public static final String KEY_REPLACE = "replace";
    /**
     * Array holding the single camera permission, built in the static block below.
     */
    public static String[] CAMERA_PERMISSIONS;
    static {
        List<String> permissions = new ArrayList<String>();
        permissions.add(Manifest.permission.CAMERA);
        CAMERA_PERMISSIONS = permissions.toArray(CAMERA_PERMISSIONS = new String[permissions.size()]);
    }

    @Override
    public void onMessage(int msgType, Message msg) {
        if (MessageDef.MSG_QRCODE == msgType) {
        } else if (MessageDef.MSG_QRCODE_ANALYZE_IMAGE_QRCODE == msgType) {
            Map<String, String> params = StatAgent.createParams();
            StatAgent.onEvent(StatDef.Priority.IMPORTANT, "qrcode", "image_qrcode", params);
            // Only String payloads are opened. Other payloads are still counted by the statistic
            // but otherwise ignored.
            if (msg.obj instanceof String) {
                String result = (String) msg.obj;
                QrCodeUtil.openQrResult(result);
            }
        } else if (MessageDef.MSG_ON_IMAGE_CHOOSER_RESULT == msgType) {
            if (msg.obj instanceof Uri) {
                Uri uri = (Uri) msg.obj;
                Context context = getActivity();
                // Stays empty when the query fails or returns no row, and that empty path is still
                // passed on for decoding.
                String path = "";
                Cursor cursor = null;
                try {
                    // Any exception from this query or from the fallback resolver is caught below,
                    // and path keeps whatever value it had reached.
                    cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                        // 直接查询不到路径时，按 Uri 类型再解析
                        if (path == null) {
                            path = QrCodeUtil.getPathFromUri(context, uri);
                        }
                    }
                } catch (Exception e) {
                } finally {
                    // The cursor is closed on every path, including failures.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                proPhotoQrCode(path);
            }
        }
    }

    @Override
    public void onNotification(int msgType, Message msg) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Passes false as compress, which QrCodeUtil stores as deleteAfterUse, so the picked file is
     * not deleted.
     */
    private void proPhotoQrCode(String path) {
        QrCodeUtil.decodeImage(path, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String content) {
                if (StringUtils2.isNotEmpty(content)) {
                    // Opened on the UI thread 150 ms later. Content that fails the emptiness check
                    // shows the decode-error toast instead.
                    ThreadManager.postDelayed(ThreadManager.THREAD_UI, new Runnable() {
                        @Override
                        public void run() {
                            QrCodeUtil.openQrResult(content);
                        }
                    }, 150L);
                } else {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.qrcode_decode_error), 1);
                }
            }
        }, false);
    }
}
