/*
 * Holds the parsed reply of the user-account request: the JSONField annotations map the reply's
 * "data" object onto AccountData, whose fields take "dou_balance" and "ticket".
 */
package com.uc.application.novel.netservice.model;

import androidx.annotation.Keep;

import com.uc.application.novel.netcore.json.JSONField;

/** The user's novel account: bean balance and tickets. */
@Keep
public class NovelUserAccountResponse extends BaseResponse {
    @JSONField("data")
    public AccountData accountData;

    @Keep
    public static class AccountData {
        @JSONField("dou_balance")
        public float dou_balance;
        @JSONField("ticket")
        public NovelTicket ticket;
    }
}
