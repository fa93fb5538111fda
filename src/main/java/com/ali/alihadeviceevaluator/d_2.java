/*
 * Counts the application's started activities to follow foreground and background. On the change
 * from zero to one it calls the a_2 singleton's g() and then A.m(); on the change from one to zero
 * it calls f(). Only the first a() call registers a callback; later calls log and return.
 */
package com.ali.alihadeviceevaluator;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * to observe app foreground and background.
 */
class d_2 implements Application.ActivityLifecycleCallbacks{

    private static d_2 B;

    static void a(Application application,AliAIHardware hardware){
        if(application==null) return;
        // B is static, so the callback is registered at most once per process.
        if(null!=B){
            Log.e("DeviceEvaluator","register twice!!");
            return;
        }
        B=new d_2();
        B.z=0;
        B.A=hardware;
        application.registerActivityLifecycleCallbacks(B);
    }

    private int z;
    private AliAIHardware A;

    public d_2(){
    }

    @Override
    public void onActivityCreated(Activity activity,Bundle savedInstanceState){
    }

    @Override
    public void onActivityStarted(Activity activity){
        // Starts and stops come in pairs, so z equals the number of currently started activities.
        z++;
        if(1==z){//to foreground
            a_2.f_2.a.g();
            A.m();
        }
    }

    @Override
    public void onActivityResumed(Activity activity){
    }

    @Override
    public void onActivityPaused(Activity activity){
    }

    @Override
    public void onActivityStopped(Activity activity){
        z--;
        if(0==z){//to background
            a_2.f_2.a.f();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity,Bundle outState){
    }

    @Override
    public void onActivityDestroyed(Activity activity){
    }
}
