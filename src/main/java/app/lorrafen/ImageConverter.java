package app.lorrafen;

import android.webkit.ValueCallback;

import com.ucweb.common.util.msg.MessageDef;

import java.io.File;
import java.util.List;

import messaging.MessageBus;
import scanloading.ImageConvertData;

/**
 * Converts shared images to a file of the target type: they go to the image convert loading
 * window (started from "native_open", the entry ConvertStatReporter counts it under), the
 * conversion is counted, and the callback hears that it started.
 */
final class ImageConverter {

    private ImageConverter() {
    }

    static void convertImages(List<String> filePaths, String targetFormat, ValueCallback<CameraResult> callback) {
        long size = 0;
        for (String path : filePaths) {
            size += new File(path).length();
        }
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_IMAGE_CONVERT_LOADING, 0, 0,
                new ImageConvertData(filePaths, targetFormat, filePaths.size(), "native_open"));
        ConvertStatReporter.reportConvert(targetFormat, filePaths.size(), size);
        if (callback != null) {
            callback.onReceiveValue(CameraResult.of(0, "Success"));
        }
    }
}
