package com.alrivik.feature.study.edit.toppop;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * The tip shown at the top of the edit page. An empty text leaves the last tip in place.
 */
public class TopPopTipsVModel {
    private final MutableLiveData<String> tipText = new MutableLiveData<>();

    @NonNull
    public LiveData<String> getTipText() {
        return tipText;
    }

    /** Shows {@code text} as the tip; may be called from any thread. */
    public void setTipText(@Nullable String text) {
        tipText.postValue(text);
    }
}
