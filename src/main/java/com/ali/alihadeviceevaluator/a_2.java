/*
 * Builds and caches device ratings for cpu, gpu and memory, each reduced to a small level index by
 * a(), which maps a value against descending thresholds. The only instance lives in the holder f_2
 * and is created on first access; d_2 and e_2 reach it there. Cpu level detection and the OpenGL
 * ES version are read once, while b() and d() refresh usage figures on every call. Without
 * AppContext.application each getter returns a new default object and caches nothing.
 */
package com.ali.alihadeviceevaluator;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Debug;
import android.os.Process;

import com.ali.alihadeviceevaluator.cpu.AliHACPUTracker;

import cpu.freq.CpuLevelDetector;
import gpu.GpuInfoProvider;
import memory.MemoryInfoProvider;
import app.util3.AppContext;

/**
 * Rates cpu, gpu and memory of the device as levels.
 */
@Deprecated
public class a_2 {

    /**
     * Holder idiom: the class loader creates a only when f_2 is first accessed, giving lazy,
     * one-time construction.
     */
    static class f_2{
        static a_2 a=new a_2();
    }

    private volatile AliHACPUTracker c=new AliHACPUTracker(Process.myPid(),AppContext.mainHandler);
    private volatile d_2 d;
    private volatile b_2 b;
    private volatile c_2 a;
    private volatile e_2 f;
    private volatile MemoryInfoProvider e;

    private a_2(){ }

    /**
     * @param value number you want to calculate level.
     * @param divide these number should be Descending order.
     * @return level index.
     */
    private int a(int value,int...divide){
        // -1 marks an unknown value and passes through unchanged; otherwise the result is the
        // index of the first threshold the value meets, or divide.length when it is below all of
        // them and non-negative, e.g. a(9,8,5)=0, a(6,8,5)=1, a(3,8,5)=2.
        if(-1==value) return -1;
        int level=-1;
        for(int i=0;i<divide.length;i++){
            if(value>=divide[i]){
                level=i;
                break;
            }
        }
        if(-1==level && value>=0){
            level=divide.length;
        }
        return level;
    }

    public b_2 b(){
        if(AppContext.application==null) return new b_2();
        // Cpu level detection runs only on the first call; the tracker calls below run on every
        // call.
        if(null==b){
            CpuLevelDetector detector=new CpuLevelDetector();
            detector.detect();
            if(null==c) c=new AliHACPUTracker(Process.myPid(),AppContext.mainHandler);
            b=new b_2();
            b.b=a(detector.level,8,5);
        }
        c.b();
        b.a=c.a();
        // Scores the idle share, e.g. 25% usage gives a(75,90,60,20)=1.
        b.c=a((int)(100-b.a),90,60,20);
        return b;
    }

    public c_2 c(){
        if(AppContext.application==null) return new c_2();
        if(null==a){
            GpuInfoProvider.obtain(AppContext.application);
            a=new c_2();
            int gpuLvl=0;
            // Stays 2 when the service call or the parse fails, which gives gpuLvl 3 and
            // a(3,8,6)=2.
            float glVersion=2;
            if(AppContext.application!=null){
                try{
                    ActivityManager am=(ActivityManager)AppContext.application.getSystemService(Context.ACTIVITY_SERVICE);
                    ConfigurationInfo info=am.getDeviceConfigurationInfo();
                    glVersion=Float.parseFloat(info.getGlEsVersion());
                }catch(Throwable ignored){ }
                if(glVersion>4.0) gpuLvl=10;
                else if(glVersion>=4.0) gpuLvl=9;
                else if(glVersion>=3.2) gpuLvl=8;
                else if(glVersion>=3.1) gpuLvl=7;
                else if(glVersion>=3.0) gpuLvl=6;
                else if(glVersion>=2.0) gpuLvl=3;
                else gpuLvl=0;
            }
            // e.g. version 3.2 gives gpuLvl 8 and level 0; version 3.0 gives gpuLvl 6 and level 1.
            a.a=a(gpuLvl,8,6);
        }
        return a;
    }

    public d_2 d(){
        if(AppContext.application==null) return new d_2();
        if(null==d){
            d=new d_2();
            e=new MemoryInfoProvider();
        }
        // Any failure skips the remaining updates, leaving the fields from earlier calls or their
        // defaults.
        try{
            long deviceMemory;

            long[] ret=e.getDeviceMemoryInfo();
            deviceMemory=ret[0];
            d.a=deviceMemory;

            // java heap in KB: max, used
            ret=new long[]{Runtime.getRuntime().maxMemory()>>10,
                    Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory()>>10};
            // The >>10 applies to the whole difference, since shift binds looser than minus; a
            // zero max heap gives -1.
            int javaUsagePer=ret[0]==0?-1:(int)(100d*ret[1]/ret[0]);

            // native heap in KB: size, used
            ret=new long[]{Debug.getNativeHeapSize()>>10,
                    Debug.getNativeHeapAllocatedSize()>>10};
            int nativeUsagePer=ret[0]==0?-1:(int)(100d*ret[1]/ret[0]);
            e.getProcessMemoryInfo(AppContext.application,Process.myPid());

            // 5<<20 is 5242880 and 5<<19 is 2621440; the level depends on which of them the device
            // memory value reaches.
            d.b = a((int)d.a,5<<20,5<<19);
            int javaLvl=a(100-javaUsagePer,70,50,30);
            int nativeLvl=a(100-nativeUsagePer,60,40,20);
            // e.g. 40% java use gives a(60,70,50,30)=1 and 70% native use gives a(30,60,40,20)=2;
            // their average 1.5 rounds to 2.
            d.c=Math.round((javaLvl+nativeLvl)/2f);
        }catch(Throwable ignored){ }
        return d;
    }

    @Deprecated
    public e_2 e(){
        if(AppContext.application==null) return new e_2();
        if(null==f){
            f=new e_2();
            // Computes whichever rating is still missing; f itself carries no data.
            if(null==d) d();
            if(null==b) b();
            if(null==a) c();
        }else{
            if(null==d) d();
            if(null==b) b();
            if(null==a) c();
        }
        return f;
    }

    public void f(){
        // d_2 calls this when the last started activity stops, and calls g() when the first one
        // starts.
        if(null!=c) c.c(0);
    }

    public void g(){
        if(null!=c) c.c(c.R);
    }

    public class b_2{
        /** percent about current cpu usage */
        public float a=-1;
        /** level from the detected cpu level */
        public int b=-1;
        /** cpu load score, different cpu usage is different score */
        public int c=-1;
    }

    public class d_2{
        /** device memory size */
        public long a;
        /** memory level by total memory size */
        public int b=-1;
        /** memory load score by java and native heap usage */
        public int c=-1;
    }

    public class c_2{
        /** level by OpenGL ES version */
        public int a=-1;
    }

    public class e_2{
    }
}
