package com.ali.alihadeviceevaluator;

import android.util.Log;

import app.util3.AppContext;

/**
 * Chained setup for device evaluation.
 */
public class c_2{

    private a_2 a;

    public c_2 a(a_2 listener){
        this.a=listener;
        return this;
    }

    /**
     * starts scoring the device.
     */
    public void b(){
        // Without an application nothing is evaluated or registered.
        if(AppContext.application==null){
            Log.e("DeviceEvaluator","you must setContext before start!");
            return;
        }
        AliAIHardware hardware=new AliAIHardware();
        hardware.e=a;
        hardware.n();
        // The evaluator is published before the lifecycle callbacks are registered. A repeated
        // start replaces it here, but the callbacks keep the first hardware.
        b_2.c(new e_2(hardware));
        d_2.a(AppContext.application,hardware);
    }

    public interface a_2{
        /**
         * @param level device performance level
         * @param score device performance load score
         */
        void a(int level,float score);
    }
}
