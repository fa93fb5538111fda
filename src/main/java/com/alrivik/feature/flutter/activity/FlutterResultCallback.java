/*
 * Given to the Flutter view wrapper as its finish callback. When the Flutter page finishes, it
 * turns the page's result map into the activity result, closes the activity and sets the slide-out
 * transition.
 */
package com.alrivik.feature.flutter.activity;

import android.app.Activity;
import android.content.Intent;

import com.bririlin.browser.R;
import com.bririlin.flutter.NewFlutterImp;

import java.util.HashMap;
import java.util.Map;

public final class FlutterResultCallback implements NewFlutterImp.FinishCallback {
    public final FlutterAppActivity activity;

    public FlutterResultCallback(FlutterAppActivity flutterAppActivity) {
        this.activity = flutterAppActivity;
    }

    @Override // com.bririlin.flutter.NewFlutterImp.FinishCallback
    public final void onFinish(Map map) {
        FlutterAppActivity flutterAppActivity = this.activity;
        if (map != null && (map instanceof Map)) {
            // The map is copied into a HashMap so it can go into the Intent as a Serializable
            // extra under "_flutter_result_".
            HashMap hashMap = new HashMap(map);
            Intent intent = new Intent();
            intent.putExtra("_flutter_result_", hashMap);
            // A null map skips setResult, so the caller gets the default RESULT_CANCELED.
            flutterAppActivity.setResult(Activity.RESULT_OK, intent);
        }
        // In FlutterAppActivity this finish is deferred through runAfterTransition.
        flutterAppActivity.finish();
        flutterAppActivity.overridePendingTransition(R.anim.activity_no_anim, R.anim.activity_out_to_right);
    }
}
