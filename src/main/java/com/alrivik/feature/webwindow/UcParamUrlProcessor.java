/*
 * Adds configured two-character codes to the uc_param_str query value of URLs and signs the
 * result. A lazily created singleton holds three sets, each read once from the CMS config on first
 * use: host fragments exempt from any change, the codes to add, and the URL prefixes that may
 * receive codes. appendAutoParams returns the URL as it is when it lacks "uc_param_str" or its
 * host is exempt. Otherwise it adds missing codes for URLs with a configured prefix and signs the
 * URL, whether or not codes were added.
 */
package com.alrivik.feature.webwindow;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.ucweb.common.util.network.URLUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import util.StringUtils2;
import urlsign.UrlSigner;

public class UcParamUrlProcessor {

    private static final class UcParamUrlProcessorHolder{
        private static final UcParamUrlProcessor _INSTANCE = new UcParamUrlProcessor();

        static UcParamUrlProcessor get(){
            return _INSTANCE;
        }
    }

    /**
     * Host fragments that exempt a URL, built once under the instance lock from the config plus
     * fixed entries, then cached.
     */
    private Set<String> expandWhiteList;
    /**
     * Codes from the auto_params config; an empty or odd-length value gives an empty set, and then
     * nothing is added.
     */
    private Set<String> autoParams;
    /**
     * Prefixes from the comma-separated auto_param_url_prefix config; an empty config gives an
     * empty set, so no URL gets codes.
     */
    private Set<String> autoParamUrlPrefixes;

    public static UcParamUrlProcessor getInstance(){
        return UcParamUrlProcessorHolder.get();
    }

    /** 生成一个2个英文字符的集合 */
    private Set<String> parseTwoCharTokens(String input) {
        // Splits the input into consecutive pairs: "frveds" gives {fr, ve, ds}, "frfr" gives {fr},
        // and "frv" gives an empty set, as do null and empty input.
        Set<String> result = new HashSet<>();
        if (!TextUtils.isEmpty(input)) {
            int length = input.length();
            // 此配置需要是偶数，因为它是每2个字符作为一组处理的，所以如果不是偶数个，则无法解析，不处理
            if (length % 2 == 0) {
                for (int i = 0; i < (length / 2); i++) {
                    int currIndex = i * 2;
                    String currTwoChar = input.substring(currIndex, currIndex + 2);
                    result.add(currTwoChar);
                }
            }
        }
        return result;
    }

