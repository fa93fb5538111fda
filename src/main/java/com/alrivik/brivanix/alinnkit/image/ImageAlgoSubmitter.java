/*
 * Starts an ImageAlgoTask when an observable is subscribed, handing it the subscriber's emitter so
 * the task can report its result. AccountSwitchAction.isEnabled() picks the thread:
 * ThreadManager.execute when it is enabled, ThreadManager.post(3, ...) otherwise. Each path first
 * records a different WamaTaskRecordHelper tag under the same key.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.util.Pair;

import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.ucweb.common.util.thread.ThreadManager;

import reactive.Emitter2;
import reactive.OnSubscribeHandler;

public final class ImageAlgoSubmitter implements OnSubscribeHandler {
    public final String f$0;
    public final Pair f$1;
    public final boolean f$2;

    public ImageAlgoSubmitter(String str, Pair pair, boolean z) {
        this.f$0 = str;
        this.f$1 = pair;
        this.f$2 = z;
    }

    @Override
    public final void subscribe(Emitter2 emitter2) {
        String str = this.f$0;
        boolean z = this.f$2;
        ImageAlgoTask imageAlgoTask = new ImageAlgoTask(str, this.f$1, z, emitter2);
        if (AccountSwitchAction.isEnabled()) {
            WamaTaskRecordHelper.record(str, "thread_exe_op");
            ThreadManager.execute(imageAlgoTask);
            return;
        }
        WamaTaskRecordHelper.record(str, "thread_exe");
        ThreadManager.post(3, imageAlgoTask);
    }
}
