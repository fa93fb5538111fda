package com.alrivik.feature.clouddrive.video;

import org.json.JSONObject;

import jsapi.JsApiCallback;

/**
 * The cloud drive's video JS APIs. The tree keeps only the two result mappers of this resolver
 * (JSAPICloudDriveVideoResolver$1/$2: a map result goes to the page as JSON, an empty one as
 * "failed"); neither its API names nor the video source they asked are in it, so it answers no
 * API and every call goes on to the next resolver.
 */
public final class JsApiCloudDriveVideoResolver {

    /** Whether the call was handled here. */
    public boolean handle(String api, JSONObject args, JsApiCallback callback) {
        return false;
    }
}
