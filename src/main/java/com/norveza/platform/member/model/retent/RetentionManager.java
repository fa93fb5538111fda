/*
 * Decides whether a retention offer may be shown on close or after a failed payment, and builds
 * the data for it. refreshState must run first: it writes the fatigue limits from remote config
 * into shared preferences and caches the close and pay-failed entries, plus the monthly info and
 * voucher for a configured close prize. createRetentionData and createPayFailedData then check
 * login, the fatigue period and today's count before building a RetentionData, and
 * recordRetentionAction has to be called after an offer is shown so those checks count it. Every
 * preference key passes through buildKey, so limits and counters are kept per user id.
 */
package com.norveza.platform.member.model.retent;

import androidx.annotation.Nullable;

import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.platform.member.model.bean.memberpage.sub.MonthlyInfo;
import com.norveza.platform.member.model.bean.memberpage.sub.Voucher;
import com.uc.application.novel.adapter.NovelSDKEngine;

import java.util.List;

import app.member.order.OrderApiClient;

import app.config3.ConfigReader;

import app.service.api.LegacyUserInfo;

import locator.ServiceLocator;

import member.voucher.VoucherSelector;

import memberpay.MemberPayHost;
import memberpay.NetworkUtils;

import operation2.OperationRegistry;

/**
 * 留存管理器，用于处理关闭和支付失败时的留存触发判断。
 * 支付链路是否可以打开留存信息由外部判断并触发
 */
public class RetentionManager {

    /**
     * Supplies vouchers, monthly info lookups and pay modes to both create methods.
     */
    private final VoucherSelector memberDataSource;
    private final OrderApiClient monthlyInfoRepository;
    private final MemberPayHost retentionTracker;

    /**
     * Cached by refreshState and cleared by reset; each stays null until a matching entry is
     * found.
     */
    private RetentionConf.Retention closeRetention;
    private RetentionConf.Retention payFailedRetention;
    /**
     * Set only for a configured close prize in refreshState and read by createRetentionData, which
     * recomputes payModeId from it.
     */
    private MonthlyInfo monthlyInfo;
    private Voucher voucher;
    private int payModeId;

    public RetentionManager(VoucherSelector memberDataSource, OrderApiClient monthlyInfoRepository, MemberPayHost retentionTracker) {
        this.memberDataSource = memberDataSource;
        this.monthlyInfoRepository = monthlyInfoRepository;
        this.retentionTracker = retentionTracker;
    }

    /**
     * 刷新留存状态，根据配置和疲劳控制判断当前是否应触发留存
     */
    public static void refreshState(RetentionManager manager) {
        // Defaults of 1 apply when keys are absent; the values are clamped before storing so days
        // are at least 0 and counts at least 1, e.g. a configured count of 0 is stored as 1, and a
        // days limit of 0 means no positive interval falls inside the period, leaving only the
        // per-day count.
        int fatigueDaysClose = ConfigReader.getInt("retentCloseFatigueDays", 1);
        int fatigueCountsClose = ConfigReader.getInt("retentCloseFatigueCountOfDay", 1);
        int fatigueDaysPayFailed = ConfigReader.getInt("retentPayFailedFatigueDays", 1);
        int fatigueCountsPayFailed = ConfigReader.getInt("retentPayFailedFatigueCountOfDay", 1);

        SharedPrefsUtil.putInt("novel_member_retention", manager.buildKey("fatigue_days_close"), Math.max(fatigueDaysClose, 0));
        SharedPrefsUtil.putInt("novel_member_retention", manager.buildKey("fatigue_counts_close"), Math.max(fatigueCountsClose, 1));
        SharedPrefsUtil.putInt("novel_member_retention", manager.buildKey("fatigue_days_pay_failed"), Math.max(fatigueDaysPayFailed, 0));
        SharedPrefsUtil.putInt("novel_member_retention", manager.buildKey("fatigue_counts_pay_failed"), Math.max(fatigueCountsPayFailed, 1));

        // getSecond takes the config object from the pair returned by load; a null config leaves
        // all cached entries untouched.
        RetentionConf retentionConf = OperationRegistry.INSTANCE.getSerializer().load(RetentionConf.VIP_RETENTION_CONF).getSecond();

        if (retentionConf != null && retentionConf.getList() != null && retentionConf.getList().size() > 0) {
            manager.closeRetention = null;
            // The first non-null entry with the close position wins; later duplicates are ignored.
            for (RetentionConf.Retention retention : retentionConf.getList()) {
                if (retention != null && retention.getRetentPosition() == RetentionConf.RETENT_POSITION_CLOSE) {
                    manager.closeRetention = retention;
                    break;
                }
            }

            // Monthly info is fetched only for a logged-in user within the close fatigue limits
            // whose close entry is enabled and has a positive VIP game id.
            if (manager.closeRetention != null
                    && NovelSDKEngine.getInstance().getSessionService().isLogin()
                    && manager.isCloseAllowed()
                    && manager.closeRetention.isRetentYn()
                    && manager.closeRetention.getVipGameId() > 0) {
                // -1 marks no usable voucher; only the first prize is considered, and it must pass
                // isValid.
                int voucherId = -1;
                List<RetentionConf.Prize> prizes = manager.closeRetention.getPrizeList();
                if (prizes != null && prizes.size() > 0) {
                    RetentionConf.Prize prize = prizes.get(0);
                    if (prize != null && prize.isValid()) {
                        voucherId = prize.getVoucherId();
                    }
                }
                if (voucherId != -1) {
                    int gameId = manager.closeRetention.getVipGameId();
                    // The voucher is then resolved inside the fetched monthly info using the same
                    // prize voucher id.
                    manager.monthlyInfo = manager.monthlyInfoRepository.getMonthlyPlayInfo(gameId, voucherId);
                    if (manager.monthlyInfo != null) {
                        manager.voucher = manager.memberDataSource.findVoucher(manager.monthlyInfo, voucherId);
                    }
                }
            }

            // 刷新支付失败时的留存
            manager.payFailedRetention = null;
            // The pay-failed entry is cached without any prize or enablement check;
            // createPayFailedData applies the login and fatigue checks when it is used.
            for (RetentionConf.Retention retention : retentionConf.getList()) {
                if (retention != null && retention.getRetentPosition() == RetentionConf.RETENT_POSITION_PAY_FAILED) {
                    manager.payFailedRetention = retention;
                    break;
                }
            }
        }
    }

