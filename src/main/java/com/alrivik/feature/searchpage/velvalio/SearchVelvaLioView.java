package com.alrivik.feature.searchpage.velvalio;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.feature.velvalio.VelvaLioView;

/**
 * The input-enhance panel as the search page hosts it, right above the keyboard under the search
 * bar. Its rows, states and heights are those of {@link VelvaLioView}; the search page sizes its
 * album and editor from {@link #getVelvaLioImproveHeight()}.
 */
public class SearchVelvaLioView extends VelvaLioView {

    public SearchVelvaLioView(@NonNull Context context) {
        super(context);
    }

    /** The search window became active: the panel reports its current height to its host. */
    public void onWindowActive() {
        getCallback().onVelvaLioHeightChanged(getVelvaLioHeight());
    }
}
