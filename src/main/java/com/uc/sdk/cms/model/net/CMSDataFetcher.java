/*
 * Builds and sends the CMS data request. fetch checks connectivity on the caller's thread, then
 * hands the work to TaskExecutor, where the environment from CMSConfigManager picks one of two
 * builders. Environment 0 packs all query parameters into one encrypted, Base64 value; any other
 * environment sends them as plain query parameters. Both builders gather the same device, app and
 * config values and wrap the listener in a ForwardingCallback that adds reporting. They then
 * attach it to the built Request2, and that step is what puts the request on the shared queue and
 * runs it.
 */
package com.uc.sdk.cms.model.net;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.uc.platform.base.PlatformInnerAPI;
import com.uc.sdk.cms.config.CMSConfig;
import com.uc.sdk.cms.config.CMSConfigManager;
import com.uc.sdk.cms.core.CMSChecker;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.TaskExecutor;
import com.uc.sdk.cms.ut.UtReporter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.context.ApplicationContextHolder;
import callback.CmsDataRequestListener;
import cmsutil.CmsParamBuilder;
import app.cms3.NetworkUtils;
import app.cms3.StringUtils2;
import cms.stat.CmsUtils2;

public class CMSDataFetcher {
  /**
   * Each fetch call sets this to whether its connectivity check failed; it is read through
   * isNetworkUnavailable.
   */
  private boolean networkUnavailable = false;
  /**
   * Makes the missing-utdid recheck fire only once per fetcher, however many of its requests lack
   * a utdid.
   */
  private boolean utdidErrorReported = false;

  /**
   * Runs on the executor thread, called from fetch when the environment is 0.
   */
  static void sendEncryptedRequest(final CMSDataFetcher fetcher,
                                   final String sumInfo,
                                   final String url,
                                   final String tag,
                                   final Map extraParams,
                                   final CmsDataRequestListener callback) {

    RequestBuilder2 builder = new RequestBuilder2();
    // The path is appended first, so a non-empty url passed in replaces the whole base,
    // "/open-cms" included, rather than gaining that path.
    builder.appendPath("/open-cms");
    if (!TextUtils.isEmpty(url)) {
      builder.setUrl(url);
    }

    // Parameters go into a separate CmsParamBuilder because they are encrypted as one string; only
    // "params" and "no_decrypt" reach the URL directly.
    CmsParamBuilder cmsParamBuilder = new CmsParamBuilder();
    if (StringUtils2.isNotEmpty(sumInfo)) {
      cmsParamBuilder.addParam("sum_info", sumInfo);
    }

    String utdid = CmsUtils2.getUtdid3();
    if (StringUtils2.isNotEmpty(utdid)) {
      cmsParamBuilder.addParam("utdid", utdid);
    } else {
      // A missing utdid does not stop the request; it goes out without that parameter. The first
      // time this happens for a fetcher, a delayed CMSChecker check is posted with a delay of 5 *
      // 1000.
      Logger.e("utdid is invalid");
      if (!fetcher.utdidErrorReported) {
        fetcher.utdidErrorReported = true;
        CMSChecker.getInstance().postDelayedCheck(5 * 1000);
      }
    }

    cmsParamBuilder.addParam("fr", "android");
    cmsParamBuilder.addParam("brand", Build.BRAND);
    cmsParamBuilder.addParam("model", Build.MODEL);
    cmsParamBuilder.addIntParam("pro_ver", 1);
    cmsParamBuilder.addParam("prd", CMSConfigManager.getInstance().getPrd());
    cmsParamBuilder.addParam("pfid", CMSConfigManager.getInstance().getPfid());
    String ver = CMSConfigManager.getInstance().getVersion();
    if (StringUtils2.isNotEmpty(ver)) {
      cmsParamBuilder.addParam("ver", ver);
    }

    String sver = CMSConfigManager.getInstance().getSver();
    if (StringUtils2.isNotEmpty(sver)) {
      cmsParamBuilder.addParam("sver", sver);
    }

    // config is used right away without a null check, so CMSConfigManager must hold a config
    // before any fetch.
    CMSConfig config = CMSConfigManager.getInstance().getConfig();

    // uid
    String uid = config.getUserId();
    if (StringUtils2.isNotEmpty(uid)) {
      cmsParamBuilder.addParam("uid", uid);
    }

    // prov
    String prov = config.getProv();
    if (StringUtils2.isNotEmpty(prov)) {
      cmsParamBuilder.addParam("prov", prov);
    }

    // city
    String city = config.getCity();
    if (StringUtils2.isNotEmpty(city)) {
      cmsParamBuilder.addParam("city", city);
    }

    // ip
    String ip = config.getIp();
    if (StringUtils2.isNotEmpty(ip)) {
      cmsParamBuilder.addParam("ip", ip);
    }

    // isp运营商
    String isp = config.getIsp();
    if (StringUtils2.isNotEmpty(isp)) {
      cmsParamBuilder.addParam("isp", isp);
    }

    // bid
    String bid = config.getBid();
    if (StringUtils2.isNotEmpty(bid)) {
      cmsParamBuilder.addParam("bid", bid);
    }

    // 渠道号
    String ch = config.getChannel();
    if (StringUtils2.isNotEmpty(ch)) {
      cmsParamBuilder.addParam("ch", ch);
    }

    // 网络类型
    String netType = config.getNetType();
    if (StringUtils2.isNotEmpty(netType)) {
      cmsParamBuilder.addParam("net_type", netType);
    }

    // rom
    String rom = config.getRom();
    if (StringUtils2.isNotEmpty(rom)) {
      cmsParamBuilder.addParam("rom", rom);
    }

    // 添加额外参数
    Map<String, String> extraInfo = config.getExtraInfo();
    if (extraInfo != null && !extraInfo.isEmpty()) {
      Iterator<Map.Entry<String, String>> iterator = extraInfo.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<String, String> param = iterator.next();
        if (param == null) {
          continue;
        }
        String key = param.getKey();
        String value = param.getValue();
        // Config extras are filtered: null entries, and entries whose key or value is null or
        // empty, are dropped.
        if (StringUtils2.isNotEmpty(key) && StringUtils2.isNotEmpty(value)) {
          cmsParamBuilder.addParam(key, value);
        }
      }
    }

