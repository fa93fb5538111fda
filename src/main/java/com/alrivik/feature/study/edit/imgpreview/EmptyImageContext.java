/*
 * Preview model for the slot that PageViewCreator renders as AddMorePageView; it starts disabled
 * and hidden.
 */
package com.alrivik.feature.study.edit.imgpreview;

import androidx.lifecycle.LifecycleOwner;

import liveevent.ClickCallback;

public class EmptyImageContext<T> extends BasePreviewViewModel<T> {
    public EmptyImageContext(LifecycleOwner owner) {
        super(owner);
        // constructed without being kept
        new ClickCallback<>();
        new ClickCallback<>();
        this.enabledState.setValue(false);
        // Visibility goes through postValue, unlike the direct setValue above.
        this.getVisibleState().postValue(false);
    }
}
