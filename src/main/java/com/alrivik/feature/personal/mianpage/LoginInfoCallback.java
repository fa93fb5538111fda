package com.alrivik.feature.personal.mianpage;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;

import java.util.List;
import java.util.Map;

import jsonutil.JsonMapParser;

class LoginInfoCallback extends HttpSimpleCallback {
    final AccountSettingPresenter presenter;

    LoginInfoCallback(AccountSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(HttpRequest request, HttpException e) {
        if (e != null) {
            e.toString();
        }
    }

    @Override
    public void onResponse(HttpRequest request, HttpResponse response) {
        response.statusCode();
        if (response.isSuccessful()) {
            try {
                Map<String, Object> jsonMap = JsonMapParser.parse(new String(response.data()));
                if (jsonMap.get("data") instanceof Map) {
                    Map dataMap = (Map) jsonMap.get("data");
                    if (dataMap.get("loginInfoList") instanceof List) {
                        AccountSettingPresenter.setPageType(this.presenter, ((List) dataMap.get("loginInfoList")).size());
                        // a suspected duplicate device is counted as a single login
                        if ((dataMap.get("suspectDuplicateDevice") instanceof Boolean) && ((Boolean) dataMap.get("suspectDuplicateDevice")).booleanValue()) {
                            AccountSettingPresenter.setPageType(this.presenter, 1);
                        }
                        AccountSettingPresenter.onLoginInfoLoaded(this.presenter);
                    }
                }
            } catch (Exception e) {
                e.toString();
            }
        }
    }
}