    // Caller parameters come after the config values and are not filtered. Keys and values are
    // cast to String, so a map holding other types throws ClassCastException here, on the executor
    // thread.
    if (extraParams != null && extraParams.size() > 0) {
      Set<Map.Entry> entrySet = extraParams.entrySet();
      for (Map.Entry entry : entrySet) {
        String key = (String) entry.getKey();
        String value = (String) entry.getValue();
        cmsParamBuilder.addParam(key, value);
      }
    }

    String paramStr = cmsParamBuilder.toString();
    // Removes a leading separator, e.g. "&fr=android&pro_ver=1" becomes "fr=android&pro_ver=1".
    if (paramStr.startsWith("&")) {
      paramStr = paramStr.substring(1);
    }

    // If encryption throws, the error is reported and encryptStr stays empty, so the request is
    // still sent with an empty "params" value.
    String encryptStr = "";
    if (!StringUtils2.isEmpty(paramStr)) {
      byte[] data = null;
      try {
        data = PlatformInnerAPI.encrypt(paramStr.getBytes());
      } catch (Throwable u) {
        Logger.e("check securityGuardService init");
        HashMap<String, String> errMap = new HashMap<>(8);
        errMap.put("msg", "securityGuard:" + u.getMessage());
        UtReporter.getInstance().reportError("encrypt", errMap);
      }
      if (data != null) {
        // NO_WRAP keeps the Base64 text on one line so it travels as a single query value;
        // RequestBuilder2.addParam then URL-encodes it.
        encryptStr = Base64.encodeToString(data, Base64.NO_WRAP);
      }
    }
    builder.addParam("params", encryptStr);
    builder.addBoolParam("no_decrypt", false);
    // Taken before the request is built and sent, so the cost that ForwardingCallback reports
    // covers the whole network call.
    final long startTime = System.currentTimeMillis();
    // The tag falls back to "request_cms_tag", and Request2 equality rests on the tag, so all
    // untagged requests count as the same request in the shared queue. The callback still gets the
    // raw tag for reporting.
    builder.setTag(TextUtils.isEmpty(tag) ? "request_cms_tag" : tag);
    Request2 request2 = builder.build();
    // addCallback fires onStart and enqueues the request. The request then runs on this thread
    // unless an equal request is already running.
    request2.addCallback(new ForwardingCallback(fetcher, callback, builder, tag, startTime));
  }

  /**
   * Sends the same parameter set as sendEncryptedRequest, but each value is added straight to the
   * URL query, where RequestBuilder2 URL-encodes it.
   */
  static void sendPlainRequest(final CMSDataFetcher fetcher,
                               final String sumInfo,
                               final String url,
                               final String tag,
                               final Map extraParams,
                               final CmsDataRequestListener callback) {

    RequestBuilder2 builder = new RequestBuilder2();
    builder.appendPath("/open-cms");
    if (!TextUtils.isEmpty(url)) {
      builder.setUrl(url);
    }

    if (StringUtils2.isNotEmpty(sumInfo)) {
      builder.addParam("sum_info", sumInfo);
    }

    String utdid = CmsUtils2.getUtdid3();
    if (StringUtils2.isNotEmpty(utdid)) {
      builder.addParam("utdid", utdid);
    } else {
      Logger.e("utdid is invalid");
      if (!fetcher.utdidErrorReported) {
        fetcher.utdidErrorReported = true;
        CMSChecker.getInstance().postDelayedCheck(5 * 1000);
      }
    }

    builder.addParam("fr", "android");
    builder.addParam("brand", Build.BRAND);
    builder.addParam("model", Build.MODEL);
    builder.addIntParam("pro_ver", 1);
    builder.addParam("prd", CMSConfigManager.getInstance().getPrd());
    builder.addParam("pfid", CMSConfigManager.getInstance().getPfid());
    String ver = CMSConfigManager.getInstance().getVersion();
    if (StringUtils2.isNotEmpty(ver)) {
      builder.addParam("ver", ver);
    }

    String sver = CMSConfigManager.getInstance().getSver();
    if (StringUtils2.isNotEmpty(sver)) {
      builder.addParam("sver", sver);
    }

    CMSConfig config = CMSConfigManager.getInstance().getConfig();

    // uid
    String uid = config.getUserId();
    if (StringUtils2.isNotEmpty(uid)) {
      builder.addParam("uid", uid);
    }

    // prov
    String prov = config.getProv();
    if (StringUtils2.isNotEmpty(prov)) {
      builder.addParam("prov", prov);
    }

    // city
    String city = config.getCity();
    if (StringUtils2.isNotEmpty(city)) {
      builder.addParam("city", city);
    }

    // ip
    String ip = config.getIp();
    if (StringUtils2.isNotEmpty(ip)) {
      builder.addParam("ip", ip);
    }

    // isp运营商
    String isp = config.getIsp();
    if (StringUtils2.isNotEmpty(isp)) {
      builder.addParam("isp", isp);
    }

    // bid
    String bid = config.getBid();
    if (StringUtils2.isNotEmpty(bid)) {
      builder.addParam("bid", bid);
    }

    // 渠道号
    String ch = config.getChannel();
    if (StringUtils2.isNotEmpty(ch)) {
      builder.addParam("ch", ch);
    }

    // 网络类型
    String netType = config.getNetType();
    if (StringUtils2.isNotEmpty(netType)) {
      builder.addParam("net_type", netType);
    }

    // rom
    String rom = config.getRom();
    if (StringUtils2.isNotEmpty(rom)) {
      builder.addParam("rom", rom);
    }

    // 添加额外参数
    Map<String, String> extraInfo = config.getExtraInfo();
    if (extraInfo != null && !extraInfo.isEmpty()) {
      Iterator<Map.Entry<String, String>> iterator = extraInfo.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<String, String> param = iterator.next();
        if (param == null) {
          continue;
        }
        String key = param.getKey();
        String value = param.getValue();
        if (StringUtils2.isNotEmpty(key) && StringUtils2.isNotEmpty(value)) {
          builder.addParam(key, value);
        }
      }
    }

    if (extraParams != null && extraParams.size() > 0) {
      Set<Map.Entry> entrySet = extraParams.entrySet();
      for (Map.Entry entry : entrySet) {
        String key = (String) entry.getKey();
        String value = (String) entry.getValue();
        builder.addParam(key, value);
      }
    }

    // no_decrypt=true is sent only for environment 1; other non-zero environments send no such
    // flag.
    if (CMSConfigManager.getInstance().getEnvironment() == 1) {
      builder.addBoolParam("no_decrypt", true);
    }

    final long startTime = System.currentTimeMillis();
    builder.setTag(TextUtils.isEmpty(tag) ? "request_cms_tag" : tag);
    Request2 request2 = builder.build();
    request2.addCallback(new ForwardingCallback(fetcher, callback, builder, tag, startTime));
  }

  public boolean isNetworkUnavailable() {
    return networkUnavailable;
  }

  /**
   * Returns at once in either case, and results arrive only through callback. When the network is
   * down, callback is never called: a "-1" result is reported under tag and networkUnavailable
   * becomes true.
   */
  public void fetch(final String sumInfo,
                    final String url,
                    final String tag,
                    final Map<String, String> extraParams,
                    final CmsDataRequestListener callback) {
    if (!NetworkUtils.isNetworkAvailable(ApplicationContextHolder.getInstance().getContext())) {
      String errorMsg = "request CMSData skip, network not available.";
      Logger.e(errorMsg);
      networkUnavailable = true;
      UtReporter.getInstance().reportResult("-1", System.currentTimeMillis(), tag);
      return;
    }
    // Cleared before dispatch, so the flag reflects only the latest connectivity check, not
    // whether the request later succeeds.
    networkUnavailable = false;
    TaskExecutor.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        // 环境为0时使用加密参数请求
        if (CMSConfigManager.getInstance().getEnvironment() == 0) {
          sendEncryptedRequest(CMSDataFetcher.this, sumInfo, url, tag, extraParams, callback);
        } else {
          sendPlainRequest(CMSDataFetcher.this, sumInfo, url, tag, extraParams, callback);
        }
      }
    });
  }
}
