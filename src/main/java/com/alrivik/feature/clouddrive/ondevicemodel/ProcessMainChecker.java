/*
 * Reports true only when the package name equals RuntimeSettings.sProcessName and AppProcessUtil
 * finds this is the main process; the process check is skipped when the names differ.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import android.content.Context;

import com.alrivik.config.RuntimeSettings;

import appprocess.AppProcessUtil;

import java.util.function.BooleanSupplier;

public final class ProcessMainChecker implements BooleanSupplier{
    public final Context context;

    public ProcessMainChecker(Context context){
        this.context=context;
    }
    @Override
    public final boolean getAsBoolean(){
        Context current=this.context;
        return current.getPackageName().equals(RuntimeSettings.sProcessName)&&AppProcessUtil.isMainProcess(current);
    }
}
