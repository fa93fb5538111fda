/*
 * Handles received reach data whose action value decodes to a voucher notice. process returns
 * early unless the bean exists, has type TYPE_VOUCHER, carries at least one prize and the session
 * is logged in. If the bean asks for a popup, it copies the data's resource position into the
 * bean, launches a voucher dialog through PopupLauncher with the account id and token, and reports
 * the resource exposure. Once the early checks pass, it always ends by calling onVoucherClosed on
 * the VoucherDialogListener from ServiceLocator, popup or not.
 */
package com.uc.application.novel.operate;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norveza.platform.reach.ReachManager;
import com.norveza.platform.reach.ReachProcessor;
import com.norveza.platform.reach.ReachReceiveData;
import com.uc.application.novel.adapter.NovelSDKEngine;

import app.dialog2.DialogTask;
import app.dialog2.DialogTaskListener;
import popup.PopupLauncher;
import app.reach.ReachEventReporter;
import locator.ServiceLocator;
import app.vip.voucher.VoucherDialogListener;
import app.voucher.VoucherDialogProvider;

public class QuarkNormalNoticeProcessor implements ReachProcessor {

    /**
     * Registration hooks do nothing; the processor keeps no state between calls.
     */
    @Override
    public void onRegister() {
    }

    @Override
    public void onUnregister() {

    }

    @Override
    public void process(final Activity activity, final ReachReceiveData data) {
        final QuarkNormalNoticeBean bean = data.getActionValue(QuarkNormalNoticeBean.class);
        if (bean == null || bean.getType() != QuarkNormalNoticeBean.TYPE_VOUCHER) {
            return;
        }

        if (bean.getPrizeList() == null || bean.getPrizeList().size() <= 0) {
            return;
        }

        if (!NovelSDKEngine.getInstance().getSessionService().isLogin()) {
            return;
        }

        if (bean.isShowPopup()) {
            final String accountId = ReachManager.getAccountId() ;
            final String accountToken = ReachManager.getAccountToken();

            // Set before the provider is built, so the bean the provider receives carries the
            // position from this delivery.
            bean.setResourcePosition(data.getResourcePosition());
            PopupLauncher.show(accountId, accountToken,
                    new VoucherDialogProvider(bean, data.getLogInfo()),
                    new DialogTaskListener() {
                        @Override
                        public void onTaskShown(@NonNull DialogTask task) {
                            // Only the shown callback acts, marking the popup as shown when the
                            // account id equals "readPage"; rejection, close and finish are
                            // ignored.
                            if (TextUtils.equals(accountId, "readPage")) {
                                PopupLauncher.markPopupShown(true);
                            }
                        }

                        @Override
                        public void onTaskRejected(@NonNull DialogTask task, @NonNull String reason) {

                        }

                        @Override
                        public void onTaskClosed(@NonNull DialogTask task) {

                        }

                        @Override
                        public void onTaskFinished(@NonNull DialogTask task) {

                        }
                    },
                    null
            );
            // Reported right after the launch call, independent of whether the dialog is later
            // shown or rejected.
            ReachEventReporter.reportQkResourceShow(this, data);
        }

        VoucherDialogListener voucherCloseListener = ServiceLocator.getService(VoucherDialogListener.class);
        voucherCloseListener.onVoucherClosed();
    }
}
