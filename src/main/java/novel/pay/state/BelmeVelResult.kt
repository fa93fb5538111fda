package novel.pay.state

import com.uc.application.novel.netservice.model.NovelBuyResponse
import com.uc.application.novel.readerbusiness.pay.chapter.data.model.BelmeVelResultStatus

/**
 * Pairs the pay state with its result status; result may be null (and is left out except on success).
 */
class BelmeVelResult(
    val state: BelmeVelState,
    val status: BelmeVelResultStatus,
    val result: NovelBuyResponse.NovelBuyResult? = null
)
