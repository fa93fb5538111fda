package com.alrivik.feature.searchpage.mivovia;

import android.view.View;

/**
 * Stateless listener that passes every click, with its view, to MivoViaViewActions.handleClick.
 */
public final class MivoViaClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        MivoViaViewActions.handleClick(view);
    }
}
