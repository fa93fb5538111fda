/*
 * Submits the search when the keyboard action key is pressed. For action IDs 2, 3 and 6
 * (EditorInfo GO, SEARCH and DONE) it reads the top bar's input, calls submitSearch with it and 1,
 * and reports the event as handled.
 */
package com.talvovex.search;

import android.view.KeyEvent;
import android.widget.TextView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    private static transient ISurgeon $surgeonFlag;
    final ASSearchTopBar searchTopBar;

    SearchEditorActionListener(ASSearchTopBar searchTopBar) {
        this.searchTopBar = searchTopBar;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this, v, actionId, event});
        }
        // Any other action ID returns false so that the TextView keeps its default handling.
        if (actionId != 3 && actionId != 6 && actionId != 2) {
            return false;
        } else {
            ASSearchTopBar topBar = this.searchTopBar;
            topBar.submitSearch(topBar.getInputText(true), 1);
            return true;
        }
    }
}
