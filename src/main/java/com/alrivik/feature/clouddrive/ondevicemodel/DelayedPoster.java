/*
 * Adapts a Handler to a BiConsumer that posts the first argument, a Runnable, after the second
 * argument's delay in milliseconds.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import android.os.Handler;

import java.util.function.BiConsumer;

public final class DelayedPoster implements BiConsumer{
    public final Handler handler;

    public DelayedPoster(Handler handler){
        this.handler=handler;
    }
    @Override
    public final void accept(Object task,Object delay){
        Runnable runnable=(Runnable)task;
        // Unboxing a null delay throws NullPointerException before anything is posted.
        long delayMillis=(Long)delay;
        Handler target=this.handler;
        target.postDelayed(runnable,delayMillis);
    }
}
