/*
 * Checks whether a card item may use credits and whether an uploaded image can be applied as a
 * template. checkCreditBalance reports a (checkSuccess, hasCredit) pair through a CreditCallback.
 * awaitCreditBalance turns that callback into a suspend call by resuming its continuation through
 * ContinuationCallback. canUseTemplate passes a one-item list to ASHomeUtil, but only when the
 * upload's url, materialId and materialUrl are all non-empty.
 */
package com.talvovex.home.detail

import app.cards.CardItem
import com.talvovex.wellevex2.tab.common.upload.UploadFileItem
import com.talvovex.home.ASHomeUtil
import com.bririlin.kmp_ai_studio.credit.ASCreditModel
import com.bririlin.kmp_ai_studio.qwen.toCreditResult
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class ASDetailGenerator {

    fun checkCreditBalance(cardItem: CardItem?, callback: CreditCallback?) {
        if (cardItem == null) {
            // A null card reports (false, false) at once on the caller's thread, without launching
            // a coroutine.
            callback?.onResult(false, false)
            return
        }
        val scene = ASHomeUtil.getVideoStyleId(cardItem)
        val needUseCredit = ASHomeUtil.hasVideoStyleId(cardItem)
        CoroutineScope(Dispatchers.Main).launch {
            // A card without a video style id needs no credit, so it reports (true, true) with no
            // query.
            if (!needUseCredit) {
                callback?.onResult(true, true)
                return@launch
            }
            val creditResult =
                ASCreditModel.queryCreditResult(scene!!)
            val creditResultDTO = creditResult.toCreditResult()
            // checkSuccess is true only when the decoded result code is 0.
            callback?.onResult(creditResultDTO.code == 0, creditResultDTO.hasCredit)
        }
    }

    suspend fun awaitCreditBalance(cardItem: CardItem?): Pair<Boolean, Boolean> {
        return suspendCancellableCoroutine { continuation ->
            checkCreditBalance(cardItem, ContinuationCallback(continuation))
        }
    }

    fun canUseTemplate(cardItem: CardItem?, uploadItem: UploadFileItem?): Boolean {
        if (uploadItem?.url.isNullOrEmpty()
            || uploadItem?.materialId.isNullOrEmpty()
            || uploadItem?.materialUrl.isNullOrEmpty()
        ) {
            return false
        }
        val uploadFileItems = mutableListOf<UploadFileItem>()
        // The !! holds because a null uploadItem makes every check above null-or-empty, so it has
        // already returned false.
        uploadFileItems.add(uploadItem!!)
        return ASHomeUtil.useTemplateWithImages(
            cardItem,
            true,
            uploadFileItems
        )
    }

    fun interface CreditCallback {
        fun onResult(checkSuccess: Boolean, hasCredit: Boolean)
    }

    class ContinuationCallback internal constructor(
        private val continuation: CancellableContinuation<Pair<Boolean, Boolean>>
    ) : CreditCallback {
        override fun onResult(checkSuccess: Boolean, hasCredit: Boolean) {
            continuation.resume(Pair(checkSuccess, hasCredit))
        }
    }
}
