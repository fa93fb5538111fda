/*
 * Exposes chapter-pay state and purchase results to the UI, with every value built by the injected
 * BelmeVelPresenter. refreshState asks the presenter for a new state and posts it. refreshAndPay
 * does the same inside a posted Runnable, then passes that same state to buyChapter and sends the
 * result on the pay-result stream. setBuyCount changes the presenter's chapter index before
 * refreshing, so the next state follows the new count.
 */
package com.uc.application.novel.readerbusiness.pay.chapter.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norveza.platform.framework.arch.ActionLiveData
import com.norveza.platform.framework.util.Logger
import lifecycle.BaseViewModel
import lifecycle.StateLiveData
import app.reader.pay.BelmeVelPresenter
import novel.pay.state.BelmeVelResult
import novel.pay.state.BelmeVelState

class BelmeVelViewModel(private val payRepo: BelmeVelPresenter ): BaseViewModel() {
    private val stateLiveData = MutableLiveData<BelmeVelState?>()
    private val stateData: LiveData<BelmeVelState?> = stateLiveData
    private val payResultMutable = StateLiveData<BelmeVelResult?>()
    private val payResult: ActionLiveData<BelmeVelResult?> = payResultMutable
    private val batchPayResultMutable = StateLiveData<BelmeVelResult?>()
    private val batchPayResult: ActionLiveData<BelmeVelResult?> = batchPayResultMutable

    fun setAutoBuyEnabled(enable: Boolean){
        payRepo.refreshReadPage(enable)
    }

    fun getBatchPayResult(): ActionLiveData<BelmeVelResult?> = batchPayResult

    fun getPayResult(): ActionLiveData<BelmeVelResult?> = payResult

    fun getState(): LiveData<BelmeVelState?> = stateData

    fun refreshState() {
        // A null from buildPayInfo leaves the last posted state unchanged; postValue allows this
        // to be called off the main thread.
        payRepo.buildPayInfo()?.let {
            stateLiveData.postValue(it)
        }
    }

    fun refreshAndPay() {
        Logger.e("BelmeVel", "refreshAndPay: oldState = ${stateData.value}")
        post(Runnable {
            payRepo.buildPayInfo()?.let{
                Logger.e("BelmeVel", "refreshAndPay: newState = $it")
                stateLiveData.postValue(it)
                updatePayResult(it)
            }
        })
    }

    private fun updatePayResult(state: BelmeVelState) {
        // The presenter works out the result from the state just built, and sendAction hands it to
        // whoever observes getPayResult.
        payResultMutable.sendAction(payRepo.buyChapter(state))
    }

    private fun updateBatchPayResult(state: BelmeVelState) {
        batchPayResultMutable.sendAction(payRepo.buyChapter(state))
    }

    fun setBuyCount(cnt:Int){
        payRepo.setChapterIndex(cnt)
        refreshState()
    }

}
