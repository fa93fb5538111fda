/*
 * Pairs a transaction status int with a transaction id string, nested inside the privilege info.
 * The constructor sets 0 and an empty string, so a fresh instance never prints or returns a null
 * id.
 */
package com.norveza.platform.reader.dataprovider.bookinfo.norveza.model;

import androidx.annotation.Keep;

@Keep
public class SqBookPrivilegeInfoTransactionInfo {

    private int transactionStatus;
    private String transaction_id;

    public SqBookPrivilegeInfoTransactionInfo() {
        this.transactionStatus = 0;
        this.transaction_id = "";
    }

    public int getTransactionStatus() {
        return transactionStatus;
    }

    public String getTransaction_Id() {
        return this.transaction_id;
    }

    public void setTransactionStatus(int transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    /**
     * Stores the given value as it is, so a null passed in replaces the empty default.
     */
    public void setTransaction_Id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    @Override
    public String toString() {
        return "PrivilegeInfoTransactionInfo{" + "transactionStatus=" + transactionStatus + ", transaction_id='" + transaction_id + '\'' + '}';
    }
}
