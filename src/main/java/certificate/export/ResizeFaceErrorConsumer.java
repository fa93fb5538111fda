/*
 * Error consumer that ignores the throwable and logs one fixed message under the Walle task tag.
 */
package certificate.export;

import android.util.Log;

public final class ResizeFaceErrorConsumer implements io.reactivex.functions.Consumer {
    @Override
    public final void accept(Object o) {
        Log.e("Certificate-Walle-Task", "resize图片/人脸检测：失败");
    }
}
