/*
 * Wraps blocking HTTP calls for order and cashier endpoints, annotated for worker threads. Each
 * method checks connectivity through NetworkStatus, builds an HttpRequest2 on a
 * ServerUrls-prefixed path, adds string parameters and executes it synchronously into a typed
 * HttpResult. getOrderStatus, pay and getCashierInfo copy the raw result into a fresh HttpResult
 * so they can substitute their own status: "-1" with a network message when offline, "-2" when the
 * server reports success without a usable payload. quitPay reduces the answer to a boolean and
 * getMonthlyPlayInfo to its bare data.
 */
package app.member.order;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.platform.member.model.bean.memberpage.MemberPage;
import com.norveza.platform.member.model.bean.memberpage.sub.MonthlyInfo;
import com.norveza.platform.member.model.bean.order.OrderInfo;
import com.norveza.platform.member.model.bean.order.OrderStatus;

import memberpay.MemberPayHost;
import memberpay.NetworkStatus;
import app.novel.server.ServerUrls;

/**
 * 订单/收银台相关网络请求客户端。
 */
public class OrderApiClient {

    /**
     * Only touched through getClass() before each request, which throws NullPointerException there
     * if the host is null.
     */
    private final MemberPayHost host;

    public OrderApiClient(@NonNull MemberPayHost host) {
        this.host = host;
    }

    /**
     * 放弃支付：通知后端当前订单已取消。无网络或订单号为空时直接返回 true。
     */
    @WorkerThread
    public boolean quitPay(@NonNull String orderId) {
        // Both conditions must hold before the server is contacted, so a false return only ever
        // means the server answered with a non-success status.
        if (NetworkStatus.isConnected() && !TextUtils.isEmpty(orderId)) {
            host.getClass();
            HttpRequest2 request = network.NetworkUtils.createRequest(
                    ServerUrls.prefixWithBaseUrl("/kkan/sqliteapi/bff/api/v1/trading/order/quitPay"));
            request.addParam("orderId", orderId);
            HttpResult<Object> result = request.execute(Object.class);
            return result.isSuccessStatus();
        }
        return true;
    }

    /**
     * 拉取订单状态以轮询支付结果。
     * @return null 表示订单号为空
     */
    @Nullable
    @WorkerThread
    public HttpResult<OrderStatus> getOrderStatus(String orderId) {
        // A null return is reserved for a missing id; being offline still yields a non-null result
        // carrying status "-1".
        if (TextUtils.isEmpty(orderId)) return null;
        HttpResult<OrderStatus> httpResult = new HttpResult<>();
        if (!NetworkStatus.isConnected()) {
            httpResult.setStatus("-1");
            httpResult.setMessage("请检查网络");
            return httpResult;
        }
        host.getClass();
        HttpRequest2 request = network.NetworkUtils.createRequest(
                ServerUrls.prefixWithBaseUrl("/kkan/sqliteapi/bff/api/v1/trading/order/bizInfo"));
        request.addParam("orderId", orderId);
        HttpResult<OrderStatus> result = request.execute(OrderStatus.class);

        // Status, message, data and exception are carried over so the caller sees the server
        // response, after which the status may be replaced below.
        httpResult.setStatus(result.getStatus());
        httpResult.setMessage(result.getMessage());
        httpResult.setData(result.getData());
        httpResult.setHttpException(result.getHttpException());
        // Success with no payload is turned into "-2", so a caller checking isSuccessStatus never
        // gets success together with null data.
        if (httpResult.isSuccessStatus() && httpResult.getData() == null) {
            httpResult.setStatus("-2");
        }
        return httpResult;
    }

