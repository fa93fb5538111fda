/*
 * Handles a tap on an album cover: it logs an add_to_album_click event and then opens the single
 * image library page. It passes no album data to that page, only the query text and the fixed
 * "album_cover" button name in the event.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.contentview.utils.ViewDimens;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import clouddrive.flutter.CloudDriveFlutterHelper;

public final class AlbumCoverClickListener extends ViewDimens.BaseClickListener {
    private static transient ISurgeon $surgeonFlag;
    final BaseCloudDriveCardHolder holder;

    AlbumCoverClickListener(BaseCloudDriveCardHolder cloudDriveAlbumDetailHolder) {
        this.holder = cloudDriveAlbumDetailHolder;
    }

    @Override
    public void onClick(View view) {
        // hot-patch dispatch
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, view});
            return;
        }
        BaseCloudDriveCardHolder baseCloudDriveCardHolder = this.holder;
        // The query is the holder's first non-empty text. The map has exactly two entries, and the
        // navigation call that follows takes no arguments.
        baseCloudDriveCardHolder.trackEvent("album", "add_to_album_click", MapsKt.mapOf(TuplesKt.to("query", baseCloudDriveCardHolder.getFirstNonEmptyText()), TuplesKt.to("click_button", "album_cover")));
        CloudDriveFlutterHelper.INSTANCE.openImageLibrarySinglePage();
    }
}
