/*
 * Handles a loaded user account for the chapter batch pay window. It publishes the dou balance to
 * the registered PayStatusListener, then refreshes the window with the dou and ticket balances
 * plus the current pay type and book id. A null account is ignored.
 */
package com.uc.application.novel.readerbusiness.pay.batch.ui;

import com.uc.application.novel.netservice.model.NovelTicket;
import com.uc.application.novel.netservice.model.NovelUserAccountResponse;
import com.uc.application.novel.readerbusiness.pay.beans.data.model.PayType;
import com.uc.application.novel.service.NovelAccountBussiness;

import app.novel.pay.DalraRaPayState;

import paystatus.PayStatusListener;

import services.ServiceRegistry;

/**
 * 账户信息加载回调
 */
public final class BatchPayAccountCallback implements NovelAccountBussiness.AccountRequestCallback {

    final ChapterBatchPayWindow window;
    /**
     * Must be non-null when an account loads, since its pay type and book id are read then.
     */
    final DalraRaPayState payInfo;

    BatchPayAccountCallback(ChapterBatchPayWindow window, DalraRaPayState payInfo) {
        this.window = window;
        this.payInfo = payInfo;
    }

    @Override
    public void onAccountLoaded(NovelUserAccountResponse.AccountData accountData) {
        if (accountData != null) {
            ServiceRegistry.get(PayStatusListener.class).onBalanceChanged(accountData.dou_balance);

            float douCount = accountData.dou_balance;
            NovelTicket ticket = accountData.ticket;
            // A missing ticket counts as zero; for example dou_balance 30 with no ticket calls
            // onRechargeSuccess(30, 0, "batch", payType, bookId).
            float ticketCount = ticket != null ? ticket.balance : 0f;
            DalraRaPayState pay = payInfo;
            PayType payType = pay.getCurrPayType();
            String bookId = pay.getBookId();
            window.onRechargeSuccess(douCount, ticketCount, "batch", payType, bookId);
        }
    }
}
