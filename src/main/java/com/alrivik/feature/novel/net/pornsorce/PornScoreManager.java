package com.alrivik.feature.novel.net.pornsorce;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.uc.application.novel.history.NovelReadHistoryInfo;
import com.uc.application.novel.history.QKNovelReadHistoryModel;

import app.network.callback.RequestCallback;
import app.service.api.NetworkService;
import device.DeviceInfo2;
import locator.ServiceLocator;

/**
 * Fills in the porn score of a read web book: a history entry that has none asks the web book
 * info API for it ("featch": pornScore), and the score the server gives is stored with the entry.
 */
public final class PornScoreManager {

    private static final String PATH = "/quark/novel/api/v1/client/webbook/bookinfo";
    private static final int CODE_OK = 2000000;

    private static final PornScoreManager INSTANCE = new PornScoreManager();

    private PornScoreManager() {
    }

    public static PornScoreManager getInstance() {
        return INSTANCE;
    }

    /** Asks for the score of the history entry's book when the entry has none yet. */
    public void updateScore(NovelReadHistoryInfo info) {
        if (info == null || !TextUtils.isEmpty(info.getPornScore()) || TextUtils.isEmpty(info.getBookId())) {
            return;
        }
        NetworkService network = ServiceLocator.getService(NetworkService.class);
        if (network == null) {
            return;
        }
        NovelPronScoreRequestBody body = new NovelPronScoreRequestBody(info.getBookId(), info.getBookName(),
                info.getAuthorName(), info.getCoverUrl());
        network.post(PATH, JSON.toJSONString(body), new RequestCallback() {
            @Override
            public void onSuccess(byte[] data, int statusCode) {
                if (data == null || data.length == 0) {
                    return;
                }
                try {
                    byte[] decoded = DeviceInfo2.getEncryptType() != 0 ? DeviceInfo2.decrypt(Base64.decode(data, Base64.NO_WRAP)) : data;
                    NovelPornScoreResp resp = NovelPornScoreResp.parseResponse(new String(decoded));
                    if (resp.getCode() == CODE_OK && resp.getData() != null && !TextUtils.isEmpty(resp.getData().getPornScore())) {
                        info.setPornScore(resp.getData().getPornScore());
                        QKNovelReadHistoryModel.getInstance().saveHistory(NovelReadHistoryInfo.generateId(info), info);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }
}
