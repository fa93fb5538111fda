/*
 * Background task that resolves each key to a host-list string and hands the resulting map to its
 * callback once, at the end of run(). For hide_domainlist the value comes from AddMorePageData.
 * Any other key is read from the CMS param core_hostlist_<key>, and when that is empty, from the
 * hosts in the data UsDataReader returns for the key. The callback runs on whatever thread runs
 * the task, which is the background thread in WebCoreAccessibleHelper.
 */
package com.alrivik.webcore;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.business.us.UsDataReader;
import com.uc.sdk.cms.CMSService;

import whitelist.WhiteListItem;
import whitelist.WhiteListResponse;

import java.util.HashMap;
import java.util.Set;

/**
 * access config runnable
 */
class WebCoreAccessibleImpl$1 implements Runnable {
    private final ValueCallback<HashMap<String, String>> valueCallback;
    private final Set<String> keys;
    WebCoreAccessibleImpl$1(AssetBatchRunnable runnable, Set<String> keys, ValueCallback<HashMap<String, String>> valueCallback) {
        this.keys = keys;
        this.valueCallback = valueCallback;
    }
    @Override
    public void run() {
        HashMap<String, String> result = new HashMap<String, String>();

        final Set<String> keys = this.keys;
        // An absent or empty key set still calls back, with an empty map.
        if (keys == null || keys.isEmpty()) {
            valueCallback.onReceiveValue(result);
            return;
        }

        for (String key : keys) {
            // Empty keys are skipped and get no entry.
            if (TextUtils.isEmpty(key)) {
                continue;
            } else {
                switch (key) {
                    case "hide_domainlist": {
                        result.put(key, AddMorePageData.getHideDomainList());
                        break;
                    }
                    default: {
                        String value = CMSService.getInstance().getParamConfig("core_hostlist_" + key, "");
                        // This is the fallback when CMS has no value for the key; if parsing
                        // fails, the key gets no entry.
                        if (TextUtils.isEmpty(value)) {
                            WhiteListResponse h = new WhiteListResponse();
                            if (h.parseFrom(UsDataReader.read(key))) {
                                StringBuilder sb = new StringBuilder();
                                for (WhiteListItem x : h.getItems()) {
                                    if (x != null) {
                                        String b = x.getHost();
                                        if (!TextUtils.isEmpty(b)) {
                                            // Each host is followed by ^^, so hosts a.com and
                                            // b.com give a.com^^b.com^^.
                                            sb.append(b).append("^^");
                                        }
                                    }
                                }
                                value = sb.toString();
                                // A list with no usable hosts adds nothing for the key.
                                if (!TextUtils.isEmpty(value)) {
                                    result.put(key, value);
                                }
                            }
                        } else {
                            result.put(key, value);
                        }
                        break;
                    }
                }
            }
        }

        valueCallback.onReceiveValue(result);
    }
}
