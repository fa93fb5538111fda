/*
 * Turns a commodity query response into the right-check answer. A successful response with data is
 * judged by its free count. Any other response, including null, gives rightCallback false and an
 * ERROR result. Every path merges the response's stats when there is a response and reports them
 * through PayStats.statRightCheck, then answers rightCallback before resultCallback.
 */
package certificate.export;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.pay.ExportSvipPayManager;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.pay.Commodity;
import com.alrivik.feature.study.pay.PayResponse;

import java.util.HashMap;

import certificate.stats.PayStats;

public final class PayRightCallback implements ValueCallback2 {
    public final HashMap stats;
    public final ValueCallback2 rightCallback;
    public final IExportManager.ExportResultType exportType;
    public final ValueCallback2 resultCallback;

    public PayRightCallback(HashMap stats, ValueCallback2 rightCallback, IExportManager.ExportResultType exportType, ValueCallback2 resultCallback) {
        this.stats = stats;
        this.rightCallback = rightCallback;
        this.exportType = exportType;
        this.resultCallback = resultCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        PayResponse response = (PayResponse) obj;
        HashMap stats = this.stats;
        ValueCallback2 rightCallback = this.rightCallback;
        ValueCallback2 resultCallback = this.resultCallback;
        if (response != null && response.getCode() == PayResponse.Code.SUCCESS && response.getData() != null) {
            Commodity data = (Commodity) response.getData();
            ULog.i("CertExportPay", "freeCount = " + data.freeCount);
            stats.putAll(response.getStat());
            stats.put("freeCount", String.valueOf(data.freeCount));
            stats.put("dim_0", response.getMessage());
            // dim_2 copies the http entry that response.getStat() may have added; without such an
            // entry it becomes null.
            stats.put("dim_2", (String) stats.get("http"));
            int freeCount = data.freeCount;
            // A free count of 0 or below blocks the export, except -1, which passes: 0 and -2 give
            // NOT_PAY, while -1, 1 and 5 give OK with that count.
            if (freeCount <= 0 && freeCount != -1) {
                PayStats.statRightCheck(stats);
                rightCallback.onReceiveValue(Boolean.FALSE);
                resultCallback.onReceiveValue(new ExportSvipPayManager.RightResult(ExportSvipPayManager.RightState.NOT_PAY));
            } else {
                PayStats.statRightCheck(stats);
                rightCallback.onReceiveValue(Boolean.TRUE);
                // Only the OK result carries the export type and the free count.
                ExportSvipPayManager.RightResult result = new ExportSvipPayManager.RightResult(ExportSvipPayManager.RightState.OK, this.exportType);
                result.setFreeCount(data.freeCount);
                resultCallback.onReceiveValue(result);
            }
        } else {
            // A null response adds nothing, so the stats are reported as they came in.
            if (response != null) {
                stats.putAll(response.getStat());
                stats.put("dim_0", response.getMessage());
                stats.put("dim_2", (String) stats.get("http"));
            }
            PayStats.statRightCheck(stats);
            rightCallback.onReceiveValue(Boolean.FALSE);
            resultCallback.onReceiveValue(new ExportSvipPayManager.RightResult(ExportSvipPayManager.RightState.ERROR));
        }
    }
}
