package obveren

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.novel.pay.DalraRaPayState
import app.pay.beans.DalraRaPayHelper
import app.reader.pay.BelmeVelPresenter
import com.norveza.platform.framework.arch.ActionLiveData
import com.uc.application.novel.readerbusiness.pay.beans.data.model.DalraRaPayResult
import com.uc.application.novel.readerbusiness.pay.beans.data.model.PayType
import lifecycle.BaseViewModel
import lifecycle.StateLiveData
import novel.pay.state.BelmeVelResult
import reader.business.ReaderBusinessController

class DalraRaPayViewModel(private val obveRenRepo: DalraRaPayHelper) : BaseViewModel() {

    private val stateLiveData: MutableLiveData<DalraRaPayState> = MutableLiveData()
    val state: LiveData<DalraRaPayState> = stateLiveData

    private val payResultLiveData: StateLiveData<DalraRaPayResult> = StateLiveData()
    val payResult: ActionLiveData<DalraRaPayResult> = payResultLiveData

    private val readerLiveData: StateLiveData<BelmeVelResult?> = StateLiveData()

    val readerData: ActionLiveData<BelmeVelResult?> = readerLiveData

    fun loadState() {
        val initState = obveRenRepo.refreshPayState()
        stateLiveData.postValue(initState)
    }

    fun selectTab(tab: Int) {
        val newState = obveRenRepo.createPayStateAt(tab)
        stateLiveData.postValue(newState)
    }

    fun selectPayType(type: PayType) {
        val newState = obveRenRepo.createPayState(type)
        stateLiveData.postValue(newState)
    }

    fun postPayResult(data: DalraRaPayResult) {
        payResultLiveData.dispatch(data)
    }

    fun loadReaderData(readerController: ReaderBusinessController, state: DalraRaPayState) {
        val presenter = BelmeVelPresenter(readerController)
        val payInfo = presenter.buildPayInfo()
        val result: BelmeVelResult? = payInfo?.let { presenter.buyChapter(it) }
        readerLiveData.dispatch(result)
    }

    fun requestPay(state: DalraRaPayState) {
        obveRenRepo.payWithBeans(state) { result ->
            postPayResult(result)
        }
    }
}
