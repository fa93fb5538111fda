/*
 * Sends a "QuestionSearchPrint" action with the one-entry parameter map {type: wifi} to the bottom
 * bar, then hides the first bubble if it is visible.
 */
package com.alrivik.feature.study.result.webbg;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.HashMap;
import java.util.Map;

public class PrintClickListener implements View.OnClickListener {
    private static transient ISurgeon $surgeonFlag;
    final BottomBarImpl bottomBar;

    PrintClickListener(BottomBarImpl bottomBar) {
        this.bottomBar = bottomBar;
    }

    @Override
    public void onClick(View v) {
        ISurgeon surgeon = $surgeonFlag;
        // A hook that supports key "1" takes over the click, so neither the action nor the bubble
        // change happens.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        // Capacity 2 with the default load factor 0.75 gives a threshold of 1, so the single put
        // stays at size 1 and causes no resize.
        Map<String, Object> otherMap = new HashMap<>(2);
        otherMap.put("type", "wifi");
        BottomBarImpl.handleAction(bottomBar, "QuestionSearchPrint", otherMap);
        if (BottomBarImpl.getFirstBubble(bottomBar).getVisibility() == View.VISIBLE) {
            BottomBarImpl.getFirstBubble(bottomBar).setVisibility(View.INVISIBLE);
        }
    }
}
