/*
 * Supplies the upgrade SDK's hooks: an EncryptCodec for ciphering, a fixed table of client
 * parameters looked up by key, and a POST transport. postRequest sends the given bytes and returns
 * a Crypto.EncryptedPayload. That payload holds either the raw response body or a failure flag
 * with no bytes, and what is done with those bytes is left to the caller.
 */
package com.alrivik.feature.ucache.adapter;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.ucache.upgrade.sdk.Upgrader;
import com.alrivik.business.stat.StatUtils;
import com.alrivik.business.us.usmodel.UsSPModel;
import com.alrivik.config.SoftInfo;
import com.alrivik.feature.useragent.UserAgentManager;

import hostswitch.HostSwitch;

import app.net.Crypto;

import util.StringUtils2;

import app.io.IoUtils;

import upgrade.UpgradeAdapterBase;

import java.io.IOException;

public class UCacheUpgradeRequester extends UpgradeAdapterBase {

    @Override
    public Crypto.CipherCodec createCipher() {
        return new EncryptCodec();
    }

    /**
     * Unknown keys return null. sver and child_ver both map to the sub-version, and upgrade_url
     * picks one of two hosts depending on HostSwitch.isNewHostEnabled.
     */
    @Override
    public String getParam(String key) {
        if (StringUtils2.isEqual(key, "lang")) {
            return "zh-cn";
        }
        if (StringUtils2.isEqual(key, "utdid")) {
            return StatUtils.getUtdid();
        }
        if (StringUtils2.isEqual(key, "bseq")) {
            return SoftInfo.getBuildSeq();
        }
        if (StringUtils2.isEqual(key, "ch")) {
            return SoftInfo.getCh();
        }
        if (StringUtils2.isEqual(key, "btype")) {
            return SoftInfo.getBType();
        }
        if (StringUtils2.isEqual(key, "bmode")) {
            return SoftInfo.getBMode();
        }
        if (StringUtils2.isEqual(key, "sver")) {
            return SoftInfo.getSubVersion();
        }
        if (StringUtils2.isEqual(key, "child_ver")) {
            return SoftInfo.getSubVersion();
        }
        if (StringUtils2.isEqual(key, "sn")) {
            return UsSPModel.getInstance().getValue("sn");
        }
        if (StringUtils2.isEqual(key, "upgrade_url")) {
            return HostSwitch.isNewHostEnabled() ? "http://upgrade-a.example/upgrade/index.xhtml" : "http://upgrade-b.example/upgrade/index.xhtml";
        }
        if (StringUtils2.isEqual(key, "target_product")) {
            return "pars";
        }
        return null;
    }

    @Override
    public Crypto.EncryptedPayload postRequest(String url, Upgrader upgrader, byte[] entity) throws IOException {
        HttpRequest httpRequest = null;
        try {
            // The entity is sent as application/octet-stream with the current user agent and
            // 20-second connect and read timeouts.
            httpRequest = Http.post(url, entity)
                    .url(url)
                    .addHeader("Accept", "application/xml,application/vnd.wap.xhtml+xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5")
                    .addHeader("Accept-Language", "zh-cn")
                    .addHeader("Accept-Encoding", "gzip,deflate")
                    .addHeader("Connection", "keep-alive")
                    .addHeader("Pragma", "no-cache")
                    .addHeader("Cache-Control", "no-cache")
                    .addHeader("User-Agent", UserAgentManager.getInstance().getUserAgent())
                    .addHeader("Content-Type", "application/octet-stream")
                    .connectTimeout(20000)
                    .readTimeout(20000)
                    .build();
            final HttpResponse httpResponse = httpRequest.execute();
            // Only status 200 counts as success, and the body is read fully here, before the
            // finally block cancels the request.
            if (httpResponse != null && httpResponse.statusCode() == 200) {
                final byte[] bytes = IoUtils.readBytes(httpResponse.responseBody().syncBodyStream());
                return new Crypto.EncryptedPayload(true, bytes);
            }
        } catch (Exception e) {
            // any failure yields the unsuccessful result below
        } finally {
            // Cancel runs on every path once the request was built, the successful one included.
            if (httpRequest != null) {
                httpRequest.cancel();
            }
        }
        // Reached for a null response, any status other than 200, or any exception swallowed by
        // the catch above.
        return new Crypto.EncryptedPayload(false, null);
    }
}
