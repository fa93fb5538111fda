/*
 * Holds the request parameters for an order query, which fastjson serialises under the names given
 * in @JSONField. The outer class has no members of its own beyond the nested Params type.
 */
package com.alrivik.feature.study.main.order;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.alrivik.feature.study.main.CameraMainLifecycle;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class OrderVModel implements CameraMainLifecycle {

    @Keep
    public static class Params {
        /**
         * Defaults to 2 unless setOrderType changes it.
         */
        @JSONField(name = "orderType")
        public int orderType = 2;

        public void setBizIds(String bizIds) {
            this.bizIds = bizIds;
        }

        public String getBizIds() {
            return bizIds;
        }

        public String getKp() {
            return kp;
        }

        public void setKp(String kp) {
            this.kp = kp;
        }

        public int getOrderType() {
            return orderType;
        }

        public void setOrderType(int orderType) {
            this.orderType = orderType;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        @JSONField(name = "bizIds")
        public String bizIds;
        @JSONField(name = "kp")
        public String kp;
        /**
         * With the defaults, paging starts at page 1 with 10 items per page.
         */
        @JSONField(name = "page")
        public int page = 1;
        @JSONField(name = "size")
        public int size = 10;

        /**
         * bizIds is sent as a JSON array packed into a string, for example
         * ["identification","examination","word","excel"], not as a nested array.
         */
        public Params() {
            List<String> bizIds = new ArrayList<>();
            bizIds.add("identification");
            bizIds.add("examination");
            bizIds.add("word");
            bizIds.add("excel");
            setBizIds(JSON.toJSONString(bizIds));
        }
    }

}
