/*
 * Builds the Intent that opens a FlutterAppActivity subclass. The background mode name and the URL
 * collected by the chained setters become the extras that onCreate reads, and they are sent with a
 * fixed false destroy_engine_with_activity flag and the urlParams map.
 */
package com.alrivik.feature.flutter.activity;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class FlutterAppIntentBuilder {
    private final Class<? extends FlutterAppActivity> activityClass;
    private String backgroundMode;
    private String url;
    private HashMap<String, Object> urlParams;

    public FlutterAppIntentBuilder(@NonNull Class<? extends FlutterAppActivity> activityClass) {
        this.backgroundMode = FlutterAppActivity.defaultBackgroundMode;
        this.url = "";
        this.urlParams = new HashMap<>();
        this.activityClass = activityClass;
    }

    public FlutterAppIntentBuilder setBackgroundMode(@NonNull FlutterAppActivity.BackgroundMode backgroundMode) {
        // Storing name() keeps the value in the form that BackgroundMode.valueOf accepts in
        // onCreate.
        this.backgroundMode = backgroundMode.name();
        return this;
    }

    public Intent buildIntent(@NonNull Context context) {
        return new Intent(context, this.activityClass).putExtra("background_mode", this.backgroundMode).putExtra("destroy_engine_with_activity", false).putExtra("url", this.url).putExtra("url_param", this.urlParams);
    }

    public FlutterAppIntentBuilder setUrl(@NonNull String url) {
        this.url = url;
        return this;
    }
}
