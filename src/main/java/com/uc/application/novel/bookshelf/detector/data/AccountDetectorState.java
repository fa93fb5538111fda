/*
 * Result of an account detection. create sets merged, status, the shelf diff info and the account
 * list in one step. confirmed and toastMessage can still be changed later through their setters.
 * getStatus turns any value outside the Status constants back into NONE.
 */
package com.uc.application.novel.bookshelf.detector.data;

import androidx.annotation.Nullable;

import novel.bookshelf.sync.ShelfDiffResult;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class AccountDetectorState {
    public static AccountDetectorState create(boolean mergeByGuestId, @Status int status, ShelfDiffResult statusInfo, List<AccountDetectorBean.AccountBean> accounts) {
        AccountDetectorState state = new AccountDetectorState();
        state.merged = mergeByGuestId;
        state.status = status;
        state.statusInfo = statusInfo;
        state.accounts = accounts;
        return state;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
        int NONE = 0;
        int AUTO_MERGE_SILENCE = 1;
        int MERGE_GUEST_ONLY = 2;
        int MULTI_ACCOUNT_AND_AUTO_MERGE_SILENCE = 3;
        int MULTI_ACCOUNT_NO_AUTO_MERGE = 4;
    }

    private boolean merged;
    /**
     * Stays false until setConfirmed(true) is called; create never sets it.
     */
    private boolean confirmed;
    private int status;
    @Nullable
    private ShelfDiffResult statusInfo;
    @Nullable
    private List<AccountDetectorBean.AccountBean> accounts;
    private String toastMessage;

    @Nullable
    public List<AccountDetectorBean.AccountBean> getAccounts() {
        return accounts;
    }

    @Nullable
    public ShelfDiffResult getStatusInfo() {
        return statusInfo;
    }

    public int getStatus() {
        // An unknown value such as 9 is overwritten with NONE on the first read, so this getter
        // both checks the field and changes it.
        if (status != Status.NONE
                && status != Status.AUTO_MERGE_SILENCE
                && status != Status.MULTI_ACCOUNT_NO_AUTO_MERGE
                && status != Status.MULTI_ACCOUNT_AND_AUTO_MERGE_SILENCE
                && status != Status.MERGE_GUEST_ONLY) {
            status = Status.NONE;
        }
        return status;
    }

    public String getToastMessage() {
        return toastMessage;
    }

    public boolean isMerged() {
        return merged;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public void setToastMessage(String toastMessage) {
        this.toastMessage = toastMessage;
    }
}
