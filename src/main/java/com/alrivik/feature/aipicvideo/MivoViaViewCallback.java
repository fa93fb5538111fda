/*
 * Holds a video view for an adapter callback; it declares no methods of its own.
 */
package com.alrivik.feature.aipicvideo;

import com.alrivik.feature.searchpage.mivovia.AiFuncListAdapter;

public final class MivoViaViewCallback implements AiFuncListAdapter.Callback {
    public final MivoViaViewNew videoView;

    public MivoViaViewCallback(MivoViaViewNew mivoViaViewNew) {
        this.videoView = mivoViaViewNew;
    }
}
