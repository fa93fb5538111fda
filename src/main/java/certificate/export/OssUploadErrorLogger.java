/*
 * Error consumer that only logs: a fixed prefix plus the throwable's message goes to the Android
 * error log under tag ALTask, with no state change.
 */
package certificate.export;

import android.util.Log;

import io.reactivex.functions.Consumer;

public final class OssUploadErrorLogger
    implements Consumer
{
    @Override
    public final void accept(Object obj)
    {
        obj = (Throwable)obj;
        Log.e("ALTask", (new StringBuilder("\u56FE\u7247\u4E0A\u4F20OSS\u5931\u8D25")).append(((Throwable) (obj)).getMessage()).toString());
    }
}
