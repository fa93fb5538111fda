package chat.card.generate

import cardaction.CardActionDelegate

class VideoActionDelegate(
    val card: ZaoDianVideoCardHolder
) : CardActionDelegate {
    /**
     * Reports clicks on the generated video card; nothing is reported when the chat has no biz
     * type.
     */
    override fun onItemClick(rowPos: Int, cardId: String, action: String) {
        with(card) {
            val bizType = blockHandler.messageViewModel.getChatInfo().getBizType() ?: return
            blockHandler.messageViewModel.getReportHelper().getCardReporter().reportCardClick(
                bizType,
                "zaodian_generate_video", action, cardId
            )
        }
    }
}
