package com.uc.application.novel.readerbusiness.pay.chapter.data.model;

/** How a chapter purchase ended. */
public enum BelmeVelResultStatus {
    PAY_SUCCESS,
    PAY_FAILED,
    NO_NETWORK,
    NOT_LOGIN,
    /** The balance did not cover the price before the order was sent. */
    NOT_ENOUGH_BALANCE_PRE_CHECK,
    /** The server refused the order for too little balance. */
    NOT_ENOUGH_BALANCE,
    CHAPTER_PRICE_CHANGED,
    BOOK_OFF_SHELF
}
