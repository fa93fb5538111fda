/*
 * Defines two shared statistics events for the account nickname page: one for the nickname define
 * action and one for the change click.
 */
package com.alrivik.feature.personal.mianpage;

import stat.StatEvent;
import app.camera.contract.StrUtil;

public class AccountNicknameStats {
    public static StatEvent nameDefineStat = StatEvent.ofWithArg("page_account_nickname","namedefine", StrUtil.concat3("29004815","personfile","namedefine"),"clouddrive");
    public static StatEvent nameChangeStat = StatEvent.ofWithArg("page_account_nickname","namechange_click", StrUtil.concat3("29004815","personfile","nickname"),"clouddrive");
}