    /**
     * Prefixes the key with the current user id, e.g. retention_123_fatigue_days_close; without a
     * LegacyUserInfo service the uid is empty, giving retention__fatigue_days_close.
     */
    private String buildKey(String key) {
        LegacyUserInfo userInfo = ServiceLocator.get(LegacyUserInfo.class);
        String uid = "";
        if (userInfo != null) {
            uid = userInfo.getUserId();
        }
        return "retention_" + uid + "_" + key;
    }

    /**
     * Blocks when a close offer was recorded before and the day interval since it is nonzero and
     * at most the days limit; otherwise compares today's count with the per-day limit. Example
     * with limits 1 and 1: if getDayInterval returns 1 it blocks; if it returns 0, a count of 1
     * already recorded today reaches the limit and blocks too.
     */
    private boolean isCloseAllowed() {
        int daysLimit = SharedPrefsUtil.getInt2("novel_member_retention", buildKey("fatigue_days_close"), 1);
        int timesLimit = SharedPrefsUtil.getInt2("novel_member_retention", buildKey("fatigue_counts_close"), 1);
        long lastTimestamp = SharedPrefsUtil.getLong2("novel_member_retention", buildKey("timestamp_close"), 0);
        int daysSince = NetworkUtils.getDayInterval(lastTimestamp, System.currentTimeMillis());
        if (lastTimestamp != 0 && daysSince != 0 && daysSince <= daysLimit) {
            // 周期内，不允许展示
            return false;
        }

        // 周期内，判断当天次数是否到达限制，天变更，次数会刷新
        return SharedPrefsUtil.getInt2("novel_member_retention", buildKey("fatigue_cur_times_close_" + NetworkUtils.getCurrentDate()), 0) < timesLimit;
    }

    /**
     * 创建关闭时的留存数据，含最佳奖励选择（若未配置则按内置策略）
     */
    @Nullable
    public RetentionData createRetentionData() {
        // Relies on refreshState; without it closeRetention is null and this returns null.
        if (!NovelSDKEngine.getInstance().getSessionService().isLogin()) {
            return null;
        }

        if (!isCloseAllowed()) {
            return null;
        }

        if (closeRetention == null) {
            return null;
        }


        // 优先使用配置奖励
        if (closeRetention.isRetentYn()) {
            if (voucher != null) {
                // Computed only when a voucher was cached, since the check below fails without one
                // anyway.
                payModeId = memberDataSource.getPayMode(monthlyInfo);
            }

            // 支付模式为 1 或 4 时展示留存
            if (monthlyInfo != null && voucher != null && (payModeId == 1 || payModeId == 4)) {
                return new RetentionData(closeRetention, monthlyInfo, voucher, payModeId);
            }
            return null;
        }
        // 未配置奖励则按内置策略处理（选找最佳奖励）
        Voucher bestVoucher = memberDataSource.getBestVoucher();
        if (bestVoucher == null) {
            return null;
        }
        // The fallback looks up monthly info by the best voucher's play id and does not restrict
        // the pay mode to 1 or 4.
        MonthlyInfo tempMonthlyInfo = memberDataSource.findMonthlyInfo(bestVoucher.getPlayId());
        if (tempMonthlyInfo == null) {
            return null;
        }
        int tempPayModeId = memberDataSource.getPayMode(tempMonthlyInfo);
        return new RetentionData(closeRetention, tempMonthlyInfo, bestVoucher, tempPayModeId);
    }

