/*
 * Holds toast state for the camera main screen: a visibility flag that starts false and a
 * ClickCallback of TipsToastUIData through which tips are passed. The lifecycle callbacks do no
 * work of their own, and only onDestroy consults InstrumentAPI. Unless a call is dispatched, the
 * two getters return the same instances every time.
 */
package com.alrivik.feature.study.home.toast;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.CameraMainLifecycle;

import liveevent.ClickCallback;

/**
 * Toast提示数据存储 ViewModel
 */
public class ToastViewModel implements CameraMainLifecycle {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Created with false, so observers see the toast as hidden until something sets the value.
     */
    private final MutableLiveData<Boolean> visibleLiveData = new MutableLiveData<>(false);

    private final ClickCallback<TipsToastUIData> toastQueue = new ClickCallback<>();

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    public ClickCallback<TipsToastUIData> getToastQueue() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (ClickCallback) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return toastQueue;
    }

    public MutableLiveData<Boolean> getVisibleLiveData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return visibleLiveData;
    }

    @Override
    public void onDestroy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
        }
    }

}
