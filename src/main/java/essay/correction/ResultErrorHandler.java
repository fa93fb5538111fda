/*
 * Error consumer for the result-window pipeline that only logs the failure and does not rethrow
 * it.
 */
package essay.correction;

import com.uc.sdk.ulog.ULog;

import io.reactivex.functions.Consumer;

public class ResultErrorHandler implements Consumer<Throwable> {
    @Override
    public void accept(Throwable th) throws Exception {
        ULog.e("EssayCorrectTabManager", "openResultWindow error:", th);
    }
}