    /**
     * 创建支付失败留存数据，需调用者先通过外部判断可展示的 payModeId
     */
    @Nullable
    public RetentionData createPayFailedData(int payModeId) {
        if (!NovelSDKEngine.getInstance().getSessionService().isLogin()) {
            return null;
        }

        // Same period and per-day rule as isCloseAllowed, but read from the pay-failed keys.
        int daysLimit = SharedPrefsUtil.getInt2("novel_member_retention", buildKey("fatigue_days_pay_failed"), 1);
        int timesLimit = SharedPrefsUtil.getInt2("novel_member_retention", buildKey("fatigue_counts_pay_failed"), 1);
        long lastTimestamp = SharedPrefsUtil.getLong2("novel_member_retention", buildKey("timestamp_pay_failed"), 0);
        int daysSince = NetworkUtils.getDayInterval(lastTimestamp, System.currentTimeMillis());
        if (lastTimestamp != 0 && daysSince != 0 && daysSince <= daysLimit) {
            return null;
        }
        if (SharedPrefsUtil.getInt2("novel_member_retention", buildKey("fatigue_cur_times_pay_failed_" + NetworkUtils.getCurrentDate()), 0) >= timesLimit) {
            return null;
        }
        // Needs refreshState to have cached a pay-failed entry.
        if (payFailedRetention == null) {
            return null;
        }

        // 取当前支付链路选中的奖励与包月
        MonthlyInfo tempMonthlyInfo = memberDataSource.getSelectedMonthlyInfo();
        // Uses what the selector currently has selected, not the data cached by refreshState.
        Voucher tempVoucher = memberDataSource.getSelectedVoucher();
        // payModeId 需在外部决定（例如 1 或 4）
        if (tempVoucher == null || tempMonthlyInfo == null) {
            return null;
        }
        // Only pay modes 1 and 4 produce data, matching the configured-prize rule on the close
        // path.
        if (payModeId != 1 && payModeId != 4) {
            return null;
        }
        return new RetentionData(payFailedRetention, tempMonthlyInfo, tempVoucher, payModeId);
    }

    /**
     * 记录已展示次数与时间戳，用于疲劳控制
     */
    public void recordRetentionAction(int type) {
        // Increments the counter under today's date key and stores the time in milliseconds; a new
        // date reads a fresh counter starting at 0.
        if (type == RetentionConf.RETENT_POSITION_PAY_FAILED) {
            int currentTimes = SharedPrefsUtil.getInt2("novel_member_retention", buildKey("fatigue_cur_times_pay_failed_" + NetworkUtils.getCurrentDate()), 0);
            SharedPrefsUtil.putInt("novel_member_retention", buildKey("fatigue_cur_times_pay_failed_" + NetworkUtils.getCurrentDate()), currentTimes + 1);
            SharedPrefsUtil.putLong("novel_member_retention", buildKey("timestamp_pay_failed"), System.currentTimeMillis());
        } else if (type == RetentionConf.RETENT_POSITION_CLOSE) {
            int currentTimes = SharedPrefsUtil.getInt2("novel_member_retention", buildKey("fatigue_cur_times_close_" + NetworkUtils.getCurrentDate()), 0);
            SharedPrefsUtil.putInt("novel_member_retention", buildKey("fatigue_cur_times_close_" + NetworkUtils.getCurrentDate()), currentTimes + 1);
            SharedPrefsUtil.putLong("novel_member_retention", buildKey("timestamp_close"), System.currentTimeMillis());
        }
    }


    /**
     * Clears cached state so both create methods return null until refreshState runs again;
     * payModeId becomes -1, which matches neither 1 nor 4.
     */
    public void reset() {
        closeRetention = null;
        payFailedRetention = null;
        monthlyInfo = null;
        voucher = null;
        payModeId = -1;
    }
}
