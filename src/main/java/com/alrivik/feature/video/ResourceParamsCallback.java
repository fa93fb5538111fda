/*
 * Turns the resource result's JSON params into a query-like string, applies it to the floating
 * presenter's player core, then tells the presenter's Apollo condition handler the params are
 * ready. Results that are null, have empty params or throw anywhere are dropped silently.
 */
package com.alrivik.feature.video;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.clouddrive.reporter.PlayResourceDefines;
import media.UrlUtils;
import util.StringUtils2;

class ResourceParamsCallback implements PlayResourceDefines.ResourceCallback {
    final ShellVideoFloatingPresenter presenter;

    ResourceParamsCallback(ShellVideoFloatingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(PlayResourceDefines.ResourceResult result) {
        if (result != null && StringUtils2.isNotEmpty(result.getParams())) {
            try {
                JSONObject jsonObject = JSON.parseObject(result.getParams());
                StringBuilder builder = new StringBuilder();
                for (String s : jsonObject.keySet()) {
                    builder.append(s).append("=");
                    String value = jsonObject.getString(s);
                    // A null value still keeps its key, so {"a":"1","b":null} yields "a=1&b=&"
                    // before trimming; pair order follows the JSONObject's key set.
                    builder.append(value == null ? "" : value.toString()).append("&");
                }
                String params = builder.toString();
                if (StringUtils2.isNotEmpty(params)) {
                    // Cutting at the last '&' removes the trailing separator, so "a=1&b=2&"
                    // becomes "a=1&b=2". An object with no keys leaves the builder empty and skips
                    // this.
                    UrlUtils.applyParams(this.presenter.player.getPlayerCore(), params.substring(0, params.lastIndexOf("&")));
                }
                // Reached only if parsing and applying did not throw, so the handler is not told
                // when those fail.
                if (this.presenter.apolloConditionHandler != null) {
                    this.presenter.apolloConditionHandler.onParamsReady();
                }

            } catch (Throwable e) {
                // ignored
            }
        }

    }
}
