/*
 * Runs a named image algorithm on a bitmap and routes its outcome to an emitter through
 * ErrorHandler. The Pair holds the bitmap as first and the algorithm name as second. run builds
 * the parameter map, records start_run and then start_run_algo under f$0, and calls
 * WamaEngine.runImageAlgo. f$0 also goes into the map as module_task_session_id.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.graphics.Bitmap;
import android.util.Pair;

import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.feature.wama.WamaTaskRecordHelper;

import java.util.HashMap;

import reactive.Emitter2;
import wamaenv.AppEnvironment;

public final class ImageAlgoTask implements Runnable {
    public final String f$0;
    public final Pair f$1;
    public final boolean f$2;
    public final Emitter2 f$3;

    public ImageAlgoTask(String str, Pair pair, boolean z, Emitter2 emitter2) {
        this.f$0 = str;
        this.f$1 = pair;
        this.f$2 = z;
        this.f$3 = emitter2;
    }

    @Override
    public final void run() {
        String str = this.f$0;
        String str2 = str;
        WamaTaskRecordHelper.record(str2, "start_run");
        HashMap hashMap = new HashMap();
        Pair pair = this.f$1;
        hashMap.put("_image", WamaEngine.getInstance().wrapImage((Bitmap) pair.first, (String) pair.second));
        AppEnvironment.putImageParams((Bitmap) pair.first, hashMap);
        hashMap.put("should_resize", Boolean.TRUE);
        hashMap.put("_need_padding", 1);
        // _need_two is set to 0 only when f$2 is false; when f$2 is true the key is left out of
        // the map entirely.
        if (!this.f$2) {
            hashMap.put("_need_two", 0);
        }
        // Start time is taken just before the engine call and handed to ErrorHandler together with
        // the session string, pair and emitter.
        long currentTimeMillis = System.currentTimeMillis();
        String str3 = (String) pair.second;
        WamaTaskRecordHelper.record(str2, "start_run_algo");
        hashMap.put("module_task_session_id", str);
        WamaEngine engine = WamaEngine.getInstance();
        String str4 = (String) pair.second;
        engine.runImageAlgo(str4, hashMap, new ErrorHandler(str, pair, this.f$3, currentTimeMillis));
    }
}
