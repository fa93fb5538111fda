/*
 * Card with no views of its own: it keeps the base card's binding, action forwarding and
 * visibility statistics, and reports card type 0 unless its dispatcher supports key "1".
 */
package com.talvovex.home.detail.card;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvovex.home.detail.ASDetailConfig;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import app.lookup.ActionHandler;

public class ASDetailEmptyCard extends ASDetailAbsCard {
    private static transient ISurgeon $surgeonFlag;

    public ASDetailEmptyCard(
            @NonNull Context context, ActionHandler listener, ASDetailConfig config) {
        super(context, listener, config);
    }

    @Override
    public int getCardType() {
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "1");
        if (supported) {
            return (Integer) surgeon.surgeon$dispatch("1", new Object[] {this});
        } else {
            return 0;
        }
    }
}
