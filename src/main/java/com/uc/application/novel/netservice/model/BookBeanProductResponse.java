package com.uc.application.novel.netservice.model;

import androidx.annotation.Keep;

import com.uc.application.novel.netcore.json.JSONField;

import java.util.List;

/** The bean packs on sale and the ways to pay for them. */
@Keep
public class BookBeanProductResponse extends BaseResponse {
    @JSONField("data")
    public BookBeanProductResult data;

    @Keep
    public static class BookBeanProductResult {
        @JSONField("scene")
        public String scene;
        @JSONField("products")
        public List<BookBeanProductItem> products;
        @JSONField("pay_types")
        public List<PayTypeItem> pay_types;

        /**
         * A bean pack: product_quantity beans plus dou_coupon_amount bonus beans for price
         * (orig_price before the discount).
         */
        @Keep
        public static class BookBeanProductItem {
            @JSONField("product_id")
            public String product_id;
            @JSONField("product_name")
            public String product_name;
            @JSONField("product_quantity")
            public int product_quantity;
            @JSONField("dou_coupon_amount")
            public int dou_coupon_amount;
            @JSONField("price")
            public float price;
            @JSONField("orig_price")
            public float orig_price;
            @JSONField("discount")
            public float discount;
            @JSONField("corner_desc")
            public String corner_desc;
            @JSONField("price_bubble")
            public String price_bubble;
            @JSONField("is_selected")
            public int is_selected;
            @JSONField("quantity")
            public int quantity;
            @JSONField("discount_id")
            public int discount_id;
            @JSONField("extra")
            public Extra extra;
        }

        /** The pack's extra pay data, sent back as JSON with the order. */
        @Keep
        public static class Extra {
            @JSONField("scene")
            public String scene;
            @JSONField("ve")
            public String ve;
        }
    }

    /** A way to pay: the pay_type code of a PayType, and whether it is preselected (1). */
    @Keep
    public static class PayTypeItem {
        @JSONField("pay_type")
        public int pay_type;
        @JSONField("is_selected")
        public int is_selected;
    }
}
