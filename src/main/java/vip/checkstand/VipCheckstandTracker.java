/*
 * Turns the VIP checkstand's lifecycle into analytics events. One shared instance is attached to a
 * member page presenter and receives the presenter's events through onEvent; it also offers track
 * methods that callers invoke directly. Each report starts from buildCommonParams, which reads the
 * presenter's current state. It then adds event-specific extras, elapsed times from stored
 * timestamps and sometimes the network status, and hands the map to the EventService found via
 * ServiceLocator. Timestamps set by earlier events feed the cost times of later ones, so the order
 * of reports matters, and the close event reports once more before clearing all state.
 */
package vip.checkstand;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.member.order.MemberEventListener;
import app.service.api.EventService;
import com.norveza.platform.framework.util.NetworkUtil;
import com.norveza.platform.member.model.MemberEvent;
import com.norveza.platform.member.model.bean.memberpage.sub.MonthlyInfo;
import com.norveza.platform.member.model.bean.memberpage.sub.Voucher;
import com.norveza.platform.member.model.retent.RetentionData;

import java.util.Objects;

import java.util.HashMap;
import java.util.Map;

import member.page.MemberPagePresenter;

import appcontext.AppContextHolder;

import locator.ServiceLocator;

/**
 * All fields below are shared across checkstand sessions through the single instance, and only the
 * close event clears them.
 */
public class VipCheckstandTracker implements MemberEventListener {

    /**
     * Set when the checkstand-ask event arrives and used as the start point for the checkstand
     * fail and success cost times. Zero means not yet set, which putCostTime reports as a cost of
     * 0.
     */
    private long checkstandStartTime;

    /**
     * Set by trackPayConfirm and used as the start point for the confirm, order, payment, purchase
     * and pack cost times.
     */
    private long payConfirmTime;

    /**
     * Set right after the order-ask report and subtracted from the current time to give try_time
     * for the order fail and success events.
     */
    private long orderStartTime;

    /**
     * Set right after the pack-ask report and used for try_time in the pack fail and success
     * events.
     */
    private long packStartTime;

    /**
     * Supplies the common params. Null means no checkstand is active, and onEvent then drops every
     * event.
     */
    private MemberPagePresenter checkout;
    /**
     * Name of the most recently reported event, reused as close_behavior when the close-ad flag is
     * not set.
     */
    private String pageSource;
    /**
     * Makes the close event report close_ad instead of the last event name.
     */
    private boolean closeAdClicked;
    /**
     * Last buy text read by buildCommonParams, whether empty or not, kept for the retention
     * report.
     */
    private String payTraceId;

