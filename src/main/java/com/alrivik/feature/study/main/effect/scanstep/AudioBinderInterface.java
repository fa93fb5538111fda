package com.alrivik.feature.study.main.effect.scanstep;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * One step of a card scan (such as the front of an ID card): the guide view the camera shows for
 * the step, made by the step's factory for a host.
 */
public interface AudioBinderInterface {

    /** The guide view of the step, shown over the camera preview. */
    @NonNull
    View getView();

    /** What a step's view is made for: the screen it is shown on. */
    interface ScanStepHost {
        @NonNull
        Context getContext();
    }

    /** Makes the view of one step for a host. */
    interface AddMorePageData {
        AudioBinderInterface create(ScanStepHost host);
    }
}
