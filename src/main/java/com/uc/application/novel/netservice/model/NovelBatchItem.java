package com.uc.application.novel.netservice.model;

import androidx.annotation.Keep;

import com.uc.application.novel.netcore.json.JSONField;

/**
 * A batch purchase option: buy the next chapter_count chapters (type 1) or all the rest, at
 * cur_price beans instead of org_price; discount is the price ratio (0.8 for 20% off) and
 * price_bubble the tag shown on the option.
 */
@Keep
public class NovelBatchItem {
    @JSONField("type")
    public int type;
    @JSONField("chapter_count")
    public int chapter_count;
    @JSONField("cur_price")
    public float cur_price;
    @JSONField("org_price")
    public float org_price;
    @JSONField("discount")
    public float discount;
    @JSONField("price_bubble")
    public String price_bubble;
    /** The bean packs that pay this option directly when the balance falls short; may be null. */
    @JSONField("direct_pay_info")
    public BookBeanProductResponse.BookBeanProductResult direct_pay_info;
}
