/*
 * Sealed hierarchy holding the chapter-payment state of one book and chapter: balances, price, the
 * shortfall against the balance and flags for whole-book purchase, batch purchase, auto-buy of the
 * next chapter and member free reading. Amounts are kept as strings, so nothing here parses or
 * computes with them. Each subclass forwards its first eleven constructor arguments unchanged to
 * the base. The purchase state adds member status, original price and the discount both as a
 * fraction and as display text, while the member free-read state adds nothing. Neither subclass is
 * a data class, so equality stays reference identity and only toString is customised.
 */
package novel.pay.state

/**
 * 章节支付相关的状态
 */
sealed class BelmeVelState(
    /**
     * 书籍ID
     */
    val bookId: String,

    /**
     * 当前的章节ID
     */
    val currentChapterId: String,

    /**
     * 当前的章节名
     */
    val currentChapterName: String,

    /**
     * 当前书币余额
     */
    val balance: String,

    /**
     * 当前月票余额
     */
    val ticketBalance: String,

    /**
     * 是否是整本书购买
     */
    val wholeBookPay: Boolean,

    /**
     * 是否支持批量订阅
     */
    val supportBatchPay: Boolean,

    /**
     * 价格
     */
    val price: String,

    /**
     * 所需书币与当前账户书币的差额
     */
    val amountDifference: String,

    /**
     * 是否自动完成购买下一章
     */
    val autoBuyNextChapter: Boolean,

    /**
     * 是否支持会员免费阅读
     */
    val canFreeReadChapter: Boolean
){

    /** 是否是整本书购买，同 [wholeBookPay] */
    val isWholeBookPay: Boolean get() = wholeBookPay

    /**
     * 购买章节相关的状态
     */
    class BuyOnlyBelmeVelState(
        bookId: String,
        currentChapterId: String,
        currentChapterName: String,
        balance: String,
        ticketBalance: String,
        wholeBookPay: Boolean,
        supportBatchPay: Boolean,
        price: String,
        amountDifference: String,
        autoBuyNextChapter: Boolean,
        canFreeReadChapter: Boolean,

        /**
         * 当前用户是否是会员
         */
        val vipUser: Boolean,

        /**
         * 当前的原价
         */
        val originPrice: String,

        /**
         * 会员折扣：0.5 代表一半
         */
        val vipPayDiscount: Float,

        /**
         * 格式化后的会员折扣：5 代表5折[一半]
         */
        val formattedVipPayDiscount: String
    ) : BelmeVelState(
        bookId, currentChapterId, currentChapterName, balance, ticketBalance, wholeBookPay, supportBatchPay, price, amountDifference, autoBuyNextChapter, canFreeReadChapter
    ){
        /**
         * Prints every base field and then the four purchase fields, single-quoting string values
         * but not Boolean or Float ones. The wholeBookPay value is labelled isWholeBookPay and
         * vipUser is labelled isVipUser. For example, a discount of 0.5 prints as
         * vipPayDiscount=0.5.
         */
        override fun toString(): String {
            return "BuyOnlyBelmeVelState(" +
                    "bookId='$bookId', " +
                    "currentChapterId='$currentChapterId', " +
                    "currentChapterName='$currentChapterName', " +
                    "balance='$balance', " +
                    "ticketBalance='$ticketBalance', " +
                    "isWholeBookPay=$wholeBookPay, " +
                    "supportBatchPay=$supportBatchPay, " +
                    "price='$price', " +
                    "amountDifference='$amountDifference', " +
                    "autoBuyNextChapter=$autoBuyNextChapter, " +
                    "canFreeReadChapter=$canFreeReadChapter, " +
                    "isVipUser=$vipUser, " +
                    "originPrice='$originPrice', " +
                    "vipPayDiscount=$vipPayDiscount, " +
                    "formattedVipPayDiscount='$formattedVipPayDiscount')"
        }
    }

    /**
     * 会员免费阅读章节相关的状态
     */
    class VipFreeReadBelmeVelState(
        bookId: String,
        currentChapterId: String,
        currentChapterName: String,
        balance: String,
        ticketBalance: String,
        wholeBookPay: Boolean,
        supportBatchPay: Boolean,
        price: String,
        amountDifference: String,
        autoBuyNextChapter: Boolean,
        canFreeReadChapter: Boolean
    ) : BelmeVelState(
        bookId, currentChapterId, currentChapterName, balance, ticketBalance, wholeBookPay, supportBatchPay, price, amountDifference, autoBuyNextChapter, canFreeReadChapter
    ){
        /**
         * Uses the same layout and labels as the purchase state but ends after canFreeReadChapter,
         * because this state has no fields of its own.
         */
        override fun toString(): String {
            return "VipFreeReadBelmeVelState(" +
                    "bookId='$bookId', " +
                    "currentChapterId='$currentChapterId', " +
                    "currentChapterName='$currentChapterName', " +
                    "balance='$balance', " +
                    "ticketBalance='$ticketBalance', " +
                    "isWholeBookPay=$wholeBookPay, " +
                    "supportBatchPay=$supportBatchPay, " +
                    "price='$price', " +
                    "amountDifference='$amountDifference', " +
                    "autoBuyNextChapter=$autoBuyNextChapter, " +
                    "canFreeReadChapter=$canFreeReadChapter" +
                    ")"
        }
    }
}
