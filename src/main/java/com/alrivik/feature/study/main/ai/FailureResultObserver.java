package com.alrivik.feature.study.main.ai;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.alrivik.ui.toast.ToastManager;

/**
 * A shot or pick of the bottom menu failed: the process leaves its shooting state, so the next
 * shot is taken, and the failure's message, when there is one, is shown.
 */
public class FailureResultObserver implements Observer<String> {

    final VQAMultiTakePicProcess process;

    FailureResultObserver(VQAMultiTakePicProcess process) {
        this.process = process;
    }

    @Override
    public void onChanged(String message) {
        VQAMultiTakePicProcess.getShootingLiveData(process).postValue(false);
        if (!TextUtils.isEmpty(message)) {
            ToastManager.getInstance().showToast(message, Toast.LENGTH_SHORT);
        }
    }
}
