/*
 * Receives the result of the LivePhoto install that ZaoDianHomeView requests on its first window
 * state 1; success does nothing, and failure only logs the code and message.
 */
package com.talvovex.home;

import android.util.Log;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.bundle.AbsSplitLoader;

public class LivePhotoPreloadCallback implements AbsSplitLoader.InstallCallback {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public void onSuccess() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        }
    }

    @Override
    public void onFail(int failCode, String message) {
        // When the surgeon supports key "2", it gets the call instead and nothing is logged.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, failCode, message});
        } else {
            Log.e("ASHomeCreateTab", "❌ LivePhoto SDK 预加载失败: " + failCode + ", " + message);
        }
    }
}