    /**
     * 为带 uc_param_str 的 url 按配置补充参数，并对结果签名
     */
    public String appendAutoParams(String url) {
        if (!StringUtils2.isEmpty(url)) {
            // The text is searched anywhere in the URL, not only as a parameter name; without it
            // the URL is returned untouched and unsigned.
            int index = url.indexOf("uc_param_str");
            if (index >= 0) {
                // 禁止白名单内的域名加参数
                if (!TextUtils.isEmpty(url)) {
                    String host = URLUtil.getHost(url);
                    // The lock makes concurrent first calls build expandWhiteList only once.
                    synchronized (this) {
                        if (expandWhiteList == null) {
                            // Config entries are ';'-separated and are combined with the fixed
                            // entries below, which are always added.
                            String list = CMSService.getInstance().getParamConfig("ucparam_expand_white_list", "");
                            Set<String> set = new HashSet<>();
                            if(!TextUtils.isEmpty(list)){
                                String[] arr = list.split(";");
                                if(arr != null){
                                    Collections.addAll(set, arr);
                                }
                            }
                            expandWhiteList = set;
                            expandWhiteList.add(".site01.example");
                            expandWhiteList.add(".site02.example");
                            expandWhiteList.add("site03.example");
                            expandWhiteList.add(".site04.example");
                            expandWhiteList.add(".site05.example");
                            expandWhiteList.add(".site06.example");
                            expandWhiteList.add(".site07.example");
                            expandWhiteList.add(".site08.example");
                            expandWhiteList.add(".site09.example");
                            expandWhiteList.add(".site10.example");
                            expandWhiteList.add(".site11.example");
                            expandWhiteList.add(".site12.example");
                            expandWhiteList.add(".site13.example");
                            expandWhiteList.add(".site14.example");
                            expandWhiteList.add(".site15.example");
                            expandWhiteList.add(".site16.example");
                            expandWhiteList.add(".site17.example");
                            expandWhiteList.add(".site18.example");
                            expandWhiteList.add(".site19.example");
                            expandWhiteList.add(".site20.example");
                            expandWhiteList.add(".site21.example");
                            expandWhiteList.add(".site22.example");
                            expandWhiteList.add(".site23.example");
                            expandWhiteList.add(".amap.com");
                            expandWhiteList.add(".site25.example");
                            expandWhiteList.add(".taobao.com");
                            expandWhiteList.add(".tanx.com");
                            expandWhiteList.add(".site28.example");
                            expandWhiteList.add(".site29.example");
                            expandWhiteList.add(".site30.example");
                            expandWhiteList.add(".site31.example");
                            expandWhiteList.add(".site32.example");
                            expandWhiteList.add(".site33.example");
                            expandWhiteList.add(".site34.example");
                            expandWhiteList.add(".site35.example");
                            expandWhiteList.add(".site36.example");
                            expandWhiteList.add(".site37.example");
                            expandWhiteList.add(".site38.example");
                            expandWhiteList.add(".site39.example");
                            expandWhiteList.add(".site40.example");
                            expandWhiteList.add(".site41.example");
                            expandWhiteList.add(".site42.example");
                            expandWhiteList.add(".site43.example");
                            expandWhiteList.add(".site44.example");
                            expandWhiteList.add(".site45.example");
                            expandWhiteList.add(".site46.example");
                            expandWhiteList.add(".site47.example");
                            expandWhiteList.add(".site48.example");
                            expandWhiteList.add(".site49.example");
                            expandWhiteList.add(".site50.example");
                            expandWhiteList.add(".site51.example");
                            expandWhiteList.add(".site52.example");
                            expandWhiteList.add(".site53.example");
                            expandWhiteList.add(".site54.example");
                            expandWhiteList.add(".site55.example");
                            expandWhiteList.add(".site56.example");
                            expandWhiteList.add(".site57.example");
                            expandWhiteList.add(".site58.example");
                            expandWhiteList.add(".site59.example");
                            expandWhiteList.add(".site60.example");
                            expandWhiteList.add(".site61.example");
                            expandWhiteList.add(".site62.example");

                            expandWhiteList.add(".site63.example");
                            expandWhiteList.add(".site64.example");
                            expandWhiteList.add(".site65.example");
                            expandWhiteList.add(".site66.example");
                            expandWhiteList.add(".site67.example");
                            expandWhiteList.add(".site68.example");
                            expandWhiteList.add(".site69.example");
                        }
                    }

                    // Each entry has '*' removed and is tested as a substring of the host:
                    // "*.site01.example" becomes ".site01.example", so the host "m.site01.example"
                    // gets the URL back with no codes and no signature.
                    for (String black : expandWhiteList) {
                        if (host.contains(black.replace("*", ""))) {
                            return url;
                        }
                    }
                }

                // Read on first use; parseTwoCharTokens decides how the value splits.
                if (autoParams == null) {
                    String cmsStr = CMSService.getInstance().getParamConfig("auto_params", "");
                    autoParams = parseTwoCharTokens(cmsStr);
                }

                // Starts from the input, so a URL without a matching prefix is still signed as it
                // is.
                String paramUrl = url;
                if (!TextUtils.isEmpty(url)) {
                    // 对于需要补充动态参数的url也要求符合约定的前缀
                    if (autoParamUrlPrefixes == null) {
                        String cmsStr = CMSService.getInstance().getParamConfig("auto_param_url_prefix", "");
                        Set<String> set = new HashSet<>();
                        if(!TextUtils.isEmpty(cmsStr)){
                            String[] arr = cmsStr.split(",");
                            if(arr != null){
                                Collections.addAll(set, arr);
                            }
                        }
                        autoParamUrlPrefixes = set;
                    }
                    // Plain startsWith, so prefixes are case-sensitive and are compared from the
                    // first character of the URL, scheme included.
                    boolean findParamUrlPrefix = false;
                    for (String urlPrefix : autoParamUrlPrefixes) {
                        if (url.startsWith(urlPrefix)) {
                            findParamUrlPrefix = true;
                            break;
                        }
                    }
                    // 没有符合的url前缀时，不补充uc_param_str参数
                    if (findParamUrlPrefix && autoParams != null && !autoParams.isEmpty()) {
                        // Example: an existing uc_param_str of "dnfr" and codes {fr, ve} give
                        // tokens {dn, fr}, so only "ve" is appended, giving "dnfrve"; appended
                        // codes follow HashSet iteration order.
                        StringBuilder paramsBuilder = new StringBuilder(URLUtil.getParam(url, "uc_param_str"));
                        if (TextUtils.isEmpty(paramsBuilder.toString())) {
                            paramsBuilder = new StringBuilder();
                        }
                        // An odd-length existing value parses to no tokens, so every configured
                        // code is appended to it.
                        Set<String> ucParamStrSet = parseTwoCharTokens(paramsBuilder.toString());
                        // 加上原default配置的uc_param_str参数
                        for (String uc_param_str : autoParams) {
                            if (!ucParamStrSet.contains(uc_param_str)) {
                                paramsBuilder.append(uc_param_str);
                            }
                        }
                        // Replaces an existing parameter, otherwise adds it; hasParam is checked
                        // on url, which paramUrl still equals at this point.
                        if (URLUtil.hasParam(url, "uc_param_str")) {
                            paramUrl = URLUtil.replaceParam(paramUrl, "uc_param_str", paramsBuilder.toString());
                        } else {
                            paramUrl = URLUtil.addParam(paramUrl, "uc_param_str", paramsBuilder.toString(), true);
                        }
                    }
                }
                // Signing covers every URL that reaches this point, whether or not codes were
                // added.
                paramUrl = UrlSigner.sign(paramUrl, false, true);
                return paramUrl;
            }
        }
        return url;
    }
}
