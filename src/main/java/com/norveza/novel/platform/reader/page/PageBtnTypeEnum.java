package com.norveza.novel.platform.reader.page;

/**
 * Action type of a button drawn on a reader page (see {@link PageBtnInfo#getButtonStyle()}).
 */
public enum PageBtnTypeEnum {
    /** 开通会员购买 */
    PAY_BUY_MEMBER,
    /** 广告解锁 */
    PAY_AD_UNLOCK_CHAPTER,
    PAY_ALL_BOOK_WITH_DOUTICKET,
    PAY_ALL_BOOK_WITH_BALANCE,
    PAY_CHAPTER_WITH_CHAPTER_COUPON,
    PAY_CHAPTER_WITH_DOUTICKET,
    PAY_CHAPTER_WITH_BALANCE,
    PAY_RECHARGE_AND_BUY_CHAPTER,
    PAY_RECHARGE_AND_BUY_BOOK,
    PAY_RDO_BUY,
    PAY_ALLBOOK_DISCOUNT_BUY,
    /** 连续购买 */
    PAY_BATCH_BUY_CHAPTER,
    /** 书籍加载失败 */
    BOOK_ERROR,
    /** 内容获取失败，重试 */
    GET_CONTENT_ERROR,
    /** 章节已下架 */
    CHAPTER_OFF_SHELF
}
