/*
 * Ignores the consumed value and writes one fixed error line to the log under tag CertNOnlineTask.
 */
package certificate.export;

import android.util.Log;

public final class ResizeErrorLogConsumer implements io.reactivex.functions.Consumer {
    @Override
    public final void accept(Object obj) {
        Log.e("CertNOnlineTask", "resize\u56fe\u7247/\u4eba\u8138\u68c0\u6d4b\uff1a\u5931\u8d25");
    }
}