    /**
     * The holder class is initialised by the JVM on first access, which creates exactly one
     * instance without explicit locking.
     */
    public static VipCheckstandTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final VipCheckstandTracker INSTANCE = new VipCheckstandTracker();
    }

    private void addNetworkStatus(Map<String, String> map) {
        map.put("network_status", NetworkUtil.getNetworkStatus());
    }

    /**
     * Builds a fresh map on each call from the presenter's current values, so the fields reflect
     * the moment of the report. With no presenter attached it returns an empty map. Text values
     * are added only when non-empty, while the two install flags and is_login are always added as
     * "true" or "false".
     */
    private Map<String, String> buildCommonParams() {
        HashMap<String, String> map = new HashMap<>();

        MemberPagePresenter presenter = checkout;
        if (presenter == null) {
            return map;
        }

        String fromTag = presenter.getPageSource();
        String traceId = presenter.getSubDescription();
        boolean hasAliPay = presenter.isAlipayInstalled();
        boolean hasWeixin = presenter.isWechatInstalled();

        if (!TextUtils.isEmpty(fromTag)) {
            map.put("from_tag", fromTag);
        }
        if (!TextUtils.isEmpty(traceId)) {
            map.put("trace_id", traceId);
        }
        // Only selected indexes 1 and 4 are reported as pay_mode; for example, index 2 leaves the
        // key out.
        int payMode = presenter.getSelectedIndex();
        if (payMode == 1 || payMode == 4) {
            map.put("pay_mode", String.valueOf(payMode));
        }
        String traceId1 = presenter.getBuyText();
        if (!TextUtils.isEmpty(traceId1)) {
            map.put("pay_trace_id", traceId1);
        }
        // Stored even when empty or null, so each build overwrites the previous value.
        payTraceId = traceId1;
        String orderId = presenter.getPayTitle();
        if (!TextUtils.isEmpty(orderId)) {
            map.put("order_id", orderId);
        }
        map.put("alipay_install", String.valueOf(hasAliPay));
        map.put("weixin_install", String.valueOf(hasWeixin));

        String orderFrom = presenter.getDescription();
        if (!TextUtils.isEmpty(orderFrom)) {
            map.put("order_from", orderFrom);
        }

        map.put("is_login", String.valueOf(presenter.isLogin()));

        return map;
    }

    /**
     * Writes cost_time plus both raw stamps. Cost is 0 if either stamp is 0, so start 0 and end
     * 1750 gives 0, while start 1000 and end 1750 gives 750. A null map is ignored.
     */
    private void putCostTime(Map<String, String> map, long startTime, long endTime) {
        if (map != null) {
            long costTime;
            if (startTime != 0 && endTime != 0) {
                costTime = endTime - startTime;
            } else {
                costTime = 0;
            }
            map.put("cost_time", String.valueOf(costTime));
            map.put("start_timestamp", String.valueOf(startTime));
            map.put("end_timestamp", String.valueOf(endTime));
        }
    }

    /**
     * Records the event name as pageSource before sending, so the close event can name the last
     * step reached. If no EventService is registered, the event is not sent, but pageSource is
     * still updated.
     */
    private void trackEvent(String event, Map<String, String> map) {
        pageSource = event;
        EventService service = ServiceLocator.getService(EventService.class);
        if (service != null) {
            service.trackEvent("page_virtual_debug_vip", "page_virtual_debug_vip", event, map);
        }
        if (AppContextHolder.DEBUG) {
            Objects.toString(map);
        }
    }

    /**
     * Must be called before the close event to affect it, and the flag is cleared when the close
     * event resets state.
     */
    public void markCloseAdClicked() {
        closeAdClicked = true;
    }

    /**
     * Reports with the current common params only; no timestamp is set here.
     */
    public void trackCheckstandOpen() {
        trackEvent("buy_vip_checkstand_open", buildCommonParams());
        System.currentTimeMillis();
    }

    /**
     * 是否已经激活VIP收银台
     */
    public boolean isActive() {
        // True from attach until the close event clears the presenter.
        return checkout != null;
    }

    /**
     * Measures from checkstandStartTime, so it yields a cost of 0 unless the checkstand-ask event
     * was received first.
     */
    public void trackCheckstandCostTime() {
        Map<String, String> map = buildCommonParams();
        // 收银台展示耗时
        long l = System.currentTimeMillis();
        putCostTime(map, checkstandStartTime, l);
        trackEvent("buy_vip_checkstand_cost_time", map);
    }

    /**
     * The confirm time is set before reporting, and the later confirm, order and payment reports
     * measure from it. Calling this again restarts that clock.
     */
    public void trackPayConfirm() {
        // 用户点击确认购买的时间
        payConfirmTime = System.currentTimeMillis();
        trackEvent("buy_vip_pay_confirm", buildCommonParams());
    }

    /**
     * An empty or null cause leaves the key out, and the network status is added as for the other
     * failure reports.
     */
    public void trackConfirmFail(String cause) {
        Map<String, String> map = buildCommonParams();
        if (!TextUtils.isEmpty(cause)) {
            map.put("cause", cause);
        }
        putCostTime(map, payConfirmTime, System.currentTimeMillis());
        addNetworkStatus(map);
        trackEvent("buy_vip_confirm_fail", map);
    }

    public void trackConfirmSuccess() {
        Map<String, String> map = buildCommonParams();
        putCostTime(map, payConfirmTime, System.currentTimeMillis());
        trackEvent("buy_vip_confirm_success", map);
    }

    /**
     * A null presenter is ignored and leaves any earlier attachment in place. Registering this
     * tracker as the presenter's observer is what routes the presenter's events into onEvent.
     */
    public void attach(MemberPagePresenter presenter) {
        if (presenter != null) {
            this.checkout = presenter;
            presenter.setObserver(this);
        }
    }

    @Override
    public void onEvent(@NonNull MemberEvent event) {
        // Events that arrive before attach or after the close event are dropped.
        if (checkout == null) {
            return;
        }

        int eventCode = event.getEventId();
        // The common params and the optional extras below are collected for every code, including
        // codes that end up unreported.
        Map<String, String> map = buildCommonParams();
        String isH5Str = event.getStringExtra("is_h5");
        if (!TextUtils.isEmpty(isH5Str)) {
            // "true" maps to "1", and any other non-empty value, such as "false" or "yes", maps to
            // "0".
            isH5Str = "true".equals(isH5Str) ? "1" : "0";
            map.put("is_h5", isH5Str);
        }

        String isAutoRenew = event.getStringExtra("auto_renew");
        if (!TextUtils.isEmpty(isAutoRenew)) {
            map.put("is_autorenew", isAutoRenew);
        }

        String thirdErrorCode = event.getStringExtra("third_error_code");
        if (!TextUtils.isEmpty(thirdErrorCode)) {
            map.put("origin_error_code", thirdErrorCode);
        }

        String cause = event.getStringExtra("cause");
        if (!TextUtils.isEmpty(cause)) {
            map.put("cause", cause);
        }

        // Each branch pairs a base code with an EXT code that is reported the same way. A code
        // matching no branch builds the map but sends nothing.
        if (eventCode == MemberEvent.EVENT_CODE_2) {
            // The stamp is taken before the ask report, so the following fail or success branch
            // measures load time from here.
            checkstandStartTime = System.currentTimeMillis();
            trackEvent("buy_vip_checkstand_ask", map);
        } else if (eventCode == MemberEvent.EVENT_CODE_3) {
            // 收银台VIP列表接口失败
            putCostTime(map, checkstandStartTime, System.currentTimeMillis());
            addNetworkStatus(map);
            trackEvent("buy_vip_checkstand_fail", map);
        } else if (eventCode == MemberEvent.EVENT_CODE_4) {
            // 收银台成功加载
            putCostTime(map, checkstandStartTime, System.currentTimeMillis());
            String defaultPayMode = String.valueOf(checkout.getSelectedIndex());
            map.put("default_paymode", defaultPayMode);
            trackEvent("buy_vip_checkstand_success", map);
        } else if (eventCode == MemberEvent.EVENT_CODE_5 || eventCode == MemberEvent.EVENT_CODE_EXT_2) {
            // 创建订单
            putCostTime(map, payConfirmTime, System.currentTimeMillis());
            trackEvent("buy_vip_create_order", map);
        } else if (eventCode == MemberEvent.EVENT_CODE_6 || eventCode == MemberEvent.EVENT_CODE_EXT_3) {
            // 创建订单失败
            putCostTime(map, payConfirmTime, System.currentTimeMillis());
            addNetworkStatus(map);
            trackEvent("buy_vip_create_fail", map);
        } else if (eventCode == MemberEvent.EVENT_CODE_7 || eventCode == MemberEvent.EVENT_CODE_EXT_4) {
            // 创建订单成功
            putCostTime(map, payConfirmTime, System.currentTimeMillis());
            trackEvent("buy_vip_create_success", map);
        } else if (eventCode == MemberEvent.EVENT_CODE_8 || eventCode == MemberEvent.EVENT_CODE_EXT_5) {
            // 唤起支付
            putCostTime(map, payConfirmTime, System.currentTimeMillis());
            trackEvent("buy_vip_pull_up_payment", map);
        } else if (eventCode == MemberEvent.EVENT_CODE_9 || eventCode == MemberEvent.EVENT_CODE_EXT_6) {
            // 支付取消
            putCostTime(map, payConfirmTime, System.currentTimeMillis());
            addNetworkStatus(map);
            trackEvent("buy_vip_charge_cancel", map);
        } else if (eventCode == MemberEvent.EVENT_CODE_10 || eventCode == MemberEvent.EVENT_CODE_EXT_7) {
            // 支付失败
            putCostTime(map, payConfirmTime, System.currentTimeMillis());
            addNetworkStatus(map);
            trackEvent("buy_vip_charge_fail", map);
        } else if (eventCode == MemberEvent.EVENT_CODE_11 || eventCode == MemberEvent.EVENT_CODE_EXT_8) {
            // 支付成功
            putCostTime(map, payConfirmTime, System.currentTimeMillis());
            trackEvent("buy_vip_charge_success", map);
        } else if (eventCode == MemberEvent.EVENT_CODE_12 || eventCode == MemberEvent.EVENT_CODE_EXT_9) {
            // 购买VIP接口请求
            putCostTime(map, payConfirmTime, System.currentTimeMillis());
            trackEvent("buy_vip_order_ask", map);
            // The stamp is taken after reporting the ask, so this report's own cost time still
            // runs from the pay confirm.
            orderStartTime = System.currentTimeMillis();
        } else if (eventCode == MemberEvent.EVENT_CODE_13 || eventCode == MemberEvent.EVENT_CODE_EXT_10) {
            // 购买VIP接口请求失败
            putCostTime(map, payConfirmTime, System.currentTimeMillis());
            String tryNum = event.getStringExtra("try_num");
            if (!TextUtils.isEmpty(tryNum)) {
                map.put("try_num", tryNum);
            }

            String tryInterval = event.getStringExtra("try_interval");
            if (!TextUtils.isEmpty(tryInterval)) {
                map.put("try_interval", tryInterval);
            }

            // There is no zero check here, unlike putCostTime. If no order-ask event came first,
            // orderStartTime is 0 and try_time equals the current epoch milliseconds.
            String tryTime = String.valueOf(System.currentTimeMillis() - orderStartTime);
            map.put("try_time", tryTime);

            addNetworkStatus(map);
            trackEvent("buy_vip_order_fail", map);
        } else if (eventCode == MemberEvent.EVENT_CODE_14 || eventCode == MemberEvent.EVENT_CODE_EXT_11) {
            // 购买VIP接口请求成功
            putCostTime(map, payConfirmTime, System.currentTimeMillis());
            String tryNum = event.getStringExtra("try_num");
            if (!TextUtils.isEmpty(tryNum)) {
                map.put("try_num", tryNum);
            }

            String tryInterval = event.getStringExtra("try_interval");
            if (!TextUtils.isEmpty(tryInterval)) {
                map.put("try_interval", tryInterval);
            }

            String tryTime = String.valueOf(System.currentTimeMillis() - orderStartTime);
            map.put("try_time", tryTime);

            trackEvent("buy_vip_order_success", map);
        } else if (eventCode == MemberEvent.EVENT_CODE_15 || eventCode == MemberEvent.EVENT_CODE_EXT_12) {
            // 兑换VIP包请求接口
            putCostTime(map, payConfirmTime, System.currentTimeMillis());
            trackEvent("buy_vip_pack_ask", map);

            packStartTime = System.currentTimeMillis();
        } else if (eventCode == MemberEvent.EVENT_CODE_16 || eventCode == MemberEvent.EVENT_CODE_EXT_13) {
            // 兑换VIP包接口失败
            putCostTime(map, payConfirmTime, System.currentTimeMillis());

            String tryNum = event.getStringExtra("try_num");
            if (!TextUtils.isEmpty(tryNum)) {
                map.put("try_num", tryNum);
            }

            String tryInterval = event.getStringExtra("try_interval");
            if (!TextUtils.isEmpty(tryInterval)) {
                map.put("try_interval", tryInterval);
            }

            // Pack attempts measure try_time from packStartTime in the same way the order branches
            // use orderStartTime.
            String tryTime = String.valueOf(System.currentTimeMillis() - packStartTime);
            map.put("try_time", tryTime);

            addNetworkStatus(map);
            trackEvent("buy_vip_pack_fail", map);
        } else if (eventCode == MemberEvent.EVENT_CODE_17 || eventCode == MemberEvent.EVENT_CODE_EXT_14) {
            // 兑换VIP包接口成功
            putCostTime(map, payConfirmTime, System.currentTimeMillis());

            String tryNum = event.getStringExtra("try_num");
            if (!TextUtils.isEmpty(tryNum)) {
                map.put("try_num", tryNum);
            }

            String tryInterval = event.getStringExtra("try_interval");
            if (!TextUtils.isEmpty(tryInterval)) {
                map.put("try_interval", tryInterval);
            }

            String tryTime = String.valueOf(System.currentTimeMillis() - packStartTime);
            map.put("try_time", tryTime);

            trackEvent("buy_vip_pack_success", map);
        } else if (eventCode == MemberEvent.EVENT_CODE_18 || eventCode == MemberEvent.EVENT_CODE_EXT_15) {
            // 不上报
        } else if (eventCode == MemberEvent.EVENT_CODE_EXT_1) {
            // Retention details are added only when the extra is a RetentionData; otherwise the
            // event is still reported with the common params.
            Object retentionDataObj = event.getExtra("retention_data");
            if (retentionDataObj instanceof RetentionData) {
                RetentionData retentionData = (RetentionData) retentionDataObj;
                // is_new_coupons is added only for retention position 1.
                if (retentionData.getRetention().getRetentPosition() == 1) {
                    String isNewCoupons = String.valueOf(retentionData.getRetention().isRetentYn());
                    map.put("is_new_coupons", isNewCoupons);
                }

                int type = retentionData.getVoucher().getType();
                // Voucher type 1 prefixes the discount with "reduce" and type 2 with "discount";
                // other types add no coupons_info.
                if (type == 1) {
                    String couponsInfo = "reduce" + retentionData.getVoucher().getDiscount();
                    map.put("coupons_info", couponsInfo);
                } else if (type == 2) {
                    String couponsInfo = "discount" + retentionData.getVoucher().getDiscount();
                    map.put("coupons_info", couponsInfo);
                }

                String retainFrom = checkout.getDescription();
                map.put("retain_from", retainFrom);
            }
            // Adds the pay trace id saved by buildCommonParams when the map does not already hold
            // one.
            if (!TextUtils.isEmpty(payTraceId) && !map.containsKey("pay_trace_id")) {
                map.put("pay_trace_id", payTraceId);
            }
            trackEvent("buy_vip_retain_expo", map);
        } else if (eventCode == Integer.MAX_VALUE) {
            // 收银台关闭，上报后重置状态
            if (closeAdClicked) {
                // close_behavior is "close_ad" if markCloseAdClicked ran during this session.
                // Otherwise it is the name of the last reported event, which is null if nothing
                // was reported.
                map.put("close_behavior", "close_ad");
            } else {
                map.put("close_behavior", pageSource);
            }
            // vip_id, vip_name and vip_price come from the plan passed as currentMonthlyInfo, when
            // present.
            Object monthlyInfoObj = event.getExtra("currentMonthlyInfo");
            if (monthlyInfoObj instanceof MonthlyInfo) {
                MonthlyInfo monthlyInfo = (MonthlyInfo) monthlyInfoObj;
                String playId = String.valueOf(monthlyInfo.getPlayId());
                map.put("vip_id", playId);
                map.put("vip_name", monthlyInfo.getPlayTitle());
                String price = String.valueOf(monthlyInfo.getFinalPrice());
                map.put("vip_price", price);

            }
            Object monthlyInfoVoucher = event.getExtra("currentVoucher");
            if (monthlyInfoVoucher instanceof Voucher) {
                Voucher voucher = (Voucher) monthlyInfoVoucher;
                // A valid voucher reports its expiry time, while an invalid one reports "overdue".
                if (voucher.isValid()) {
                    String couponsExpire = String.valueOf(voucher.getExpiredTime());
                    map.put("coupons", couponsExpire);
                } else {
                    map.put("coupons", "overdue");
                }
            }
            trackEvent("buy_vip_checkstand_close", map);

            // The reset happens after the report so that the report still carries this session's
            // values. Afterwards isActive is false, and attach must be called again before events
            // are tracked.
            checkout = null;
            checkstandStartTime = 0;
            payConfirmTime = 0;
            orderStartTime = 0;
            packStartTime = 0;
            pageSource = null;
            closeAdClicked = false;
            payTraceId = null;
        }

    }
}
