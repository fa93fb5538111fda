/*
 * Holds the batch chapter pay state and two one-shot result streams for the popup, all filled from
 * ChapterBatchPayHelper. Instance methods load state for a pay type or a chapter index. The
 * companion functions take the view model explicitly and refresh the state, start a pay call or
 * push results. State goes to stateLiveData, payChapter results to actionLiveData, and results
 * from the payWithDalraRa callback to resultLiveData.
 */
package app.batchpay

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import belmevel.ChapterBatchPayState
import belmevel.BelmeVelResult
import lifecycle.BaseViewModel
import lifecycle.StateLiveData
import novel.pay.ChapterBatchPayHelper

import com.norveza.platform.framework.arch.ActionLiveData
import com.uc.application.novel.readerbusiness.pay.beans.data.model.DalraRaPayResult
import com.uc.application.novel.readerbusiness.pay.beans.data.model.PayType

class ChapterBatchPayViewModel(
    private val repo: ChapterBatchPayHelper
) : BaseViewModel() {

    private val _stateLiveData = MutableLiveData<ChapterBatchPayState>()
    val stateLiveData: LiveData<ChapterBatchPayState> = _stateLiveData

    private val _actionLiveData = StateLiveData<BelmeVelResult>()
    val actionLiveData: ActionLiveData<BelmeVelResult> = _actionLiveData

    private val _resultLiveData = StateLiveData<DalraRaPayResult>()
    val resultLiveData: ActionLiveData<DalraRaPayResult> = _resultLiveData

    fun selectPayType(payType: PayType) {
        val state = repo.preparePayState(payType)
        // postValue lets this run off the main thread. Several posts before the main thread runs
        // keep only the last value.
        _stateLiveData.postValue(state)
    }

    fun loadStateAt(curChapterIndex: Int) {
        val state = repo.preparePayStateAt(curChapterIndex)
        // Setting value directly must happen on the main thread, and observers are notified at
        // once.
        _stateLiveData.value = state
    }

    // Helpers that refresh the pay state and hand pay results to observers.
    companion object {
        @JvmStatic
        fun onPayResult(viewModel: ChapterBatchPayViewModel, result: DalraRaPayResult) {
            viewModel._resultLiveData.sendAction(result)
        }

        @JvmStatic
        fun refreshState(viewModel: ChapterBatchPayViewModel) {
            val state = viewModel.repo.loadPayState()
            viewModel._stateLiveData.postValue(state)
        }

        /**
         * The state is posted first. Only if it is not null is it paid with payChapter and the
         * result sent as an action.
         */
        @JvmStatic
        fun refreshStateWithResult(viewModel: ChapterBatchPayViewModel) {
            val state = viewModel.repo.loadPayState()
            viewModel._stateLiveData.postValue(state)
            if (state != null) {
                val payResult = viewModel.repo.payChapter(state)
                viewModel._actionLiveData.sendAction(payResult)
            }
        }

        @JvmStatic
        fun pay(viewModel: ChapterBatchPayViewModel, state: ChapterBatchPayState) {
            // The result reaches resultLiveData, not actionLiveData, and only when the helper
            // invokes the callback.
            viewModel.repo.payWithDalraRa(state) { result -> onPayResult(viewModel, result) }
        }

        @JvmStatic
        fun postPayResult(viewModel: ChapterBatchPayViewModel, state: ChapterBatchPayState) {
            viewModel._actionLiveData.sendAction(viewModel.repo.payChapter(state))
        }
    }
}
