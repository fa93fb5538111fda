/*
 * Every call answers its callback at once, before returning, with a fixed PayResponse: both
 * queries succeed with a commodity whose memberType is null and freeCount 0, while both
 * consumeFreeCount overloads and requestPreOrder fail with FAIL_BUSINESS_API and a null value.
 * Each response carries the request's toStat map, which is built only when the callback is
 * non-null. A null callback gets nothing, so a null request then goes unread.
 */
package com.alrivik.feature.study.pay;

import com.bririlin.kmp.base.utils.ValueCallback2;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the pay service client (the billing server behind commodity queries, free-use
 * counts and pre-orders). No billing server is reachable here, so it answers as for an unpaid
 * user: a commodity has no member type and no free use left, and spending a free use or placing a
 * pre-order fails.
 */
public final class PayService {

    private PayService() {
    }

    /** Which commodity is asked about: by commodity id/type, by server/goods id or by biz/product. */
    public static class CommodityQuery {
        private String commodityId;
        private String commodityType;
        private String serverId;
        private String goodsId;
        private String biz;
        private String product;

        public void setCommodityId(String commodityId) {
            this.commodityId = commodityId;
        }

        public void setCommodityType(String commodityType) {
            this.commodityType = commodityType;
        }

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public void setBiz(String biz) {
            this.biz = biz;
        }

        public void setProduct(String product) {
            this.product = product;
        }

        Map<String, String> toStat() {
            Map<String, String> stat = new HashMap<>();
            stat.put("commodity_id", commodityId);
            stat.put("commodity_type", commodityType);
            stat.put("server_id", serverId);
            stat.put("goods_id", goodsId);
            stat.put("biz", biz);
            stat.put("product", product);
            return stat;
        }
    }

    /** Spends (or, with checkOnly, only checks) one free use of a commodity. */
    public static class ConsumeFreeCountRequest {
        private String commodityId;
        private String commodityType;
        private boolean checkOnly;
        private String biz;
        private String product;
        private boolean paid;

        public void setCommodityId(String commodityId) {
            this.commodityId = commodityId;
        }

        public void setCommodityType(String commodityType) {
            this.commodityType = commodityType;
        }

        public void setCheckOnly(boolean checkOnly) {
            this.checkOnly = checkOnly;
        }

        public void setBiz(String biz) {
            this.biz = biz;
        }

        public void setProduct(String product) {
            this.product = product;
        }

        public void setPaid(boolean paid) {
            this.paid = paid;
        }

        Map<String, String> toStat() {
            Map<String, String> stat = new HashMap<>();
            stat.put("commodity_id", commodityId);
            stat.put("commodity_type", commodityType);
            stat.put("check_only", String.valueOf(checkOnly));
            stat.put("biz", biz);
            stat.put("product", product);
            stat.put("paid", String.valueOf(paid));
            return stat;
        }
    }

    /** Spends one free use of a biz entry. */
    public static class ConsumeRequest {
        private String bizType;
        private String entry;
        private boolean showLoading;

        public void setBizType(String bizType) {
            this.bizType = bizType;
        }

        public void setEntry(String entry) {
            this.entry = entry;
        }

        public void setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
        }

        Map<String, String> toStat() {
            Map<String, String> stat = new HashMap<>();
            stat.put("biz_type", bizType);
            stat.put("entry", entry);
            return stat;
        }
    }

    private static Commodity unpaidCommodity() {
        Commodity commodity = new Commodity();
        commodity.memberType = null;
        commodity.freeCount = 0;
        return commodity;
    }

    public static void queryCommodity(CommodityQuery query, ValueCallback2<PayResponse<Commodity>> callback) {
        if (callback != null) {
            callback.onReceiveValue(PayResponse.success(query.toStat(), unpaidCommodity()));
        }
    }

    public static void queryFreeCount(CommodityQuery query, ValueCallback2<PayResponse<Commodity>> callback) {
        if (callback != null) {
            callback.onReceiveValue(PayResponse.success(query.toStat(), unpaidCommodity()));
        }
    }

    public static <T> void consumeFreeCount(ConsumeRequest request, ValueCallback2<PayResponse<T>> callback) {
        if (callback != null) {
            callback.onReceiveValue(PayResponse.fail(PayResponse.Code.FAIL_BUSINESS_API, "no free count", request.toStat(), null));
        }
    }

    public static <T> void consumeFreeCount(ConsumeFreeCountRequest request, ValueCallback2<PayResponse<T>> callback) {
        if (callback != null) {
            callback.onReceiveValue(PayResponse.fail(PayResponse.Code.FAIL_BUSINESS_API, "no free count", request.toStat(), null));
        }
    }

    public static <T> void requestPreOrder(ConsumeFreeCountRequest request, ValueCallback2<PayResponse<T>> callback) {
        if (callback != null) {
            callback.onReceiveValue(PayResponse.fail(PayResponse.Code.FAIL_BUSINESS_API, "unpaid", request.toStat(), null));
        }
    }
}
