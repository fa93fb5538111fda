/*
 * Calls the copy endpoint with a signed GET request whose query carries a fresh chid, the share
 * id, the ts and token from the previous step's reply, the password when one is given, and fixed
 * product and parameter values. A non-200 status, an unparsable body, a nonzero server code, a
 * missing fid or a nonzero saveType each end the chain with an RxCustomException whose code is
 * shifted by 20000. On success it tells the JS layer and the notification center that an asset was
 * added. It then returns an AssetItem that holds only the fid and the file name.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.edit.task.net.direct.upload.AbsUploadStrategy;
import com.alrivik.feature.study.shareexport.model.ShareTokenResponseData;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.uc.base.jssdk.JsEventDispatcher;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.network.URLUtil;

import java.util.UUID;

import io.reactivex.functions.Function;
import urlsign.UrlSigner;

/**
 * Second step of opening a shared asset link: with the share's token (and the password, when the
 * link has one) the shared file is copied into the user's assets, and the copy is handed on.
 * Failures carry codes shifted by 20000; only a copy made at once (save type 0) succeeds.
 */
public final class ShareTokenStep implements Function<ShareTokenResponseData, AssetItem> {
    public final AssetRiverDeepHandler handler;
    public final String shareId;
    public final String password;

    public ShareTokenStep(AssetRiverDeepHandler handler, String shareId, String password) {
        this.handler = handler;
        this.shareId = shareId;
        this.password = password;
    }

    @Override
    public AssetItem apply(ShareTokenResponseData token) throws Exception {
        // Each call makes a new chid; it travels in the query and in the error details, so a
        // failure can be matched to its request.
        String chid = UUID.randomUUID().toString().replace("-", "");
        String url = AbsUploadStrategy.getApiUrlHost() + "/api/5sweTh56ds78hSh/umCNJb1ago2FGnl";
        url = URLUtil.addParam(url, "chid", chid, true);
        url = URLUtil.addParam(url, "shareId", shareId, true);
        url = URLUtil.addParam(url, "ts", String.valueOf(token.getData().getTs()), true);
        url = URLUtil.addParam(url, "token", token.getData().getToken(), true);
        // A null or empty password is left out of the query entirely.
        if (!TextUtils.isEmpty(password)) {
            url = URLUtil.addParam(url, "password", password, true);
        }
        url = URLUtil.addParam(url, "product", "asset_river", true);
        url = URLUtil.addParam(url, "uc_param_str", "utkpcglblilsgpgigsosntfrvesvchlodndslnmeodpr", true);
        // The timeouts are fixed at 15 s for connecting and 25 s for reading; nothing of the info
        // step's deadline carries over here.
        HttpResponse response = Http.get(UrlSigner.sign(url, false, false)).connectTimeout(15000).readTimeout(25000).execute();
        // detail holds the chid plus the response error's message when there is one; the
        // server-code failure below uses the server's msg instead.
        String detail = "chid : " + chid + " ";
        if (response.error() != null && response.error().getMessage() != null) {
            detail += response.error().getMessage();
        }
        if (response.statusCode() != 200) {
            throw new RxCustomException(response.statusCode() + 20000, detail);
        }
        JSONObject result = JSON.parseObject(response.string());
        // Past the status check the status is always 200, so this failure and the fid and saveType
        // failures all carry 20200.
        if (result == null) {
            throw new RxCustomException(response.statusCode() + 20000, detail);
        }
        if (result.getIntValue("code") != 0) {
            // The server's own code is shifted, so a code of 3 ends the chain as 20003.
            throw new RxCustomException(result.getIntValue("code") + 20000, result.getString("msg"));
        }
        JSONObject data = result.getJSONObject("data");
        String fid = data != null ? data.getString("fid") : null;
        if (TextUtils.isEmpty(fid)) {
            throw new RxCustomException(response.statusCode() + 20000, "fid is null " + detail);
        }
        // data is non-null here, because an empty fid has already thrown; any saveType other than
        // 0 fails.
        if (data.getIntValue("saveType") != 0) {
            throw new RxCustomException(response.statusCode() + 20000, "copy is async " + detail);
        }
        // Both notices go out only once the copy is confirmed.
        JsEventDispatcher.getInstance().dispatchEvent("EVT_Global_Add_Asset_Finish", new org.json.JSONObject());
        appcore.NotificationCenter.getInstance().postNotification(NotificationDef.N_NOTIFY_ASSET_ADD);
        AssetItem item = new AssetItem(fid, null);
        item.setFileName(data.getString("fileName"));
        return item;
    }
}
