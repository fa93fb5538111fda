/*
 * Part of the share SDK stand-in (com.ucweb.share.provide): the platform SDKs are not part of
 * this build, so a platform share hands the text and link to the platform's app with the system
 * share intent. False when the app is not installed or cannot take it.
 */
package com.ucweb.share.provide;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import app.share6.ShareParams;
import app.share7.SocialPlatformManager;

public final class IntentShare {
    private IntentShare() {
    }

    public static boolean send(String packageName, ShareParams params) {
        Activity activity;
        try {
            activity = SocialPlatformManager.getActivity();
        } catch (RuntimeException e) {
            return false;
        }
        if (activity == null || params == null) {
            return false;
        }
        StringBuilder text = new StringBuilder();
        if (params.title != null && !params.title.isEmpty()) {
            text.append(params.title);
        }
        if (params.url != null && !params.url.isEmpty()) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(params.url);
        }
        if (text.length() == 0 && params.description != null) {
            text.append(params.description);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (params.title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, params.title);
        }
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
