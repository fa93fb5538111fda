/*
 * Sends one URL to a remote scan service and passes the verdict to a listener asynchronously. scan
 * serializes a UrlScanReq, encrypts it, puts a 16-byte header in front and POSTs it. The anonymous
 * IHttpEventListener undoes this in reverse order: header check, decrypt, optional Base64 decode,
 * parse. It then reports a result code, which defaults to 10 when the body is too short, has the
 * wrong first byte or fails to parse. The only state per instance is the User-Agent string, built
 * in the constructor and reused by every scan call.
 */
package com.alrivik.feature.urlsecurity;

import com.uc.base.net.HttpClientAsync;
import com.uc.base.net.IHttpEventListener;
import com.uc.base.net.IRequest;
import com.uc.base.net.adaptor.Headers;
import com.uc.base.net.metrics.IHttpConnectionMetrics;
import com.uc.encrypt.EncryptHelper;
import com.uc.encrypt.EncryptMethod;
import com.alrivik.feature.useragent.UserAgentManager;

import cms.CmsConfig;
import codec.Base64Util;
import cms.quarkswitch.QuarkHostSwitch;
import packinfo.PackInfo;
import packutil.PackInfoHelper;
import app.urlscan.data.UrlScanReq;
import app.urlscan.data.UrlScanResp;

public class UrlScanRequest
{
    /**
     * Fixed once at class load from the host switch. scan lets the CMS key
     * cms_url_security_api_config override it per request and falls back to this value.
     */
    private static final String SCAN_URL = QuarkHostSwitch.isQuarkHostEnabled() ? "https://security.scan-one.example/security/urlsafe/scan" : "https://security.scan-two.example/security/urlsafe/scan";
    private String userAgent = "";

    public UrlScanRequest()
    {
        UserAgentManager userAgentManager = UserAgentManager.getInstance();
        // Computed once here and sent as the User-Agent header of every scan from this instance.
        userAgent = userAgentManager.buildUserAgent(userAgentManager.getBaseUserAgent());
    }

    public void scan(final String url, final UrlScanCallback callback)
    {
        HttpClientAsync httpClientAsync = new HttpClientAsync(new IHttpEventListener()
        {
            @Override
            public void onBodyReceived(byte[] bytes, int i)
            {
                // Nothing is reported for a null or empty body or a null callback. This method is
                // the only place the listener is called.
                if (bytes != null && bytes.length != 0 && callback != null)
                {
                    try
                    {
                        int length = bytes.length;
                        // A body of 16 bytes or less holds at most the header, so it is reported
                        // as 10 with no response object. For example, a 20-byte body passes and
                        // leaves a 4-byte payload.
                        if (length <= 16)
                        {
                            ((UrlScanManager.ScanResultListener) callback).onScanResult(url, 10, null);
                            return;
                        }
                        // Masking with 255 turns the signed byte into 0–255 so it can equal 141.
                        // Without the mask, every byte above 127 would be negative and never
                        // match.
                        if ((bytes[0] & 255) != 141)
                        {
                            ((UrlScanManager.ScanResultListener) callback).onScanResult(url, 10, null);
                            return;
                        }
                        // 16-byte header: [0] magic, [1] compressed flag, [2] encryption method
                        byte[] newArr = new byte[bytes.length - 16];
                        System.arraycopy(bytes, 16, newArr, 0, newArr.length);
                        boolean compressed = bytes[1] == 1;
                        byte encrypt = bytes[2];
                        // The method byte picks the decryption: 1 or 11 uses EncryptMethod.M9, 31
                        // uses the default method, and any other value leaves the payload as it
                        // arrived.
                        if (newArr.length == 0)
                        {
                            newArr = null;
                        }
                        else if (isV1Encrypt(encrypt))
                        {
                            newArr = EncryptHelper.decrypt(newArr, EncryptMethod.M9);
                        }
                        else if (isV2Encrypt(encrypt))
                        {
                            newArr = EncryptHelper.decrypt(newArr);
                        }
                        // Base64 decoding runs after decryption, only when the flag byte is 1, and
                        // is skipped if decryption gave null.
                        if (newArr != null)
                        {
                            newArr = compressed ? Base64Util.decode(newArr) : newArr;
                        }
                        UrlScanResp respData = new UrlScanResp();
                        // When parseFrom rejects the payload, the result stays 10 but the unfilled
                        // respData is still passed to the listener.
                        int result = 10;
                        if (respData.parseFrom(newArr))
                        {
                            result = respData.getScanResult();
                        }
                        ((UrlScanManager.ScanResultListener) callback).onScanResult(url, result, respData);
                    }
                    catch (Throwable e)
                    {
                    }
                }
            }

            @Override
            public void onError(int i, String s)
            {
                // A failed request is only logged with its URL, and the listener gets no result
                // for it.
                if (callback != null)
                {
                    UrlSecurityLog.log("requestUrlScanResult: response onUrlScanResultFail: " + url);
                }
            }

            @Override
            public boolean onRedirect(String s)
            {
                return false;
            }

            @Override
            public void onHeaderReceived(Headers headers)
            {

            }

            @Override
            public void onRequestCancel()
            {

            }

            @Override
            public void onMetrics(IHttpConnectionMetrics iHttpConnectionMetrics)
            {

            }

            @Override
            public void onStatusMessage(String s, int i, String s1)
            {

            }
        });
        httpClientAsync.setConnectionTimeout(5 * 1000);
        IRequest request = httpClientAsync.getRequest(CmsConfig.getString("cms_url_security_api_config", SCAN_URL));
        request.addHeader("User-Agent", userAgent);
        request.setMethod("POST");
        // The request carries pack info filled by PackInfoHelper, a fixed caller string, request
        // type 0, the URL being checked and setMiitVersion(true).
        UrlScanReq req = new UrlScanReq();
        PackInfo packInfo = new PackInfo();
        PackInfoHelper.fill(packInfo);
        req.setPackInfo(packInfo);
        req.setCaller("quark-android");
        req.setRequestType(0);
        req.setWebUrl(url);
        req.setMiitVersion(true);
        byte[] encryptData = null;
        byte[] data = req.toByteArray();
        // If serialization or encryption gives null, encryptData stays null and the request is
        // sent with a null body.
        if (data != null)
        {
            encryptData = EncryptHelper.encrypt(data);
            if (encryptData != null)
            {
                // 16-byte header: magic byte and encryption method 31
                byte[] headerArr = new byte[16];
                // Byte 0 is -116 (140 unsigned) and byte 2 is 31, the value isV2Encrypt accepts on
                // responses; all other header bytes stay zero. For example, 100 encrypted bytes
                // give a 116-byte body.
                headerArr[0] = -116;
                headerArr[2] = 31;
                byte[] newArr = new byte[encryptData.length + 16];
                int i = 16;
                System.arraycopy(headerArr, 0, newArr, 0, i);
                System.arraycopy(encryptData, 0, newArr, i, encryptData.length);
                encryptData = newArr;
            }
        }
        request.setBodyProvider(encryptData);
        httpClientAsync.sendRequest(request);
    }

    private boolean isV2Encrypt(byte method)
    {
        return method == 31;
    }

    private boolean isV1Encrypt(byte method)
    {
        return method == 1 || method == 11;
    }

    /**
     * Has no methods; onBodyReceived casts the callback to UrlScanManager.ScanResultListener
     * before reporting.
     */
    public interface UrlScanCallback
    {
    }
}
