/*
 * The callback for the "baizheng" perspective run started by correctPerspective. It unpacks
 * output_image as two little-endian ints (width, then height) followed by four bytes per pixel. It
 * builds ARGB_8888 int pixels from those bytes and posts the bitmap to AddMorePageData, where
 * WalleEffect displays it. A result without output_image shows a toast instead, and a null or
 * empty buffer posts nothing.
 */
package com.alrivik.feature.study.main.mnndebug;

import android.graphics.Bitmap;

import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.wama.callback.WamaResultCallback;
import com.ucweb.common.util.thread.ThreadManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

import pagedata.AddMorePageData;

public class WalleTabManager$2 implements WamaResultCallback {
    final WalleTabManager manager;

    WalleTabManager$2(WalleTabManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(String module, Map<String, Object> result, Map<String, String> extraInfo) {
        if (result.containsKey("output_image")) {
            byte[] buffer = (byte[]) result.get("output_image");
            if (buffer != null && buffer.length > 0) {
                ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
                // Width and height are written little-endian. Under ByteBuffer's default
                // big-endian order both values would come out wrong.
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                int w = byteBuffer.getInt();
                int h = byteBuffer.getInt();
                // Everything after the 8-byte header is pixel data.
                byte[] bytes = new byte[byteBuffer.remaining()];
                byteBuffer.get(bytes);
                int length = bytes.length;
                int[] inputPixels;
                // A buffer that holds only the header leaves inputPixels null, so a null bitmap is
                // posted and WalleEffect clears its image.
                if (length == 0) {
                    inputPixels = null;
                } else {
                    // RGBA 字节转 ARGB 像素，长度不足 4 的尾部补为不透明黑色
                    int remainder = length % 4 != 0 ? 1 : 0;
                    // For example, 10 pixel bytes give remainder 1 and count 3. Pixels 0 and 1
                    // come from bytes 0 to 7 with alpha forced opaque, pixel 2 is opaque black,
                    // and bytes 8 and 9 are never read.
                    int count = length / 4 + remainder;
                    inputPixels = new int[count];
                    if (remainder != 0) {
                        int last = count - 1;
                        for (int i = 0; i < last; i++) {
                            int offset = i * 4;
                            int r = com.aiplatform.upipe.a_2.a(bytes[offset]);
                            int g = com.aiplatform.upipe.a_2.a(bytes[offset + 1]);
                            inputPixels[i] = com.aiplatform.upipe.a_2.a(bytes[offset + 2]) | (r << 16 | g << 8) | 0xff000000;
                        }
                        inputPixels[last] = 0xff000000;
                    } else {
                        // When the length is an exact multiple of four, the fourth byte of each
                        // group becomes the alpha. For example, 8 bytes give 2 pixels, each with
                        // its own alpha.
                        for (int i = 0; i < count; i++) {
                            int offset = i * 4;
                            int r = com.aiplatform.upipe.a_2.a(bytes[offset]);
                            int g = com.aiplatform.upipe.a_2.a(bytes[offset + 1]);
                            int b = com.aiplatform.upipe.a_2.a(bytes[offset + 2]);
                            inputPixels[i] = com.aiplatform.upipe.a_2.a(bytes[offset + 3]) << 24 | (r << 16 | g << 8 | b);
                        }
                    }
                }

                Bitmap resultBitmap = null;
                if (inputPixels != null) {
                    // The stride equals w, so rows are read back to back, starting at index 0.
                    resultBitmap = Bitmap.createBitmap(inputPixels, 0, w, w, h, Bitmap.Config.ARGB_8888);
                }
                // postValue works from any thread; WalleEffect's observer receives the latest
                // value posted.
                manager.mCameraViewModel.getViewModel(AddMorePageData.class).getResultBitmap().postValue(resultBitmap);
            }

        } else {
            ThreadManager.post(2, new WalleTabManager$2$1());
        }
    }

    @Override
    public void onError(String module, int errorCode, String errorMsg) {
        StudyLog.logError(WalleTabManager.class.getSimpleName(), "\u6587\u6863\u68c0\u6d4b\u5931\u8d25 module : " + module + " errorCode: " + errorCode + " errorMsg:" + errorMsg);
    }
}
