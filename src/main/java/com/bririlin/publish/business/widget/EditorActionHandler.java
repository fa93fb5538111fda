/*
 * Handles keyboard editor actions for text views. Unless the $surgeonFlag hook takes the call, it
 * returns false, which leaves the event unconsumed so the view's default handling still runs.
 */
package com.bririlin.publish.business.widget;

import android.view.KeyEvent;
import android.widget.TextView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class EditorActionHandler implements TextView.OnEditorActionListener {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this, v, actionId, event});
        }
        return false;
    }
}
