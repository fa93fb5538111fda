/*
 * Handles download sink messages on the looper it is given. Code 1 emits the sink in msg.obj, then
 * calls D on the FileDownloadThread stored as the sink's tag, passing N0's result and the sink.
 * Code 3 emits, calls u with N0's result, and always calls d afterwards, even when emitting
 * throws. Other codes are ignored, and IOExceptions are dropped.
 */
package app.io;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.uc.quark.filedownloader.okio.c_2;
import com.uc.quark.filedownloader.services.FileDownloadThread;

import java.io.IOException;

public class IoHandler extends Handler {
    public IoHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        int i = msg.what;
        if (i == 1) {
            c_2 sink = (c_2) msg.obj;
            FileDownloadThread thread = (FileDownloadThread) sink.getTag();
            try {
                sink.emit();
                thread.D(sink.N0(), sink);
            } catch (IOException e) {
            }
        } else if (i == 3) {
            c_2 finalSink = (c_2) msg.obj;
            FileDownloadThread finalThread = (FileDownloadThread) finalSink.getTag();
            try {
                finalSink.emit();
                finalThread.u(finalSink.N0());
            } catch (IOException e2) {
            } finally {
                finalThread.d();
            }
        }
    }
}
