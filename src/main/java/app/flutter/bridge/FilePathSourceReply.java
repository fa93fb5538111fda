package app.flutter.bridge;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

/**
 * Runnable that replies to a Flutter method call with a map of two keys, filePath and source,
 * taken from the first and second constructor arguments. A null value is put into the map as it
 * is.
 */
public final class FilePathSourceReply implements Runnable {

    public final String filePath;
    public final String source;
    public final MethodChannel.Result result;

    public FilePathSourceReply(String str, String str2, MethodChannel.Result result) {
        this.filePath = str;
        this.source = str2;
        this.result = result;
    }

    @Override
    public final void run() {
        HashMap hashMap = new HashMap();
        hashMap.put("filePath", this.filePath);
        hashMap.put("source", this.source);
        this.result.success(hashMap);
    }
}
