/*
 * Fetches comic book info from a selectable host on a background handler and gives the parsed list
 * to a callback. fetchBookInfo serializes the request list to JSON, optionally resolves the URL
 * and encrypts the payload through engine services, posts it wrapped under "ids", and calls back
 * only when the HTTP reply succeeds and the parsed status is 0. getHostUrl picks the host from the
 * env field, using a CMS-configured value for RELEASE. Exceptions thrown inside the task are
 * caught, and no callback follows.
 */
package com.uc.application.novel.comics.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.base.NovelEncryptMethod;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.cms.CMSService;

import app.info.StringResolver;
import app.comics.shelf.ComicsShelfManager;

import java.util.List;

import auth.sms.CryptoCodec;

import quark.novel.util.BackgroundHandler;

public class ComicsBookService {
    public enum ServerEnv {
        TEST,
        PRE_RELEASE,
        RELEASE
    }

    /**
     * Read only by getHostUrl; with RELEASE the host comes from CMS configuration.
     */
    private ServerEnv env = ServerEnv.RELEASE;

    public interface BookInfoCallback {
        void onBookInfoLoaded(List<ComicsBookInfoResponse.ComicsBookInfo> infos);
    }

    /**
     * Returns at once for a null or empty list. The work runs on the background handler with zero
     * delay, so it never blocks the caller. The callback must be a ComicsShelfManager because it
     * is cast to that type; a failed cast is caught below like any other exception.
     */
    public void fetchBookInfo(List<ComicsBookInfoRequestDataInfo> list, BookInfoCallback callback) {
        if (list == null || list.isEmpty()) {
            return;
        }
        BackgroundHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    String host = getHostUrl();
                    String api = host + "api/comics/getBookInfo?uc_param_str=einibipfmivefrlantcunwsssvjbktchnnsndddsut";
                    StringResolver appService = NovelSDKEngine.getInstance().getAppService();
                    // Both engine services are optional: without the app service the URL is used
                    // as built, and without the data service the JSON goes out unencrypted.
                    if (appService != null) {
                        api = appService.resolve(api);
                    }
                    String requestJson = JSON.toJSONString(list);
                    CryptoCodec dataService = NovelSDKEngine.getInstance().getDataService();
                    if (dataService != null) {
                        requestJson = dataService.encryptText(requestJson, NovelEncryptMethod.SECURE_AES128);
                    }
                    JSONObject object = new JSONObject();
                    object.put("ids", requestJson);

                    HttpResponse response = Http.post(api, object.toJSONString().getBytes())
                                 .contentType("application/json")
                                 .execute();
                    response.statusCode();
                    if (response.isSuccessful()) {
                        byte[] data = response.data();
                        String text = new String(data);
                        ComicsBookInfoResponse bookInfoResponse = JSON.parseObject(text, ComicsBookInfoResponse.class);
                        // A null parse or a nonzero status ends the task without calling back; a
                        // null data block also skips the callback.
                        if (bookInfoResponse == null || bookInfoResponse.status != 0) {
                            return;
                        }
                        if (bookInfoResponse.data != null) {
                            ((ComicsShelfManager) callback).onBookInfoLoaded(bookInfoResponse.data.list);
                        }
                    } else {
                        String.valueOf(response.statusCode());
                    }
                } catch (Exception e) {
                    e.getMessage();
                    e.getMessage();
                }
            }
        }, 0L);
    }

    /**
     * Non-release environments ignore the CMS setting, for example env TEST returns the test host
     * whatever the configuration holds. For RELEASE the value configured under cms_key_comics_host
     * is returned, read with a built-in default host.
     */
    private String getHostUrl() {
        String hostUrl = CMSService.getInstance().getParamConfig("cms_key_comics_host", "https://api.example/");
        ServerEnv env = this.env;
        if (env == ServerEnv.PRE_RELEASE) {
            return "https://pre.api.example/";
        }
        if (env == ServerEnv.TEST) {
            return "http://test.api.example/";
        }
        return hostUrl;
    }
}
