/*
 * Builds a one-action activation report from either a channel-match result or the stored delivery
 * deep link and fixed channel fields, and posts it only after a chain of guards passes. Both
 * public entry points return silently at the first failed check, so the listener is never called
 * for a skipped report. Both hand off to reportUserConduct, which serializes the body to JSON and
 * encrypts it, and then calls signUrl. The signature in signUrl covers the MD5 of the encrypted
 * body plus a nonce and a timestamp, so encryption must happen before signing. The request is sent
 * asynchronously, and its outcome reaches only the supplied listener.
 */
package com.alrivik.feature.novel.net.userconduct;

import android.net.Uri;
import android.text.TextUtils;

import conduct.ConductRequestListener;
import novelreport.AudioBinderInterface;

import com.alibaba.fastjson.JSON;
import com.norveza.platform.framework.util.Md5Utils;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.user.NovelUserIdRepository;
import com.uc.application.novel.user.UserConductRequestBody;
import com.uc.base.net.HttpClientAsync;
import com.uc.base.net.IRequest;
import com.uc.channelsdk.activation.export.ChannelMatchResult;
import com.uc.channelsdk.activation.export.UCLink;
import com.uc.encrypt.EncryptHelper;
import com.alrivik.config.SoftInfo;
import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.network.URLUtil;

import fv2.KeyValueStore;
import fv2.PreferenceStore;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import urlsign.UrlSigner;

/**
 * 用户行为上报请求管理
 */
public class UserConductRequestManager {
    /**
     * 上报行为类型：接口传递
     */
    public enum ConductType {
        /**
         * 埋点激活
         */
        TRACK_ACTIVE("TRACK_ACTIVE");

        final private String value;

        ConductType(String value) {
            this.value = value;
        }

        /**
         * Static form of getValue; for TRACK_ACTIVE it yields the string sent as the action type.
         */
        static String getTypeValue(ConductType type) {
            return type.value;
        }

        public String getValue() {
            return value;
        }
    }

    private static volatile UserConductRequestManager instance;

