package traffic.strategy;

import report.ReportCallback;
import app.strategy.StrategyInfo;

import java.util.List;

/**
 * 流量上报接口
 */
public interface TrafficReporter {
    /**
     * 上报流量详情。
     * @param si {@link StrategyInfo}
     * @param conditions 流量条件列表
     * @param callback 上报回调
     */
    void report(StrategyInfo si, List<TrafficCondition> conditions,
            ReportCallback callback);
}