    /**
     * 使用指定 payModeId 触发支付，返回 orderInfo。
     *
     * @param bizData   业务数据（透传给 pay 接口）
     * @param bizCode   业务码
     * @param money     金额
     * @param payModeId 渠道 id
     */
    @WorkerThread
    @NonNull
    public HttpResult<OrderInfo> pay(String bizData, int bizCode, double money, int payModeId) {
        HttpResult<OrderInfo> httpResult = new HttpResult<>();
        if (!NetworkStatus.isConnected()) {
            httpResult.setStatus("-1");
            httpResult.setMessage("请检查网络");
            return httpResult;
        }
        host.getClass();
        HttpRequest2 request = network.NetworkUtils.createRequest(
                ServerUrls.prefixWithBaseUrl("/kkan/sqliteapi/bff/api/v1/trading/order/pay"));
        request.addParam("bizData", bizData);
        request.addParam("bizCode", String.valueOf(bizCode));
        // String.valueOf(double) sends decimal text, for example 6 becomes "6.0", and amounts of
        // 10^7 or more come out in exponent form such as "1.0E7".
        request.addParam("money", String.valueOf(money));
        request.addParam("payModeId", String.valueOf(payModeId));

        HttpResult<OrderInfo> result = request.execute(OrderInfo.class);
        httpResult.setStatus(result.getStatus());
        httpResult.setMessage(result.getMessage());
        httpResult.setData(result.getData());
        httpResult.setHttpException(result.getHttpException());
        // Here the payload must also pass its own isValid check; a success with missing or invalid
        // OrderInfo is reported as "-2".
        if (httpResult.isSuccessStatus() &&
                (httpResult.getData() == null || !httpResult.getData().isValid())) {
            httpResult.setStatus("-2");
        }
        return httpResult;
    }

    /**
     * 获取收银台 page 配置。
     *
     * @param page   收银台 page key，默认 {@code quarkCashierVip}
     * @param module 模块；为空则不传
     * @param bookId 书籍 id；为空则传空串
     */
    @WorkerThread
    @NonNull
    public HttpResult<MemberPage> getCashierInfo(String page, String module, String bookId) {
        // The default page key is applied before the connectivity check, so it is chosen even when
        // the call returns offline.
        if (TextUtils.isEmpty(page)) {
            page = "quarkCashierVip";
        }
        HttpResult<MemberPage> httpResult = new HttpResult<>();
        if (!NetworkStatus.isConnected()) {
            httpResult.setStatus("-1");
            httpResult.setMessage("请检查网络");
            return httpResult;
        }
        host.getClass();
        HttpRequest2 request = network.NetworkUtils.createRequest(
                ServerUrls.prefixWithBaseUrl("/kkan/sqliteapi/mix/cashier/info/v2"));
        request.addParam("page", page);
        // bookId is always sent, as an empty string when absent, whereas module is left out of the
        // request entirely when empty.
        request.addParam("bookId", TextUtils.isEmpty(bookId) ? "" : bookId);
        if (!TextUtils.isEmpty(module)) {
            request.addParam("module", module);
        }
        HttpResult<MemberPage> result = request.execute(MemberPage.class);

        httpResult.setStatus(result.getStatus());
        httpResult.setMessage(result.getMessage());
        httpResult.setData(result.getData());
        httpResult.setHttpException(result.getHttpException());
        // As in pay, success is downgraded to "-2" unless MemberPage is present and reports itself
        // valid.
        if (httpResult.isSuccessStatus() &&
                (httpResult.getData() == null || !httpResult.getData().isValid())) {
            httpResult.setStatus("-2");
        }
        return httpResult;
    }

    /**
     * 按 playId/voucherId 拉取包月信息。参数无效或无网络时返回 null。
     */
    @Nullable
    @WorkerThread
    public MonthlyInfo getMonthlyPlayInfo(int playId, int voucherId) {
        // Non-positive ids and the offline state return null, the same value as a response with no
        // data, so callers cannot tell these cases apart.
        if (playId <= 0 || voucherId <= 0 || !NetworkStatus.isConnected()) return null;
        host.getClass();
        HttpRequest2 request = network.NetworkUtils.createRequest(
                ServerUrls.prefixWithBaseUrl("/kkan/vip/biz/play/getPlayInfoForVoucher"));
        request.addParam("playId", String.valueOf(playId));
        request.addParam("voucherId", String.valueOf(voucherId));

        HttpResult<MonthlyInfo> result = request.execute(MonthlyInfo.class);
        // Status, message and exception are discarded; only the parsed data, possibly null,
        // reaches the caller.
        return result.getData();
    }

}