    /**
     * Double-checked locking: the volatile field makes the instance written inside the lock
     * visible to threads that take the unlocked fast path.
     */
    public static UserConductRequestManager getInstance() {
        if (instance == null) {
            synchronized (UserConductRequestManager.class) {
                if (instance == null) {
                    instance = new UserConductRequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * 埋点激活上报用户信息
     *
     * @param matchResult 从渠道环境中解析得到的渠道信息
     */
    public void reportChannelActivation(ChannelMatchResult matchResult, ConductRequestListener callback) {
        // 先判断上报flag
        if (KeyValueStore.getBoolean("has_reported", false)) {
            return;
        }
        if (matchResult == null) {
            return;
        }
        UCLink uCLink = matchResult.ucLink;
        if (uCLink == null) {
            return;
        }
        UCLink.Action uCLinkAction = uCLink.getAction();
        // Only the open_url action carries the deep link read below; a missing or different action
        // name ends the report.
        if (uCLinkAction == null || TextUtils.isEmpty(uCLinkAction.getActionName())
                || !TextUtils.equals(uCLinkAction.getActionName(), "open_url")) {
            return;
        }
        String deepLink = uCLinkAction.getParameterValue("url");
        if (TextUtils.isEmpty(deepLink)) {
            return;
        }
        // 渠道分组在配置的集合中才进行埋点上报
        if (TextUtils.isEmpty(matchResult.channelGroup)
                || !AudioBinderInterface.getChannelGroups().contains(matchResult.channelGroup)) {
            return;
        }
        // Stays empty if the session lookup throws, which then stops the report at the check
        // below.
        String squUserId = "";
        try {
            // 读取按账号存储的小说用户id
            NovelUserIdRepository.getInstance();
            // The key joins a fixed prefix with the session user id, so each account reads its own
            // stored id; a missing entry yields empty and also stops the report.
            squUserId = PreferenceStore.getString("novel_user_id_"
                    + NovelSDKEngine.getInstance().getSessionService().getUserId(), "");
        } catch (Throwable ignore) {
        }
        if (TextUtils.isEmpty(squUserId)) {
            return;
        }
        UserConductRequestBody userConductRequestBody = new UserConductRequestBody();
        UserConductRequestBody.UserAction userAction = new UserConductRequestBody.UserAction();
        userAction.setActionType(ConductType.getTypeValue(ConductType.TRACK_ACTIVE));
        userAction.setActionTime(System.currentTimeMillis());
        userAction.setActionContent(matchResult.channelGroup);
        UserConductRequestBody.ExtraInfo extraInfo = new UserConductRequestBody.ExtraInfo();
        extraInfo.setDeeplink(deepLink);
        // A null or empty channel is sent as an empty string rather than left out.
        if (TextUtils.isEmpty(matchResult.ch)) {
            extraInfo.setCh("");
        } else {
            extraInfo.setCh(matchResult.ch);
        }
        extraInfo.setSqUserId(squUserId);
        userAction.setExtraInfo(extraInfo);
        // The body always holds exactly one action.
        ArrayList<UserConductRequestBody.UserAction> userActionList = new ArrayList<>();
        userActionList.add(userAction);
        userConductRequestBody.setActions(userActionList);
        reportUserConduct(userConductRequestBody, callback);
    }

    /**
     * 根据渠道号上报用户信息
     *
     * @param squUserId 用户id
     */
    public void reportDeliveryActivation(String squUserId, ConductRequestListener callback) {
        // 先判断上报flag
        if (KeyValueStore.getBoolean("has_reported", false)) {
            return;
        }
        // Unlike the channel path, the deep link, channel and group come from stored values and
        // SoftInfo, and the caller-supplied user id goes into the body as given.
        if (TextUtils.isEmpty(KeyValueStore.getString("novel_nu_single_delivery_deep_link", ""))) {
            return;
        }
        if (TextUtils.isEmpty(SoftInfo.getChFix())) {
            return;
        }
        // 渠道分组在配置的集合中才进行埋点上报
        if (TextUtils.isEmpty(SoftInfo.getChGroupFix()) || AudioBinderInterface.getChannelGroups().isEmpty()
                || !AudioBinderInterface.getChannelGroups().contains(SoftInfo.getChGroupFix())) {
            return;
        }
        UserConductRequestBody userConductRequestBody = new UserConductRequestBody();
        UserConductRequestBody.UserAction userAction = new UserConductRequestBody.UserAction();
        userAction.setActionType(ConductType.getTypeValue(ConductType.TRACK_ACTIVE));
        userAction.setActionTime(System.currentTimeMillis());
        userAction.setActionContent(SoftInfo.getChGroupFix());
        UserConductRequestBody.ExtraInfo extraInfo = new UserConductRequestBody.ExtraInfo();
        extraInfo.setDeeplink(KeyValueStore.getString("novel_nu_single_delivery_deep_link", ""));
        extraInfo.setCh(SoftInfo.getChFix());
        extraInfo.setSqUserId(squUserId);
        userAction.setExtraInfo(extraInfo);
        ArrayList<UserConductRequestBody.UserAction> userActionList = new ArrayList<>();
        userActionList.add(userAction);
        userConductRequestBody.setActions(userActionList);
        reportUserConduct(userConductRequestBody, callback);
    }

    /**
     * 调用接口，发送用户信息
     *
     * @param userConductRequestBody 参数
     */
    private void reportUserConduct(UserConductRequestBody userConductRequestBody, ConductRequestListener callback) {
        // Serialized first because both the encryption and the body hash below work on this JSON
        // text.
        String body = JSON.toJSONString(userConductRequestBody);
        String url2 = "https://novel-api.example/app/novel/api/v1/client/user_action/report";
        // Adds the uc_param_str query parameter. UrlSigner then signs this URL before signUrl
        // appends its own parameters, so those later parameters are not part of this first
        // signature.
        String url = URLUtil.addParam(url2, "uc_param_str", "dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt", true);
        url = UrlSigner.sign(url, false, true);
        String encryptedBody = EncryptHelper.encrypt(body);
        // The hash is taken over the encrypted text, which is what is actually sent, so the
        // signature built in signUrl covers the exact body bytes.
        String bodyMd5 = Md5Utils.stringMd5(encryptedBody, false);
        String realUrl = signUrl(url, "/app/novel/api/v1/client/user_action/report", bodyMd5);
        // A null or empty encryption result sends an empty body instead of failing on getBytes.
        byte[] bytes = (TextUtils.isEmpty(encryptedBody) ? "" : encryptedBody).getBytes(StandardCharsets.UTF_8);
        // The listener is handed to the async client, so the result arrives through its callbacks,
        // not as a return value.
        HttpClientAsync httpClient = new HttpClientAsync(callback);
        IRequest request = httpClient.getRequest(realUrl);
        request.setBodyProvider(bytes);
        request.setMethod("POST");
        request.setContentType("text/plain");
        httpClient.sendRequest(request);
    }

    /**
     * 为请求地址追加签名、nonce、时间戳参数，登录时再追加账号参数
     */
    private static String signUrl(String url, String path, String bodyMd5) {
        // The nonce and the timestamp are read from the clock separately, so they can differ by a
        // millisecond or more. Both go into the signature, timestamp first and then nonce.
        String nonce = String.valueOf(System.currentTimeMillis());
        String signWg = AccountManager.getInstance().createSignWithTime(nonce);
        String kpsWg = AccountManager.getInstance().getKpsWg();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String encodedKpsWg = kpsWg == null ? "" : Uri.encode(kpsWg);
        String encodedSignWg = signWg == null ? "" : Uri.encode(signWg);
        // With path /p, body hash h, timestamp 1001 and nonce 1000, the hashed text is
        // POST/ph10011000. Its MD5 is encrypted and then URL-encoded into _sign.
        String sign = EncryptHelper.encrypt(Md5Utils.stringMd5("POST" + path + bodyMd5 + timestamp + nonce, false));
        String signedUrl = URLUtil.addParam(url, "_sign", sign == null ? "" : Uri.encode(sign), true);
        String encodedNonce;
        if (nonce == null) {
            encodedNonce = "";
        } else {
            encodedNonce = Uri.encode(nonce);
        }
        String encodedTimestamp = timestamp == null ? "" : Uri.encode(timestamp);
        String result = URLUtil.addParam(URLUtil.addParam(signedUrl, "_nonce", encodedNonce, true), "_ts", encodedTimestamp, true);
        // Account parameters are added only for logged-in users. vcode reuses the encoded nonce,
        // and a null kps or sign value is sent as empty.
        if (AccountManager.getInstance().isLogin()) {
            result = URLUtil.addParam(URLUtil.addParam(URLUtil.addParam(result, "kps_wg", encodedKpsWg, true),
                    "sign_wg", encodedSignWg, true), "vcode", encodedNonce, true);
        }
        return result;
    }

}
