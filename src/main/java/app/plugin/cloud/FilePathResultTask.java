/*
 * Runnable that replies success with a one-entry map whose "filePath" key holds the path. A null
 * path is still sent, as a map holding null.
 */
package app.plugin.cloud;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public final class FilePathResultTask implements Runnable {
    public final String filePath;
    public final MethodChannel.Result result;
    public FilePathResultTask(String filePath, MethodChannel.Result result) {
        this.filePath = filePath;
        this.result = result;
    }


    @Override
    public final void run() {
        HashMap map = new HashMap();
        map.put("filePath", filePath);
        result.success(map);
    }
}
