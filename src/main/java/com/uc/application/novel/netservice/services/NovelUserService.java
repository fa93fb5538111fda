package com.uc.application.novel.netservice.services;

import com.uc.application.novel.netcore.annotations.Request;
import com.uc.application.novel.netcore.annotations.RequestUrl;
import com.uc.application.novel.netcore.annotations.ResponseBody;
import com.uc.application.novel.netcore.core.RequestType;
import com.uc.application.novel.netservice.model.NovelUserAccountResponse;
import com.uc.application.novel.netservice.model.NovelUserAccountVipResponse;

/** The novel user API, called through ServiceProxyFactory; calls block. */
public interface NovelUserService {
    /** The user's bean balance and tickets. */
    @Request(value = RequestType.GET, sync = true)
    @RequestUrl(key = "novel_user_account")
    @ResponseBody
    NovelUserAccountResponse requeUserAccount();

    /** The user's membership. */
    @Request(value = RequestType.GET, sync = true)
    @RequestUrl(key = "novel_user_account_vip")
    @ResponseBody
    NovelUserAccountVipResponse requestUserAccountVip();
}
