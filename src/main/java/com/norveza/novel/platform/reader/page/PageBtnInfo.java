/*
 * Holds one button's type and label for a custom reader page and maps the type to a numeric style
 * code that button views read.
 */
package com.norveza.novel.platform.reader.page;

public class PageBtnInfo {

    private PageBtnTypeEnum btnType;
    private String btnText;

    /**
     * 1 独立购买 2 连续购买 3 正常的按钮 4 开通会员购买 5 广告解锁
     *
     * @return 按钮样式
     */
    public int getButtonStyle() {
        // Switching on a null btnType throws NullPointerException, so setBtnType must be called
        // first. The retry and off-shelf types built by AbstractPageInfoBuilder fall to the
        // default style 3.
        switch (btnType) {
            case PAY_BUY_MEMBER:
                // 会员专属的样式
                return 4;
            case PAY_AD_UNLOCK_CHAPTER:
                return 5;
            case PAY_ALL_BOOK_WITH_DOUTICKET:
            case PAY_ALL_BOOK_WITH_BALANCE:
            case PAY_CHAPTER_WITH_CHAPTER_COUPON:
            case PAY_CHAPTER_WITH_DOUTICKET:
            case PAY_CHAPTER_WITH_BALANCE:
            case PAY_RECHARGE_AND_BUY_CHAPTER:
            case PAY_RECHARGE_AND_BUY_BOOK:
            case PAY_RDO_BUY:
            case PAY_ALLBOOK_DISCOUNT_BUY:
                // 返回独立购买
                return 1;
            case PAY_BATCH_BUY_CHAPTER:
                // 返回连续购买
                return 2;
            default:
                return 3;
        }
    }

    public String getBtnText() {
        return btnText;
    }

    /**
     * True only for BOOK_ERROR; a GET_CONTENT_ERROR retry button returns false.
     */
    public boolean isErrorButton() {
        return btnType == PageBtnTypeEnum.BOOK_ERROR;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public void setBtnType(PageBtnTypeEnum type) {
        btnType = type;
    }

    @Override
    public String toString() {
        return "ReaderPageBtnInfo{" +
                "type=" + btnType +
                ", btnText='" + btnText + '\'' +
                ", subBtnText='" + null + '\'' +
                ", rightTopPrompt='" + null + '\'' +
                ", markInfo=" + null +
                ", showCountDownView=" + false +
                '}';
    }
}
