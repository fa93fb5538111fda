package com.uc.application.novel.netservice.model;

import androidx.annotation.Keep;

import com.uc.application.novel.netcore.json.JSONField;

/** The user's reading tickets, which pay for chapters like beans. */
@Keep
public class NovelTicket {
    @JSONField("balance")
    public float balance;
}
