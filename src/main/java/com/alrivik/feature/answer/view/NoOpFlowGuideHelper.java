/*
 * Click listener whose onSafeClick does nothing, so a click on it has no effect.
 */
package com.alrivik.feature.answer.view;

import android.view.View;

import listener.SafeClickListener;

class NoOpFlowGuideHelper extends SafeClickListener {
    @Override
    protected void onSafeClick(View v) {

    }

    public NoOpFlowGuideHelper() {}
}
