/*
 * Handles the account data loaded after a payment. It first broadcasts the new dou balance, then
 * either reloads reader data for a download, or reports the sufficient balance to ObveRenService
 * and closes the window, or just closes the window. A null response does nothing and leaves the
 * window open.
 */
package com.uc.application.novel.readerbusiness.pay.beans.ui

import android.text.TextUtils
import app.novel.pay.DalraRaPayState
import pay.stat.ObveRenService
import com.uc.application.novel.netservice.model.NovelUserAccountResponse
import com.uc.application.novel.service.NovelAccountBussiness
import paystatus.PayStatusListener
import locator.ServiceLocator

class DalraRaAccountCallback(
    private val window: DalraRaPayWindow,
    private val state: DalraRaPayState
) : NovelAccountBussiness.AccountRequestCallback {
    override fun onAccountLoaded(data: NovelUserAccountResponse.AccountData?) {
        if (data != null) {
            // 发送余额变化通知
            val payStatusListener = ServiceLocator.get(PayStatusListener::class.java)
            payStatusListener.onBalanceChanged(data.dou_balance)
            // 余额足够支付目标价格时继续处理
            if (window.targetPrice > 0
                && (data.dou_balance + (data.ticket?.balance
                    ?: 0f)) >= window.targetPrice
            ) {
                // Only the download entry with a reader app and targetPriceType 0 reloads reader
                // data instead of closing, and that branch leaves the window open.
                if (TextUtils.equals("download", window.from)
                    && window.readerApp != null
                    && window.targetPriceType == 0
                ) {
                    val presenter = window.presenter
                    // Read into a local so the posted lambda uses the non-null value taken now
                    // rather than re-reading the window later.
                    val readerApp = window.readerApp!!
                    presenter.post {
                        presenter.loadReaderData(readerApp, state)
                    }
                } else {
                    ServiceLocator.get(ObveRenService::class.java).onBalanceSufficient(
                        data.dou_balance,
                        data.ticket?.balance ?: 0f,
                        window.from,
                        state.currPayType,
                        window.bookId
                    )
                    // 关闭页面
                    window.finishWindow(true)
                }
            } else {
                window.finishWindow(true)
            }
        }
    }
}
