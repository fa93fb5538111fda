/*
 * Turns a parsed play resource's JSON params into a query-style string, applies it to the
 * presenter's player core and then refreshes the presenter's Apollo condition handler. Null info
 * or empty params are skipped. Any error while parsing or applying is swallowed, which also skips
 * the refresh.
 */
package com.alrivik.feature.video;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.clouddrive.reporter.PlayResourceDefines;
import com.alrivik.feature.clouddrive.saveto.smart.apollostr.ApolloConditionHandler;

import media.UrlUtils;
import util.StringUtils2;

class ResourceParseCallback implements PlayResourceDefines.ResourceParseListener {
    @Override
    public void onResourceParsed(PlayResourceDefines.ResourceInfo info) {
        if (info != null && StringUtils2.isNotEmpty(info.getParams())) {
            try {
                JSONObject jsonObject = JSON.parseObject(info.getParams());
                StringBuilder sb = new StringBuilder();
                // Each key becomes key=value&, and null values are written as empty; e.g.
                // {"a":"1","b":null} gives "a=1&b=&", in the key-set order of the parsed object.
                for (String key : jsonObject.keySet()) {
                    sb.append(key);
                    sb.append("=");
                    String string = jsonObject.getString(key);
                    if (string == null) {
                        string = "";
                    }
                    sb.append(string.toString());
                    sb.append("&");
                }
                String params = sb.toString();
                if (StringUtils2.isNotEmpty(params)) {
                    // Cutting at the last & drops the trailing separator, giving "a=1&b="; an
                    // empty object builds an empty string and skips this call.
                    UrlUtils.applyParams(presenter.player.getPlayerCore(), params.substring(0, params.lastIndexOf("&")));
                }
                // Runs even when params were empty, as long as parsing succeeded.
                ApolloConditionHandler apolloConditionHandler = presenter.apolloConditionHandler;
                if (apolloConditionHandler != null) {
                    apolloConditionHandler.refresh();
                }
            } catch (Throwable ignored) {
            }
        }
    }

    ResourceParseCallback(BaseVideoViewPresenter videoCorePresenter) {
        presenter = videoCorePresenter;
    }

    /**
     * Presenter that supplies the player core and the Apollo condition handler.
     */
    final BaseVideoViewPresenter presenter;
}
