/*
 * Decides whether an export may go ahead under paid rights and answers through the config's
 * callbacks. checkExportRight passes at once when there is no goods info or no check is needed. It
 * passes from the cached commodity response when an export type list is given. Otherwise it
 * queries the commodity and leaves the answer to PayRightCallback. queryCommodity caches each
 * non-null response in payResponseCache under serverId + goodsId, the key checkExportRight reads.
 * showPayDialog keeps payDialogShowing true while the member dialog is open.
 */
package certificate.export;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.pay.ExportRightConfig;
import com.alrivik.feature.study.edit.pay.ExportSvipPayManager;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.main.member.MemberManager2;
import com.alrivik.feature.study.pay.Commodity;
import com.alrivik.feature.study.pay.PayResponse;
import com.alrivik.feature.study.pay.PayService;

import app.syneto.VisualResultStat;
import appcontext.AppContextHolder;
import certificate.stats.PayStats;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CertSvipPayManager extends ExportSvipPayManager {

  public CertSvipPayManager(boolean isPrimary) {
    super(isPrimary);
  }

  public void checkExportRight(@NonNull final ExportRightConfig config) {
    bindConfig(config);
    // Defaults sent with every check; the consumed branch and PayRightCallback overwrite some of
    // them before reporting.
    final HashMap<String, String> stats = new HashMap<>();
    stats.put("needRightCheck", String.valueOf(needRightCheck));
    stats.put("hasConsume", "false");
    stats.put("dim_0", "-");
    stats.put("dim_1", "false");
    stats.put("dim_2", "false");
    final ValueCallback2<ExportSvipPayManager.RightResult> callback = config.getResultCallback();
    final ValueCallback2<Boolean> rightCallback = config.getRightCallback();
    final List<String> exportTypeList = config.getExportTypeList();
    final String path = config.getPath();
    final IExportManager.ExportResultType exportType = config.getExportType();
    final Pair<String, String> goodInfo = ExportSvipPayManager.getGoodsInfo(path, exportType);
    // Without goods info the check passes at once with freeCount -1, the same value
    // PayRightCallback treats as passing.
    if (goodInfo == null) {
      final ExportSvipPayManager.RightResult result = new ExportSvipPayManager.RightResult(ExportSvipPayManager.RightState.OK);
      result.setFreeCount(-1);
      PayStats.statRightCheck(stats);
      callback.onReceiveValue(result);
      return;
    }
    if (!needRightCheck) {
      final ExportSvipPayManager.RightResult result = new ExportSvipPayManager.RightResult(ExportSvipPayManager.RightState.OK);
      result.setFreeCount(-1);
      PayStats.statRightCheck(stats);
      callback.onReceiveValue(result);
      return;
    }
    final String vip = goodInfo.first;
    final String name = goodInfo.second;
    final Map<String, PayResponse<Commodity>> responseMap = payResponseCache;

    if (exportTypeList != null && !exportTypeList.isEmpty()) { // 检查consume校验
      // The key is the plain concatenation of the two ids, as queryCommodity stores it; "s1" and
      // "g1" give "s1g1".
      final String key = vip + name;
      final PayResponse<Commodity> response = responseMap.get(key);
      // This branch always passes; the result's free count is set only when the cache holds a
      // response with data, whatever its code.
      final ExportSvipPayManager.RightResult result = new ExportSvipPayManager.RightResult(ExportSvipPayManager.RightState.OK);
      int freeCount = 0;
      if (response != null && response.getData() != null) {
        freeCount = response.getData().freeCount;
        result.setFreeCount(freeCount);
      }
      ULog.i("CertExportPay", "已经核销，直接通过校验: freeCount= " + freeCount);
      stats.put("freeCount", String.valueOf(freeCount));
      stats.put("hasConsume", "true");
      PayStats.statRightCheck(stats);
      callback.onReceiveValue(result);
    } else {
      final String key = vip + name;
      final PayResponse<Commodity> response = responseMap.get(key);
      // With no successful cached response, rightCallback hears true before the query;
      // PayRightCallback answers it again, so it can receive two values.
      if (response == null || response.getCode() != PayResponse.Code.SUCCESS || response.getData() == null) {
        rightCallback.onReceiveValue(true);
      }

      // The query runs even when a good cached response exists, and a non-null answer replaces
      // that entry in the cache.
      queryCommodity(vip, name, exportType, new PayRightCallback(stats, rightCallback, exportType, callback));
    }
  }

  @Override
  public void queryCommodity(@Nullable final String serverId, final String goodId, final IExportManager.ExportResultType exportType, @Nullable final ValueCallback2<PayResponse<Commodity>> callback) {
    final PayService.CommodityQuery payQuery = new PayService.CommodityQuery();
    payQuery.setServerId(serverId);
    payQuery.setGoodsId(goodId);
    final CertSvipPayManager self = this;
    // The response is cached before the callback runs; a null response leaves the old cache entry
    // in place.
    PayService.queryCommodity(payQuery, (response) -> {
      if (response != null) { // 缓存起来
        final Map<String, PayResponse<Commodity>> responseMap = self.payResponseCache;
        final String key = serverId + goodId;
        responseMap.put(key, response);
      }
      if (null != callback) {
        callback.onReceiveValue(response);
      }
    });
  }

  @Override
  protected void showPayDialog(@NonNull String errorFrom, @NonNull IExportManager.ExportResultType errorResult, @Nullable String serverId, @Nullable String goodsId, @Nullable ValueCallback2<Boolean> dialogDismissCallback) {
    // Cleared only by the dismiss listener below.
    payDialogShowing = true;
    final CertSvipPayManager self = this;
    MemberManager2.showMemberDialog(
        AppContextHolder.getContext(),
        buildPayParams(errorFrom, errorResult, serverId, null),
        getPayScene(errorFrom),
        (dialog) -> {
          self.payDialogShowing = false;
        });
    VisualResultStat.showPayMeltabexPage(errorFrom, errorResult);
  }
}
