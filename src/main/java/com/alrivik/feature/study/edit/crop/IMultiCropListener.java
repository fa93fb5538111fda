/*
 * Contract the multi-page crop window uses to hand over per-page crop output. confirmCrop decides
 * whether to commit now or through its callback. buildCropResult's CropFlag.enabled decides
 * whether the window closes with a delay, and onPageCommitted is called after onCropCompleted.
 */
package com.alrivik.feature.study.edit.crop;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.List;

/**
 * 使用默认的裁边UI和裁边交互的监听器
 *
 */
public interface IMultiCropListener {

    /**
     * 返回 true 时立即提交裁边结果，否则由 callback 回传是否提交
     */
    boolean confirmCrop(DefaultMultiCropContext cropContext, @Nullable List<CropOutputInfo> cropOutput, Action action, com.bririlin.kmp.base.utils.ValueCallback2<Boolean> callback);

    void onPageCommitted(int pageIndex, @Nullable List<CropOutputInfo> cropOutput, Action action);

    @NonNull
    CropFlag buildCropResult(int pageIndex, @Nullable List<CropOutputInfo> cropOutput, Action action);

    boolean shouldApplySetting(Settings copy, boolean value);

    enum Action {
        ADD_MORE, REORDER, REPLACE
    }

    enum Settings {
        AUTO_CORRECT
    }

    /**
     * Mutable result flag whose package-visible enabled field the crop window reads directly;
     * setEnabled returns this for chaining.
     */
    class CropFlag {
        private static transient ISurgeon $surgeonFlag;
        boolean enabled;

        public CropFlag setEnabled(boolean enabled) {
            if (InstrumentAPI.support($surgeonFlag, "1")) {
                return (CropFlag) $surgeonFlag.surgeon$dispatch("1", new Object[]{this, Boolean.valueOf(enabled)});
            }
            this.enabled = enabled;
            return this;
        }
    }
}
